/*
 * A header row naming a menu group, drawn in dark green medium type next to an icon tinted the
 * same color, on a bordered background built from two fixed colors. setGroup fills in the name and
 * a spoken description telling screen-reader users that a tap chooses another group. The cell sets
 * up no click handling itself.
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

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DrawableTinter;

public class MenuGroupCell extends LinearLayout {
    private static final String TAG = MenuGroupCell.class.getSimpleName();

    private ViewGroup rootView;
    private TextView nameText;
    private ImageView iconView;



    public MenuGroupCell(Context context) {
        super(context);
        inflate(context, R.layout.menu_group_cell, this);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView = findViewById(R.id.rootVG);
        nameText = findViewById(R.id.groupNameTV);
        iconView = findViewById(R.id.listIconIV);

        int groupNameColor = AppStyles.COLOR_GREEN_DARK;
        AppStyles.applyMediumTypeface(nameText);
        nameText.setTextColor(groupNameColor);

        Drawable iconDrawable =  iconView.getDrawable();
        // Tinting the drawable the layout already set ties the icon's color to the name's color,
        // so changing groupNameColor changes both.
        Drawable coloredIcon = DrawableTinter.tint2(iconDrawable, groupNameColor);
        iconView.setImageDrawable(coloredIcon);

        Drawable rootBackground = AppStyles.createBorderedButtonBackground(Color.parseColor("#F4F4F4"),
                Color.parseColor("#F0F0F0"));
        rootView.setBackground(rootBackground);

        // Screen readers skip the icon and announce only the name text.
        ViewCompat.setImportantForAccessibility(iconView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }





    public void setGroup(MenuGroup group) {
        // A null group changes nothing, so the cell keeps whatever name it showed before. A null
        // name is shown as empty text.
        if (group != null) {
            nameText.setText(group.getName() != null ? group.getName() : "");
            try {
                nameText.setContentDescription("Group name: " + group.getName() + ". Tap here to choose another group.");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
