/*
 * Shows pickup and delivery buttons as two halves of one control, plus a message when delivery is
 * offered but closed. bindOrderType takes the flags and message from BusinessDetails and passes
 * them to setupButtons. setupButtons sets each BMIconButton's label, icon, enabled and selected
 * state and click handler, then shows or hides the message. An order type of 1 selects pickup and
 * 2 selects delivery; any other value selects neither. The listener separates a tap on the type
 * already chosen (the Selected methods) from a tap that switches type (the Click methods).
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessDetails;

/**
 * Displays pickup/delivery tabs.
 */
public class CartOrderTypeCell extends LinearLayout {

    private static final String TAG = CartOrderTypeCell.class.getSimpleName();

    private CellHeaderView header;
    private BMIconButton pickupButton;
    private BMIconButton deliveryButton;
    private TextView deliveryClosedMessage;

    public CartOrderTypeCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_order_type_cell, this);
        // This constructor is used from code, so it sets full-width params; the XML constructor
        // gets its params from attrs.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bindViews();
    }

    public CartOrderTypeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cart_order_type_cell, this);
        bindViews();
    }

    private void bindViews() {
        header = findViewById(R.id.headerView);
        pickupButton = findViewById(R.id.pickupBTN);
        deliveryButton = findViewById(R.id.deliveryBTN);
        deliveryClosedMessage = findViewById(R.id.deliveryClosedMessageTV);

        header.setHeader("Order type");
        AppStyles.applyMediumTypeface(deliveryClosedMessage);
        deliveryClosedMessage.setTextColor(AppStyles.COLOR_RUST);
    }

    public void bindOrderType(BusinessDetails businessDetails, int orderType, final OrderTypeListener listener) {
        // With null details nothing is touched, and the buttons keep their earlier setup.
        if(businessDetails != null) {
            final boolean pickupAllowed = businessDetails.isPickup();
            final boolean deliveryAllowed = businessDetails.isDelivery();
            final boolean deliveryOpen = businessDetails.isDeliveryOpen();

            setupButtons(pickupAllowed, deliveryAllowed, deliveryOpen, businessDetails.getDeliveryClosedMessage(), orderType, listener);
        }
    }

    public void setupButtons(final boolean pickupAllowed,
                             final boolean deliveryAllowed,
                             final boolean deliveryOpen,
                             String deliveryClosedMessage,
                             final int selectedType,
                             final OrderTypeListener listener) {
        try {
            pickupButton.setup("Pickup",
                    R.drawable.ic_clothes_hanger,
                    BMIconButton.CornerPosition.LEFT,
                    pickupAllowed, selectedType == 1, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The allowed flag is checked again here, so a tap does nothing
                                // when pickup is not offered, whatever the button does when
                                // disabled.
                                if(pickupAllowed && listener != null) {
                                    // selectedType is captured when the handler is made, so
                                    // setupButtons must run again after the type changes or taps
                                    // will keep reporting the old choice.
                                    if(selectedType == 1) {
                                        listener.onPickupSelected();
                                    }
                                    else {
                                        listener.onPickupClick();
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            deliveryButton.setup("Delivery",
                    R.drawable.ic_car,
                    BMIconButton.CornerPosition.RIGHT,
                    deliveryAllowed && deliveryOpen, selectedType == 2, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if(deliveryAllowed && deliveryOpen) {
                                    if(listener != null) {
                                        if(selectedType == 2) {
                                            listener.onDeliverySelected();
                                        }
                                        else {
                                            listener.onDeliveryClick();
                                        }
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            //Set delivery closed message if delivery is offered but currently closed
            if(deliveryAllowed && !deliveryOpen) {
                this.deliveryClosedMessage.setVisibility(View.VISIBLE);
                // The message text is set exactly as given, even when it is null.
                this.deliveryClosedMessage.setText(deliveryClosedMessage);
            }
            else {
                this.deliveryClosedMessage.setVisibility(View.GONE);
                this.deliveryClosedMessage.setText("");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OrderTypeListener {
        void onPickupClick();
        void onPickupSelected();
        void onDeliveryClick();
        void onDeliverySelected();
    }
}
