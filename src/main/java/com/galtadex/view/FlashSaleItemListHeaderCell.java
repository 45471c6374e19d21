/*
 * Draws the header above a flash sale's item list. It shows the group name, an optional
 * description, an Availability section with an order-type icon and label, and a FlashSaleTimeView.
 * FlashSaleHeaderViewHolder creates the cell for a RecyclerView and forwards bind to setFlashSale.
 * Unlike the row cell, it has no click handling.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.FlashSale;
import com.galtadex.util.DrawableTinter;

public class FlashSaleItemListHeaderCell extends LinearLayout {

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = FlashSaleItemListHeaderCell.class.getSimpleName();

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private TextView groupNameView;
    private TextView descriptionView;
    private CellHeaderView availabilityHeader;
    private ImageView orderTypeIcon;
    private TextView orderTypeView;
    private FlashSaleTimeView timeView;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public FlashSaleItemListHeaderCell(Context context) {
        super(context);
        inflate(context, R.layout.flash_sale_item_list_header_cell, this);

        // Set here because the cell is built in code for a RecyclerView; it fills the width and
        // wraps its height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        groupNameView = findViewById(R.id.groupNameTV);
        descriptionView = findViewById(R.id.groupDescriptionTV);
        availabilityHeader = findViewById(R.id.availabilityCHV);
        orderTypeIcon = findViewById(R.id.orderTypeIconIV);
        orderTypeView = findViewById(R.id.orderTypeTV);
        timeView = findViewById(R.id.flashSaleTimeView);

        AppStyles.applyMediumTypeface(groupNameView);
        groupNameView.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(descriptionView);
        descriptionView.setTextColor(AppStyles.COLOR_GREY);

        availabilityHeader.setHeader("Availability");

        AppStyles.applyRegularTypeface(orderTypeView);
        orderTypeView.setTextColor(AppStyles.COLOR_GREY);
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void setFlashSale(FlashSale flashSale) {
        try {

            // Requires a menu group with a name. If it is missing, the exception is printed by the
            // catch below and nothing after this line is updated.
            groupNameView.setText(flashSale.getMenuGroup().getName().trim());

            // A null or whitespace-only description collapses the view; otherwise the trimmed text
            // is shown.
            if (flashSale.getMenuGroup().getDescription() != null && flashSale.getMenuGroup().getDescription().trim().length() > 0) {
                descriptionView.setText(flashSale.getMenuGroup().getDescription().trim());
                descriptionView.setVisibility(View.VISIBLE);
            }
            else {
                descriptionView.setText("");
                descriptionView.setVisibility(View.GONE);
            }

            // Order type 1 shows the pickup icon and "Pickup Orders", and 2 shows the delivery
            // icon and "Delivery Orders". Any other value hides both icon and label, leaving only
            // the Availability header and the time view.
            if (flashSale.getOrderType() == 1) {
                orderTypeIcon.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.order_type_pickup), AppStyles.COLOR_GREEN));
                orderTypeView.setText("Pickup Orders");
                // Both views are made visible again in each branch, because a reused cell may have
                // hidden them for an earlier sale of another type.
                orderTypeIcon.setVisibility(View.VISIBLE);
                orderTypeView.setVisibility(View.VISIBLE);
            }
            else if (flashSale.getOrderType() == 2) {
                orderTypeIcon.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.order_type_delivery), AppStyles.COLOR_GREEN));
                orderTypeView.setText("Delivery Orders");
                orderTypeIcon.setVisibility(View.VISIBLE);
                orderTypeView.setVisibility(View.VISIBLE);
            }
            else {
                orderTypeIcon.setVisibility(View.GONE);
                orderTypeView.setVisibility(View.GONE);
            }

            // The time view picks its own title from the same order type value.
            timeView.setFlashSale(flashSale);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**********************************************************************************************
     * VIEW HOLDER
     **********************************************************************************************/

    public static class FlashSaleHeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Attaches no click listener, so the header does not report taps.
         */
        public static FlashSaleHeaderViewHolder create(Context context) {
            return new FlashSaleHeaderViewHolder(new FlashSaleItemListHeaderCell(context));
        }
        private FlashSaleHeaderViewHolder(View itemView) {
            super(itemView);
            cell = (FlashSaleItemListHeaderCell)itemView;
        }

        private FlashSaleItemListHeaderCell cell;

        /**
         * Keeps no stored sale and only forwards to setFlashSale. Any failure there is printed,
         * and the cell keeps older values.
         */
        public void bind(FlashSale flashSale) {
            cell.setFlashSale(flashSale);
        }
    }

}
