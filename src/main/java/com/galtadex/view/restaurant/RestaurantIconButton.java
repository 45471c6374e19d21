package com.galtadex.view.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * Round icon with a short caption below it, as in the call / map / save row.
 */
public class RestaurantIconButton extends LinearLayout {
    private static final String TAG = RestaurantIconButton.class.getSimpleName();

    private ImageView iconImage;
    private TextView titleText;

    public RestaurantIconButton(Context context) {
        this(context, null);
    }

    public RestaurantIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_icon_button, this);

        iconImage = findViewById(R.id.iconIV);
        titleText = findViewById(R.id.titleTV);

        setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
        iconImage.setColorFilter(AppStyles.COLOR_ACCENT);
        AppStyles.applyMediumTypeface(titleText);
        titleText.setTextColor(AppStyles.COLOR_ACCENT);
    }

    public void setIconAndTitle(int iconResId, String title) {
        iconImage.setImageResource(iconResId);
        titleText.setText(title);
        setContentDescription(title);
    }
}
