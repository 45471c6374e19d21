/*
 * Renders one styled line from the shared cart that names the order mode and the business, such as
 * "Pickup at" or "Delivery from" followed by the trimmed business name. The constructor only
 * inflates the layout, so the owner must call updateHeader to fill in the text.
 */
package com.galtadex.view.checkout;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.EmailValidator;

import java.util.Locale;

public class CheckoutHeaderView extends LinearLayout {
    private static final String TAG = CheckoutHeaderView.class.getSimpleName();

    private TextView textView;

    public CheckoutHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.checkout_header_view, this);
        textView = findViewById(R.id.textTV);
    }

    /**
     * Pickup is checked before delivery. If neither holds, both labels stay empty and the final
     * trim leaves just the business name. The whole text is first styled medium dark grey, and
     * then the mode word and the connector are restyled over it. Any failure, such as a missing
     * business entity, is printed and leaves the old text in place.
     */
    public void updateHeader() {
        try {
            String bizName = ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName().trim();
            String optionLabel = "";
            String atOrFromLabel = "";
            if (ShoppingCart.getInstance().getOrderInfo().isPickup()) {
                optionLabel = "Pickup";
                atOrFromLabel = "at";
            }
            else if (ShoppingCart.getInstance().getOrderInfo().isDelivery()) {
                optionLabel = "Delivery";
                atOrFromLabel = "from";
            }
            String text = String.format(Locale.US, "%s %s %s", optionLabel, atOrFromLabel, bizName).trim();
            SpannableString ss = EmailValidator.createStyledText(text, AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_GREY_DARK);
            EmailValidator.applyStyle(ss, optionLabel, AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_GREEN);
            EmailValidator.applyStyle(ss, atOrFromLabel, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY);
            textView.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
