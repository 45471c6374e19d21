/*
 * A tappable list row for a menu group, showing its name beside a tinted icon, an optional grey
 * italic description and an optional rounded thumbnail. MenuGroupViewHolder.create builds the cell
 * and sends taps anywhere on the row to a GroupClickListener. bind stores the group and calls
 * setGroup. The click handler reads the group stored by the latest bind, so a recycled row reports
 * the group it currently shows.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.ImageLoader;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

public class MenuGroupWithImageCell extends LinearLayout {
    private static final String TAG = MenuGroupWithImageCell.class.getSimpleName();

    private ViewGroup rootView;
    private RoundedRelativeLayout roundedLayout;
    private ImageView imageView;
    private LinearLayout nameAndDescLayout;
    private TextView nameText;
    private ImageView iconView;
    private TextView descriptionText;



    public MenuGroupWithImageCell(Context context) {
        super(context);
        inflate(context, R.layout.menu_group_with_image_cell, this);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView = findViewById(R.id.rootVG);
        roundedLayout = findViewById(R.id.roundedRL);
        imageView = findViewById(R.id.imageIV);
        nameAndDescLayout = findViewById(R.id.nameAndDescLL);
        nameText = findViewById(R.id.groupNameTV);
        iconView = findViewById(R.id.listIconIV);
        descriptionText = findViewById(R.id.groupDescriptionTV);

        Drawable rootBackground = AppStyles.createBorderedButtonBackground(Color.parseColor("#F4F4F4"),
                Color.parseColor("#F0F0F0"));
        rootView.setBackground(rootBackground);

        // The corner radius is given in dp and converted to pixels for the current screen density.
        roundedLayout.setCornerRadius(DeviceInfo.dpToPx(36));

        int groupNameColor = AppStyles.COLOR_GREEN_DARK;
        AppStyles.applyMediumTypeface(nameText);
        nameText.setTextColor(groupNameColor);

        Drawable iconDrawable =  iconView.getDrawable();
        // The icon is tinted with the same color as the name text.
        Drawable coloredIcon = DrawableTinter.tint2(iconDrawable, groupNameColor);
        iconView.setImageDrawable(coloredIcon);

        AppStyles.applyItalicTypeface(descriptionText);
        descriptionText.setTextColor(AppStyles.COLOR_GREY_MID);

        ViewCompat.setImportantForAccessibility(iconView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }





    /**
     * For a non-null group, every branch sets visibility, text and content description explicitly,
     * because the same cell is bound again to other groups and would otherwise keep values from
     * the previous one.
     */
    public void setGroup(MenuGroup group, boolean nestedWithAnotherGroup) {
        if (group != null) {
            nameText.setText(group.getName() != null ? group.getName() : "");
            // Built from the text just set rather than from getName(), so a null name is announced
            // as empty.
            nameText.setContentDescription("Group name: "+nameText.getText()+". Tap here to choose another group.");

            if (group.getDescription() != null && group.getDescription().trim().length() > 0) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(group.getDescription().trim());
                descriptionText.setContentDescription("Group description: "+descriptionText.getText());
            }
            else {
                descriptionText.setVisibility(View.GONE);
                descriptionText.setText("");
                descriptionText.setContentDescription(null);
            }

            // The image appears only when the small image URL is non-blank and the caller passes
            // nestedWithAnotherGroup as true. A group with an image but nested set to false gets
            // no image.
            if (group.getImageUrlSmall() != null && group.getImageUrlSmall().trim().length() > 0 && nestedWithAnotherGroup) {
                // A 72dp minimum height sizes the text block while the image is shown. The other
                // branch resets it to 0 so a reused cell shrinks back.
                nameAndDescLayout.setMinimumHeight(DeviceInfo.dpToPx(72));
                roundedLayout.setVisibility(View.VISIBLE);
                ImageLoader.load(imageView, group.getImageUrlSmall().trim(), ImageView.ScaleType.CENTER_CROP);
            }
            else {
                nameAndDescLayout.setMinimumHeight(0);
                roundedLayout.setVisibility(View.GONE);
            }
        }
    }





    //********************************** ViewHolder **********************************

    public static class MenuGroupViewHolder extends RecyclerView.ViewHolder {
        private MenuGroupWithImageCell cell;
        /**
         * Holds the group from the latest bind. It is null until bind is first called, so a tap
         * before that reports null.
         */
        private MenuGroup group;




        private MenuGroupViewHolder(View view) {
            super(view);
            cell = (MenuGroupWithImageCell) view;
        }


        public static MenuGroupViewHolder create(Context context, final GroupClickListener listener) {
            final MenuGroupViewHolder viewHolder = new MenuGroupViewHolder(new MenuGroupWithImageCell(context));
            // viewHolder is final so the anonymous listener can read its group field at tap time,
            // rather than capturing a group now.
            viewHolder.cell.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(viewHolder.group);
                    }
                }
            });

            return viewHolder;
        }


        public void bind(MenuGroup group, boolean nestedWithAnotherGroup) {
            this.group = group;
            cell.setGroup(group, nestedWithAnotherGroup);
        }
    }




    //********************************** ClickDelegate Interface **********************************
    public interface GroupClickListener {
        public void onGroupClick(MenuGroup group);
    }
}
