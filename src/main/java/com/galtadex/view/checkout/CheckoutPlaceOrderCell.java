/*
 * Shows the end of checkout: the privacy policy acceptance view plus either the standard
 * place-order button or the imported library's CheckoutButton. The library button is used only for
 * a card payment in src mode. ViewHolder.create wires the button and policy taps to
 * PlaceOrderListener and stores the confirm callback on the cell. bind then calls refresh, which
 * picks the visible button and sets up the library button with that callback. create therefore has
 * to run before the first bind so the callback is passed along.
 */
package com.galtadex.view.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.DeviceSupport;
import com.galtadex.view.BMButton;
import com.galtadex.view.PrivacyPolicyAcceptanceView;
import com.pelvinex.checkout.CheckoutButton;
import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;

public class CheckoutPlaceOrderCell extends LinearLayout {
    private static final String TAG = CheckoutPlaceOrderCell.class.getSimpleName();

    private BMButton placeOrderButton;
    private PrivacyPolicyAcceptanceView policyView;
    private RelativeLayout buttonLayout;
    private CheckoutButton visaCheckoutButton;
    /**
     * The confirm callback is handed to the checkout button on each refresh. It is assigned only
     * in ViewHolder.create and is null until then.
     */
    private com.pelvinex.checkout.CheckoutManager.ConfirmCallback visaListener;

    public CheckoutPlaceOrderCell(Context context) {
        super(context);
        inflate(context, R.layout.checkout_place_order_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        placeOrderButton = findViewById(R.id.placeOrderBTN);
        buttonLayout = findViewById(R.id.srcButtonLayout);
        visaCheckoutButton = findViewById(R.id.srcBTN);
        policyView = findViewById(R.id.privacyPolicyAcceptanceView);
        policyView.showPlaceOrderMessage();
    }

    public void refresh() {
        try {
            // Both conditions must hold. Card payment without src mode shows the ordinary button.
            if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && ShoppingCart.getInstance().getCheckoutHelper().isSrcPaymentMode()) {
                placeOrderButton.setVisibility(GONE);
                buttonLayout.setVisibility(VISIBLE);
                Profile profile = ShoppingCart.getInstance().getCheckoutHelper().getSrcProfile();
                final PurchaseInfo purchaseInfo = DeviceSupport.createPurchaseInfo();
                // The cast requires the cell's context to be an Activity. Any other context throws
                // ClassCastException, which the catch prints, leaving the layouts already switched
                // but the button not set up. setUp runs on every bind with the result of
                // DeviceSupport.createPurchaseInfo.
                visaCheckoutButton.setUp((Activity) getContext(), profile, purchaseInfo, visaListener);
            }
            else {
                placeOrderButton.setVisibility(VISIBLE);
                buttonLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckoutPlaceOrderCell cell;

        private ViewHolder(View itemView) {
            super(itemView);
            this.cell = (CheckoutPlaceOrderCell) itemView;
        }

        public static ViewHolder create(Context context, final PlaceOrderListener listener, com.pelvinex.checkout.CheckoutManager.ConfirmCallback visaListener) {
            final ViewHolder viewHolder = new ViewHolder(new CheckoutPlaceOrderCell(context));
            viewHolder.cell.placeOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onPlaceOrder();
                }
            });
            viewHolder.cell.policyView.setListener(new PrivacyPolicyAcceptanceView.PolicyClickListener() {
                @Override
                public void onPolicyClicked() {
                    if (listener != null) listener.onPolicyAccepted();
                }
            });
            viewHolder.cell.visaListener = visaListener;
            return viewHolder;
        }

        public void bind() {
            cell.refresh();
        }
    }

    public interface PlaceOrderListener {
        void onPlaceOrder();
        void onPolicyAccepted();
    }
}
