/*
 * Provides the fixed "Order Item Rating (optional)" section header row for the feedback list, plus
 * its RecyclerView holder. The header text and margins are set once in the constructor, and the
 * holder has no bind method, so every instance looks the same.
 */
package com.galtadex.view.orderfeedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.CellHeaderView;

/**
 * This is the view that displays the "Order Item Rating (optional)" header
 *
 */
public class OrderFeedbackMenuItemHeaderCell extends LinearLayout {
    private static final String TAG = OrderFeedbackMenuItemHeaderCell.class.getSimpleName();

    private CellHeaderView headerView;

    public OrderFeedbackMenuItemHeaderCell(Context context) {
        super(context);

        // Unlike the other row cells here, no LayoutParams are set after inflating, so sizing is
        // left to the parent RecyclerView.
        inflate(context, R.layout.order_feedback_menu_item_header_cell, this);

        headerView = findViewById(R.id.headerView);

        headerView.setHeader("Order Item Rating (optional)");
        // dpToPx converts density-independent units, so the 20 above and 16 below keep the same
        // physical spacing on every screen density.
        headerView.setMarginTop(DeviceInfo.dpToPx(20));
        headerView.setMarginBottom(DeviceInfo.dpToPx(16));
    }


    /**
     * The ViewHolder for this custom view
     *
     */
    public static class MenuItemHeaderViewHolder extends RecyclerView.ViewHolder {
        private OrderFeedbackMenuItemHeaderCell cell;


        private MenuItemHeaderViewHolder(View convertView) {
            super(convertView);
            cell = ((OrderFeedbackMenuItemHeaderCell) convertView);
        }


        /**
         * Return a new OrderFeedbackMenuItemHeaderCell.MenuItemHeaderViewHolder instance
         *
         */
        public static MenuItemHeaderViewHolder create(Context c) {
            return new MenuItemHeaderViewHolder(new OrderFeedbackMenuItemHeaderCell(c));
        }
    }
}
