package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the button of the Visa Click to Pay (SRC) checkout SDK. The project vendors part of
 * that SDK in src/main/java/com/pelvinex/checkout, but not this button, and no registry serves the
 * SDK. Payment services are not rebuilt: the button shows and takes its set-up, and a tap starts
 * no payment, so a checkout through it stays unpaid.
 */
public class CheckoutButton extends Button {

    public CheckoutButton(Context context) {
        super(context);
    }

    public CheckoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the shopper's profile, the purchase and the listener of the checkout the button stands for.
     */
    public void setUp(Activity activity, Profile profile, PurchaseInfo purchaseInfo, CheckoutManager.ConfirmCallback listener) {
    }
}
