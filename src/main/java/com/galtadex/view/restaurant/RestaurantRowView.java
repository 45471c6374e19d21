package com.galtadex.view.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * Clickable row of the restaurant details and about screens: an optional icon and one text.
 */
public class RestaurantRowView extends LinearLayout {
    private static final String TAG = RestaurantRowView.class.getSimpleName();

    private ImageView iconImage;
    private TextView titleText;

    public RestaurantRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_row_view, this);

        iconImage = findViewById(R.id.iconIV);
        titleText = findViewById(R.id.titleTV);

        setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
        iconImage.setColorFilter(AppStyles.COLOR_ACCENT);
    }

    /**
     * A title is a label such as a menu entry, in the darker medium style.
     */
    public void setIconAndTitle(int iconResId, String title) {
        setIcon(iconResId);
        setTitle(title);
    }

    /**
     * A value is data of the restaurant such as its address, in the lighter regular style.
     */
    public void setIconAndValue(int iconResId, String value) {
        setIcon(iconResId);
        AppStyles.applyRegularTypeface(titleText);
        titleText.setTextColor(AppStyles.COLOR_GREY);
        titleText.setText(value != null ? value : "");
    }

    public void setTitle(String title) {
        AppStyles.applyMediumTypeface(titleText);
        titleText.setTextColor(AppStyles.COLOR_GREY_DARK);
        titleText.setText(title != null ? title : "");
    }

    private void setIcon(int iconResId) {
        iconImage.setImageResource(iconResId);
        iconImage.setVisibility(View.VISIBLE);
    }
}
