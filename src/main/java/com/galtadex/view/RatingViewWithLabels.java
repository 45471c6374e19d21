/*
 * Combines a formatted rating number, a RatingView with stars and a formatted vote count in one
 * row. Every entry point ends in setRatingAndCount, so the number and the stars always come from
 * the same float. The two bind methods simply pull the value and count from either restaurant
 * model.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.RatingChecker;
import com.galtadex.core.AppStyles;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.businessentity.BusinessDetails;

/**
 * Shows a rating value number, the rating stars and the number of people who voted.
 */
public class RatingViewWithLabels extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = RatingViewWithLabels.class.getSimpleName();

	private TextView ratingValueText;
	private RatingView ratingView;
	private TextView ratingCountText;
	
	/**
	 * Constructor.
	 */
	public RatingViewWithLabels(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.rating_view_with_labels, this);
		this.ratingValueText = findViewById(R.id.ratingValueTV);
		this.ratingView = findViewById(R.id.ratingView);
		this.ratingCountText = findViewById(R.id.ratingCountTV);
		
		AppStyles.applyRegularTypeface(ratingValueText);
		ratingValueText.setTextColor(AppStyles.COLOR_ACCENT);
		AppStyles.applyRegularTypeface(ratingCountText);
		ratingCountText.setTextColor(AppStyles.COLOR_GREY);
	}
	
	/**
	 * A null restaurant is ignored rather than cleared, so the view keeps showing the previous
	 * rating. Both bind methods behave the same way.
	 */
	public void bindRestaurant(BriefRestaurant restaurant) {
		if (restaurant != null) {
			setRatingAndCount(restaurant.getRatingValue(), restaurant.getRatingCount());
		}
	}
	
	public void bindBusinessRestaurant(BusinessDetails restaurant) {
		if (restaurant != null) {
			setRatingAndCount(restaurant.getRatingValue(), restaurant.getRatingCount());
		}
	}
	
	/**
	 * The updates run in order, so if formatting throws, the later steps are skipped. The stars
	 * may then still show an older rating while the text has already changed.
	 */
	public void setRatingAndCount(float ratingValue, int ratingCount) {
		try {
			// RatingChecker does the text formatting, and the stars get the raw float, which
			// RatingView rounds to half-star levels.
			ratingValueText.setText(RatingChecker.formatRating(ratingValue));
			ratingCountText.setText(RatingChecker.formatRatingCount(ratingCount));
			ratingView.setRating(ratingValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes the visibility of the rating text, without touching the stars.
	 */
	public void setLabelVisible(boolean visible) {
		try {
			// GONE, not INVISIBLE, so the hidden number frees its space and the stars and count
			// move over.
			ratingValueText.setVisibility(visible ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
