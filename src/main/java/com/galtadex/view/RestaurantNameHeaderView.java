/*
 * Plain header that shows a restaurant's name in a medium typeface, dark grey on white, styled
 * once when inflated; setRestaurantName is the only way to change its content.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class RestaurantNameHeaderView extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = RestaurantNameHeaderView.class.getSimpleName();

    private TextView nameText;

    public RestaurantNameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.restaurant_name_header_view, this);

        nameText = findViewById(R.id.restaurantNameTV);

        AppStyles.applyMediumTypeface(nameText);
        nameText.setTextColor(AppStyles.COLOR_GREY_DARK);
        nameText.setBackgroundColor(Color.WHITE);
    }

    /**
     * Null is mapped to an empty string, so the label is cleared instead of showing a stale name.
     */
    public void setRestaurantName(String name) {
        nameText.setText(name != null ? name : "");
    }
}
