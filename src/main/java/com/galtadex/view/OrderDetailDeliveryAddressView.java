/*
 * Shows the current order's delivery address from the ShoppingCart singleton under a header. The
 * text color shows whether the order can be delivered, and placeholder text appears when there is
 * no order info or no address. The view stores no address: refresh reads the cart each time, so
 * callers must call it again after the cart's order info changes. Taps on the background go to an
 * optional listener.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.Address3;

public class OrderDetailDeliveryAddressView extends LinearLayout {
    private static final String TAG = OrderDetailDeliveryAddressView.class.getSimpleName();

    private CellHeaderView headerView;
    private TextView addressText;
    private ViewGroup backgroundView;
    public interface OnDeliveryAddressClickListener {
        void onDeliveryAddressClick();
    }

    /**
     * May stay null, in which case taps do nothing. It is read at tap time, so it can be set after
     * construction.
     */
    private OnDeliveryAddressClickListener deliveryAddressClickListener;

    public OrderDetailDeliveryAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.order_detail_delivery_address_view, this);

        backgroundView = findViewById(R.id.bgVG);
        headerView = findViewById(R.id.headerView);
        addressText = findViewById(R.id.addressTV);

        //Styles
        backgroundView.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
        headerView.setHeader("Delivery address");
        AppStyles.applyRegularTypeface(addressText);

        //Listeners
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryAddressClickListener != null)
                    deliveryAddressClickListener.onDeliveryAddressClick();
            }
        });

        // Fills the text once while constructing, so the view shows the cart's state as soon as it
        // is created.
        refresh();
    }

    /**
     * Four outcomes. No order info shows "-". No customer address shows a tap prompt. The address
     * flag set while the address itself is null shows a not-found marker. A present address shows
     * its formatted text. All placeholders use the alternate grey.
     */
    public void refresh() {
        if (ShoppingCart.getInstance().getOrderInfo() != null) {
            if (ShoppingCart.getInstance().getOrderInfo().hasCustomerAddress()) {
                Address3 address = ShoppingCart.getInstance().getOrderInfo().getCustomerAddress();
                if (address != null) {
                    // The delivery flag changes only the text color; the address text is the same
                    // either way.
                    if (ShoppingCart.getInstance().getOrderInfo().getCanDeliver())
                        addressText.setTextColor(AppStyles.COLOR_GREY_DARK); //Normal address
                    else
                        addressText.setTextColor(AppStyles.COLOR_RUST); //invalid address

                    addressText.setText(address.getFormattedAddress());
                }
                else {
                    addressText.setTextColor(AppStyles.COLOR_GREY_ALT);
                    addressText.setText("** address not found! **");
                }
            }
            else { //User hasn't set a delivery address yet
                addressText.setTextColor(AppStyles.COLOR_GREY_ALT);
                addressText.setText("(Tap here to set delivery address)");
            }
        } else {
            addressText.setTextColor(AppStyles.COLOR_GREY_ALT);
            addressText.setText("-");
        }
    }

    public void setOnDeliveryAddressClickListener(OnDeliveryAddressClickListener listener) {
        this.deliveryAddressClickListener = listener;
    }
}
