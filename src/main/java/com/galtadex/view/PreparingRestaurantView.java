/*
 * A three-line overlay text block in which every line is white with a soft black drop shadow, so
 * it stays legible over images. Only the middle line, the restaurant name, is settable from code;
 * the top and bottom lines keep whatever text the layout gives them.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;
import com.galtadex.core.AppStyles;

/**
 * Shows a top line, the restaurant name and a bottom line in white text with a shadow.
 */
public class PreparingRestaurantView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = PreparingRestaurantView.class.getSimpleName();
	
	private TextView topLineText;
	private TextView restaurantNameText;
	private TextView bottomLineText;
	
	/**
	 * Constructor.
	 */
	public PreparingRestaurantView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.preparing_restaurant_view, this);
		this.topLineText = findViewById(R.id.topLineTV);
		this.restaurantNameText = findViewById(R.id.restaurantNameTV);
		this.bottomLineText = findViewById(R.id.bottomLineTV);
		
		AppStyles.applyRegularTypeface(topLineText);
		topLineText.setTextColor(Color.WHITE);
		// Shadow radius 20 with no horizontal offset and 2 dp downward offset. The dp value is
		// converted to pixels so the shadow's drop looks the same size on screens of any density,
		// for example about 6 px on a 3x screen.
		topLineText.setShadowLayer(20.0f, 0, DeviceInfo.dpToPx(2), Color.BLACK);
		AppStyles.applyMediumTypeface(restaurantNameText);
		restaurantNameText.setTextColor(Color.WHITE);
		restaurantNameText.setShadowLayer(20.0f, 0, DeviceInfo.dpToPx(2), Color.BLACK);
		AppStyles.applyRegularTypeface(bottomLineText);
		bottomLineText.setTextColor(Color.WHITE);
		bottomLineText.setShadowLayer(20.0f, 0, DeviceInfo.dpToPx(2), Color.BLACK);
	}
	
	/**
	 * Sets the name of the restaurant. Use null to clear it.
	 */
	public void setRestaurantName(String restaurantName) {
		// Surrounding whitespace is stripped, so "  Luigi's  " shows as "Luigi's", and null shows
		// an empty line rather than the text "null".
		restaurantNameText.setText((restaurantName != null) ? restaurantName.trim() : "");
	}
	
}
