package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;

/**
 * ItemDetailShadowCell
 * A cell that displays a drop shadow in the MenuItem option picker.
 */
public class ItemDetailShadowCell extends LinearLayout {
    private static final String logTag = ItemDetailShadowCell.class.getSimpleName();

    public ItemDetailShadowCell(Context context) {
        super(context);

        // The cell fills the parent's width and takes its height from the inflated layout; it has
        // no data to bind.
        inflate(context, R.layout.item_detail_shadow_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // This class is used to configure the RecyclerView for this widget
    public static class ShadowViewHolder extends RecyclerView.ViewHolder {
        private ItemDetailShadowCell cell;

        private ShadowViewHolder(View itemView) {
            super(itemView);
            // The cast holds because create() is the only way to build this holder and always
            // passes an ItemDetailShadowCell.
            this.cell = (ItemDetailShadowCell) itemView;
        }

        public static ShadowViewHolder create(Context context) {
            return new ShadowViewHolder(new ItemDetailShadowCell(context));
        }
    }


}
