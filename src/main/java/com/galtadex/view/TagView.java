/*
 * A pill-shaped text tag that shows a SelectableText and its selected state, meant to be a
 * RecyclerView item. TagViewHolder.create builds a fresh TagView and wires the label's click to a
 * listener. bind records the current item and pushes its text and selection into the view. Every
 * setLabel call rebuilds the background drawables, so the look always matches the last selected
 * flag passed in.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.core.AppStyles;
import com.galtadex.model.SelectableText;

public class TagView extends LinearLayout {

    private static final String LOG_TAG = TagView.class.getSimpleName();

    private TextView labelView;

    public TagView(Context context) {
        super(context);

        inflate(context, R.layout.tag_view, this);

        labelView = findViewById(R.id.textView);

        AppStyles.applyRegularTypeface(labelView);
    }

    public interface OnTagClickListener {
        void onTagClicked(SelectableText item);
    }

    /**
     * The holder's itemView is the TagView itself. That is why the constructor can cast it and why
     * create passes a new TagView as the item view.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {

        private TagView tagView;
        private SelectableText item;

        private TagViewHolder(View itemView) {
            super(itemView);

            tagView = (TagView) itemView;
        }

        /**
         * The click handler reads holder.item when the click happens, not when create runs. After
         * a rebind it therefore reports the latest bound item, and before any bind it passes null.
         * With a null listener, clicks are ignored.
         */
        public static TagViewHolder create(final Context context, final OnTagClickListener listener) {
            final TagViewHolder holder = new TagViewHolder(new TagView(context));

            holder.tagView.labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onTagClicked(holder.item);
                }
            });

            return holder;
        }

        /**
         * The item is stored even when null, but setItem skips null. The holder then reports null
         * on click while the view still shows the previous label.
         */
        public void bind(SelectableText item) {
            this.item = item;

            this.tagView.setItem(item);
        }

    }

    public void setLabel(String label, boolean selected) {
        labelView.setText(label);

        setAppearance(selected);

        // For example, label "Vegan" with selected true is announced as "Vegan. Selected.", while
        // unselected it is just "Vegan".
        String contentDescription =
                (selected ? label + ". Selected." : label);

        labelView.setContentDescription(contentDescription);
    }

    public void setItem(SelectableText item) {
        if (item != null)
            setLabel(item.getText(), item.isSelected());
    }

    /**
     * Selected tags get white text on a grey-mid fill, and unselected ones get grey-mid text on a
     * transparent fill. Both keep a 1dp grey-mid border. The pressed fill is a darkened grey-mid
     * for selected tags and a fixed translucent light colour for unselected ones.
     */
    private void setAppearance(boolean selected) {
        int textColor = (selected ? Color.WHITE : AppStyles.COLOR_GREY_MID);

        int borderColor = AppStyles.COLOR_GREY_MID;

        int fillColor = (selected ? AppStyles.COLOR_GREY_MID : Color.TRANSPARENT);

        int pressedFillColor = (selected ?
                ColorUtils.darkenColorSlightly(AppStyles.COLOR_GREY_MID) : Color.parseColor("#88DDDDDD"));

        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(fillColor);
        fillDrawable.setStroke(DeviceInfo.dpToPx(1), borderColor);
        // A huge corner radius is clamped by GradientDrawable to half the shorter side, which
        // rounds the ends fully into a pill at any size.
        fillDrawable.setCornerRadius(Float.MAX_VALUE);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedFillColor);
        pressedDrawable.setStroke(DeviceInfo.dpToPx(1), borderColor);
        pressedDrawable.setCornerRadius(Float.MAX_VALUE);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first entry that matches. The pressed entry must come before
        // the wildcard, which matches every state and would otherwise always win.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, fillDrawable);

        labelView.setBackground(stateListDrawable);
        labelView.setTextColor(textColor);
    }


}
