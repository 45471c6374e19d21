package com.galtadex.view.restaurant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * How the restaurant takes orders: pickup, delivery with its minimum, fee and time, and any
 * surcharge or card processing fee, one line each.
 */
public class RestaurantOrderInfoView extends LinearLayout {
    private static final String TAG = RestaurantOrderInfoView.class.getSimpleName();

    private TextView infoText;

    public RestaurantOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_order_info_view, this);

        infoText = findViewById(R.id.orderInfoTV);
        AppStyles.applyRegularTypeface(infoText);
        infoText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    public void setRestaurant(BusinessDetails restaurant) {
        ArrayList<String> lines = new ArrayList<>();
        if (restaurant != null) {
            if (restaurant.isPickup()) {
                lines.add("Pickup available");
            }
            if (restaurant.isDelivery()) {
                BigDecimal minimum = restaurant.getDeliveryMinimum();
                lines.add(minimum != null && minimum.compareTo(BigDecimal.ZERO) > 0
                        ? "Delivery minimum: " + PriceFormatter.formatWithCurrency(minimum) : "No delivery minimum");
                addLine(lines, restaurant.getDeliveryChargeText());
                addLine(lines, restaurant.getDeliveryTimeDescription());
                addLine(lines, restaurant.getDeliveryDescription());
            }
            addLine(lines, restaurant.getSurchargeText());
            addLine(lines, restaurant.getCreditCardProcessingFeeText());
        }
        infoText.setText(TextUtils.join("\n", lines));
        setVisibility(lines.isEmpty() ? GONE : VISIBLE);
    }

    private static void addLine(ArrayList<String> lines, String line) {
        if (!TextUtils.isEmpty(line)) {
            lines.add(line.trim());
        }
    }
}
