/*
 * Shows a tappable row with a header and the current card's description. Each tap goes to one of
 * two listener callbacks, depending on whether the shopping cart's checkout helper holds a payment
 * method nonce at that moment. The host calls updateCardText to repaint the text after the nonce
 * changes. The click handler reads the nonce at tap time, so text and behavior can disagree until
 * updateCardText runs again.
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

public class AndroidPayCardRowView extends LinearLayout {

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = AndroidPayCardRowView.class.getSimpleName();

    /**
     * onCardSelected fires when a nonce exists and onChooseCard when none does. At most one of
     * them is called per tap.
     */
    public interface CardRowListener {
        void onChooseCard();
        void onCardSelected();
    }

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private CardRowListener clickListener;

    private ViewGroup backgroundView;
    private CellHeaderView headerView;
    private TextView cardTextView;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public AndroidPayCardRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.android_pay_card_row_view, this);

        backgroundView = findViewById(R.id.bgVG);
        headerView = findViewById(R.id.headerView);
        cardTextView = findViewById(R.id.androidPayCardTV);

        // The clickable background goes on the same inner group that owns the click listener, so
        // the press feedback covers the area that reacts to taps.
        backgroundView.setBackgroundDrawable(AppStyles.getClickableBackground());

        headerView.setHeader("Android Pay Card");

        AppStyles.applyRegularTypeface(cardTextView);

        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (clickListener != null) {
                        // The nonce is looked up on every tap rather than cached, so a card chosen
                        // elsewhere makes later taps go to onCardSelected.
                        if (ShoppingCart.getInstance().getCheckoutHelper().getPaymentMethodNonce() != null) {
                            clickListener.onCardSelected();
                        } else {
                            clickListener.onChooseCard();
                        }
                    }
                }
                catch (Exception ex) {
                    // If reaching the cart or helper fails, the tap is swallowed and no callback
                    // fires.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void setAndroidPayCardClickListener(CardRowListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateCardText() {
        try {

            // With a nonce the row shows its description in grey; without one it shows a silver
            // prompt.
            if (ShoppingCart.getInstance().getCheckoutHelper().getPaymentMethodNonce() != null) {

                StringBuilder sb = new StringBuilder();
                // The description sits in a one-element array. Each element is appended with a
                // newline, and the final trim drops the trailing one, so "card ending 1234"
                // becomes "card ending 1234\n" and then "card ending 1234" again.
                String[] payDesc = {ShoppingCart.getInstance().getCheckoutHelper().getPaymentMethodNonce().getDescription()};
                for (String line : payDesc) {
                    sb.append(line);
                    sb.append("\n");
                }
                String cardText = sb.toString().trim();
                cardTextView.setText(cardText);
                cardTextView.setTextColor(AppStyles.COLOR_GREY);

            }
            else {
                cardTextView.setText("(Tap here to choose a card)");
                cardTextView.setTextColor(AppStyles.COLOR_SILVER);
            }

        }
        catch (Exception ex) {
            // On failure the text view keeps whatever text and color it showed before.
            ex.printStackTrace();
        }
    }

}
