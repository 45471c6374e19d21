/*
 * Shows the order settings block from the ShoppingCart singleton: an icon for the order type, the
 * pickup or delivery address, and the requested time. ViewHolder.create builds the cell without
 * any click handling. bind calls refresh, which redraws the block from the cart's current order
 * info. It takes no listener, so the block is display only.
 */
package com.galtadex.view.checkout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.Address3;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.AddressFormatter;
import com.galtadex.util.DrawableTinter;
import com.galtadex.view.CellHeaderView;

public class CheckoutOrderSettingsCell extends LinearLayout {
    private static final String TAG = CheckoutOrderSettingsCell.class.getSimpleName();

    private CellHeaderView header;
    private ImageView iconView;
    private TextView addressView;
    private TextView timeView;

    public CheckoutOrderSettingsCell(Context context) {
        super(context);
        inflate(context, R.layout.checkout_order_settings_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = findViewById(R.id.headerView);
        iconView = findViewById(R.id.orderTypeIconIV);
        addressView = findViewById(R.id.orderTypeAndAddressTV);
        timeView = findViewById(R.id.orderTimeTV);
        header.setHeader("Order settings");
        AppStyles.applyRegularTypeface(addressView);
        addressView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(timeView);
        timeView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * The time label is computed once before branching, so pickup and delivery show the same
     * formatted request time. Exceptions are printed, and views set before the failure keep their
     * new values.
     */
    public void refresh() {
        try {
            String timeLabel = ServiceDay.formatDateTime(ShoppingCart.getInstance().getOrderInfo().isAsap(), ShoppingCart.getInstance().getOrderInfo().getOrderRequestTime(), false);
            if (ShoppingCart.getInstance().getOrderInfo().isPickup()) {
                Drawable icon = DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_order_type_pickup), AppStyles.COLOR_GREY_DARK);
                iconView.setImageDrawable(icon);
                String addressLabel = AddressFormatter.formatBusinessAddress(ShoppingCart.getInstance().getBusinessEntity().getRestaurant(), true);
                addressView.setText("Pickup from:\n" + addressLabel);
                timeView.setText(timeLabel);
            }
            else if (ShoppingCart.getInstance().getOrderInfo().isDelivery()) {
                // The delivery label starts as "..." and stays that way when no address can be
                // resolved. A customer address ID above zero selects the saved address, which may
                // still be null. An ID of zero or below falls back to the cart's anonymous
                // address, which is used only when its street is non-blank.
                String addressLabel = "...";
                if (ShoppingCart.getInstance().getOrderInfo().getCustomerAddressID() > 0) {
                    Address3 deliveryAddress = ShoppingCart.getInstance().getOrderInfo().getCustomerAddress();
                    if (deliveryAddress != null) addressLabel = AddressFormatter.formatAddress(deliveryAddress, true);
                }
                else {
                    if (ShoppingCart.getInstance().getAnonymousAddress() != null && ShoppingCart.getInstance().getAnonymousAddress().getStreet() != null && ShoppingCart.getInstance().getAnonymousAddress().getStreet().trim().length() > 0) {
                        addressLabel = AddressFormatter.formatAddress(ShoppingCart.getInstance().getAnonymousAddress(), true);
                    }
                }
                Drawable icon = DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_order_type_delivery), AppStyles.COLOR_GREY_DARK);
                iconView.setImageDrawable(icon);
                addressView.setText("Delivery to:\n" + addressLabel);
                timeView.setText(timeLabel);
            }
            else {
                // When the order is neither pickup nor delivery, the icon and both texts are
                // cleared; otherwise they would keep text from an earlier refresh.
                iconView.setImageDrawable(null);
                addressView.setText("");
                timeView.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckoutOrderSettingsCell cell;

        private ViewHolder(View itemView) {
            super(itemView);
            this.cell = (CheckoutOrderSettingsCell) itemView;
        }

        /**
         * Wraps a fresh cell. No address or time appears until bind runs, because the constructor
         * only sets the header and the text styles.
         */
        public static ViewHolder create(Context context) {
            return new ViewHolder(new CheckoutOrderSettingsCell(context));
        }

        public void bind() {
            cell.refresh();
        }
    }
}
