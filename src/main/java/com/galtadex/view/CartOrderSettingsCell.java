/*
 * Shows the cart's order type icon, address and requested time on a tappable card. Each value is
 * read from the ShoppingCart singleton every time refresh runs. The constructor inflates the
 * layout and styles the text. SettingsViewHolder.create builds a cell and sends card taps to a
 * SettingsClickListener, and bind() calls refresh so the card follows the cart whenever the
 * RecyclerView binds it. refresh fills the lines for pickup, delivery or neither, then shows a
 * warning only when delivery is chosen but cannot be made.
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
import com.galtadex.model.Address3;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.AddressFormatter;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

/**
 * Displays pickup/delivery address and time summary. Tapping the card notifies the listener.
 */
public class CartOrderSettingsCell extends LinearLayout {

    private static final String TAG = CartOrderSettingsCell.class.getSimpleName();

    private CellHeaderView header;
    private BMCardView card;
    private ImageView icon;
    private TextView lineOne;
    private TextView lineTwo;
    private TextView warning;

    public CartOrderSettingsCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_order_settings_cell, this);

        // The cell is built in code rather than from XML, so full-width layout params are set
        // here.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = findViewById(R.id.headerView);
        card = findViewById(R.id.cardView);
        icon = findViewById(R.id.orderTypeIconIV);
        lineOne = findViewById(R.id.lineOneTV);
        lineTwo = findViewById(R.id.lineTwoTV);
        warning = findViewById(R.id.canNotDeliverMessageTV);

        header.setHeader("Order settings");
        // A 16dp top margin replaces the 10dp default that CellHeaderView sets for itself.
        header.setMarginTop(DeviceInfo.dpToPx(16));
        AppStyles.applyRegularTypeface(lineOne);
        lineOne.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(lineTwo);
        lineTwo.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyMediumTypeface(warning);
        warning.setTextColor(AppStyles.COLOR_RUST);
    }

    public void refresh() {
        try {
            // Pickup and delivery both use the same timing line, built from the ASAP flag and the
            // requested time.
            String timingStr = ServiceDay.formatDateTime(ShoppingCart.getInstance().getOrderInfo().isAsap(), ShoppingCart.getInstance().getOrderInfo().getOrderRequestTime(), false);
            String addressStr;

            if(ShoppingCart.getInstance().getOrderInfo().isPickup()) {
                icon.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_clothes_hanger), AppStyles.COLOR_GREY_DARK));
                // For pickup, the address shown is the restaurant's own address.
                addressStr = AddressFormatter.formatBusinessAddress(ShoppingCart.getInstance().getBusinessEntity().getRestaurant());
                lineOne.setText(String.format("Pickup from %s", addressStr));
                lineTwo.setText(timingStr);
            }
            else if(ShoppingCart.getInstance().getOrderInfo().isDelivery()) {
                // "..." stays when no address can be found: a saved ID above zero with no stored
                // address, or no saved ID and an anonymous address with no non-blank street.
                addressStr = "...";

                // A saved customer address, marked by a positive ID, takes precedence over the
                // anonymous address.
                if(ShoppingCart.getInstance().getOrderInfo().getCustomerAddressID() > 0){
                    Address3 address = ShoppingCart.getInstance().getOrderInfo().getCustomerAddress();
                    if(address != null){
                        addressStr = AddressFormatter.formatAddress(address);
                    }
                }
                else if(ShoppingCart.getInstance().getAnonymousAddress() != null && ShoppingCart.getInstance().getAnonymousAddress().getStreet() != null
                        && ShoppingCart.getInstance().getAnonymousAddress().getStreet().trim().length() > 0){
                    addressStr = AddressFormatter.formatAddress(ShoppingCart.getInstance().getAnonymousAddress());
                }
                icon.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_car), AppStyles.COLOR_GREY_DARK));
                lineOne.setText(String.format("Delivery to %s", addressStr));
                lineTwo.setText(timingStr);
            }
            else {
                // When the order is neither pickup nor delivery, the icon and both lines are
                // cleared.
                icon.setImageDrawable(null);
                lineOne.setText("");
                lineTwo.setText("");
            }

            //Show warning if vendor cannot deliver to customer
            if(ShoppingCart.getInstance().getOrderInfo().isDelivery() && !ShoppingCart.getInstance().getOrderInfo().getCanDeliver()) {
                String canNotDeliverMsg;
                // The cart's own message is used trimmed; a null or blank message falls back to
                // the default text.
                if(ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage() != null
                        && ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage().trim().length() > 0) {
                    canNotDeliverMsg = ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage().trim();
                }
                else {
                    canNotDeliverMsg = "Cannot deliver to this address!";
                }
                warning.setText(canNotDeliverMsg);
                warning.setVisibility(VISIBLE);
            }
            else {
                warning.setText("");
                warning.setVisibility(GONE);
            }
        }
        catch (Exception e) {
            // Exceptions are printed and dropped, which can leave the card partly updated.
            e.printStackTrace();
        }
    }

    //Click Listener
    public interface SettingsClickListener {
        void onSettingsClick();
    }


    //View Holder
    public static class SettingsViewHolder extends RecyclerView.ViewHolder {

        private CartOrderSettingsCell cell;

        private SettingsViewHolder(View itemView) {
            super(itemView);
            // The holder's itemView is always the CartOrderSettingsCell built in create, so the
            // cast holds.
            cell = (CartOrderSettingsCell) itemView;
        }

        public static SettingsViewHolder create(Context context, final SettingsClickListener listener) {
            SettingsViewHolder viewHolder = new SettingsViewHolder(new CartOrderSettingsCell(context));
            // Only taps on the card reach the listener, and a null listener makes taps do nothing.
            viewHolder.cell.card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onSettingsClick();
                    }
                }
            });
            return viewHolder;
        }

        public void bind() {
            // Re-reading the singleton on each bind keeps the card in step with cart changes made
            // elsewhere.
            cell.refresh();
        }
    }
}
