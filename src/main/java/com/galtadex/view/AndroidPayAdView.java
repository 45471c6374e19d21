/*
 * Renders a promo panel with a title, a message and two buttons, and forwards each button tap to a
 * single ClickListener set by the host. The static helpers decide whether the panel should appear
 * at all. shouldShow combines a stored dismissal flag, the OS level and the shopping cart's
 * checkout state. setAlreadyDismissed writes that flag, so later shouldShow calls return false.
 * The view itself never records a dismissal; the host does so from its listener.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.model.ShoppingCart;

public class AndroidPayAdView extends LinearLayout {

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = AndroidPayAdView.class.getSimpleName();

    /**
     * Both callbacks run on the UI thread from button clicks, and the implementer decides what
     * each means, for example calling setAlreadyDismissed after onNoThanksClicked.
     */
    public interface ClickListener {
        void onSetUpClicked();
        void onNoThanksClicked();
    }

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private ClickListener clickListener;

    private ViewGroup rootView;
    private TextView titleView;
    private TextView messageView;
    private BMButton setUpButton;
    private BMButton noThanksButton;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public AndroidPayAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.android_pay_ad_view, this);

        rootView = findViewById(R.id.rootVG);
        titleView = findViewById(R.id.titleTV);
        messageView = findViewById(R.id.messageTV);
        noThanksButton = findViewById(R.id.noThanksBTN);
        setUpButton = findViewById(R.id.setUpBTN);

        // The same color is passed to the secondary button mode below, so the no-thanks button
        // matches the panel background.
        int backgroundColor = Color.parseColor("#FFFCD1");
        rootView.setBackgroundColor(backgroundColor);

        AppStyles.applyMediumTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY);

        noThanksButton.setSecondaryButtonMode(backgroundColor, AppStyles.COLOR_GREY_DARK);
        noThanksButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before setClickListener, or after it is given null, are
                // dropped.
                if (clickListener != null) {
                    clickListener.onNoThanksClicked();
                }
            }
        });

        setUpButton.setBackgroundColor(AppStyles.COLOR_GREY_DARK);
        setUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSetUpClicked();
                }
            }
        });
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns true only when every check passes: not dismissed, SDK at or above KITKAT, checkout
     * not already in Google payment mode, and Google payment usable. Each check runs only while
     * done is still false, so the first failing check skips the cart lookups after it.
     */
    public static boolean shouldShow() {
        boolean done = false;
        boolean rval = false;
        try {
            if (!done)
                if (wasDismissed())
                    done = true;
            if (!done)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    done = true;
            if (!done)
                if (ShoppingCart.getInstance().getCheckoutHelper().isGooglePaymentMode())
                    done = true;
            if (!done)
                if (!ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isGooglePaymentUsable())
                    done = true;

            // This is reached with done false only when no check fired. For example, a device that
            // has not dismissed the panel, runs KITKAT, and has Google payment usable but not
            // active yields true.
            rval = !done;

        }
        catch (Exception ex) {
            // Any exception from the cart or its checkout helper leaves rval at false, so the
            // panel stays hidden.
            ex.printStackTrace();
        }
        return rval;
    }

    public static boolean wasDismissed() {
        // A missing key reads as false, so the panel stays eligible until setAlreadyDismissed
        // stores true under the same key. Nothing here resets it.
        return PreferenceStorage.getBoolean("AndroidPayAdView_AlreadyDismissed", false);
    }
    public static void setAlreadyDismissed() {
        PreferenceStorage.putBoolean("AndroidPayAdView_AlreadyDismissed", true);
    }

}
