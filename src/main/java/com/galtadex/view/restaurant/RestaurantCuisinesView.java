package com.galtadex.view.restaurant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * The restaurant's cuisines as one comma separated line; hidden when it lists none.
 */
public class RestaurantCuisinesView extends LinearLayout {
    private static final String TAG = RestaurantCuisinesView.class.getSimpleName();

    private TextView cuisinesText;

    public RestaurantCuisinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_cuisines_view, this);

        cuisinesText = findViewById(R.id.cuisinesTV);
        AppStyles.applyRegularTypeface(cuisinesText);
        cuisinesText.setTextColor(AppStyles.COLOR_GREY);
    }

    public void setCuisines(String cuisines) {
        cuisinesText.setText(cuisines);
        setVisibility(TextUtils.isEmpty(cuisines) ? GONE : VISIBLE);
    }
}
