package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;

/**
 * ItemDetailSpaceCell
 * In the options picker page for choosing a MenuItem2, certain elements in the options may need a space
 * between them.
 */
public class ItemDetailSpaceCell extends LinearLayout {
    private static final String logTag = ItemDetailSpaceCell.class.getSimpleName();

    public ItemDetailSpaceCell(Context context) {
        super(context);

        // No layout params are set here, unlike the other cells. Sizing is left to the inflated
        // layout and the parent.
        inflate(context, R.layout.item_detail_space_cell, this);
    }

    // This class is used to configure the RecyclerView for this widget
    public static class SpaceViewHolder extends RecyclerView.ViewHolder {
        private ItemDetailSpaceCell cell;

        private SpaceViewHolder(View itemView) {
            super(itemView);
            // create() always supplies an ItemDetailSpaceCell, so the cast holds.
            this.cell = (ItemDetailSpaceCell) itemView;
        }

        public static SpaceViewHolder create(Context context) {
            return new SpaceViewHolder(new ItemDetailSpaceCell(context));
        }
    }
}
