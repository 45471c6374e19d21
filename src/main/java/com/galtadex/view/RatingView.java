/*
 * A read-only five-star display. setRating maps any float to one of ten half-star levels in
 * toRatingLevel. It then gives all five ImageViews a full, half or empty star drawable passed
 * through DrawableTinter.tint2 with the accent color, and sets a matching spoken description on
 * the whole view. setStarSizeInPixels changes only the stars' layout size, so it can be called
 * before or after setRating.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.AppStyles;

/**
 * Shows a rating with five stars, including half stars, tinted with the accent color.
 */
public class RatingView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = RatingView.class.getSimpleName();
	
	/**
	 * Ordered left to right. The level branches fill them in this order, so star one is the first
	 * to be full.
	 */
	private ImageView starOneImage;
	private ImageView starTwoImage;
	private ImageView starThreeImage;
	private ImageView starFourImage;
	private ImageView starFiveImage;
	
	public RatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.rating_view, this);
		this.starOneImage = findViewById(R.id.starOneIV);
		this.starTwoImage = findViewById(R.id.starTwoIV);
		this.starThreeImage = findViewById(R.id.starThreeIV);
		this.starFourImage = findViewById(R.id.starFourIV);
		this.starFiveImage = findViewById(R.id.starFiveIV);
	}
	
	/**
	 * Every branch sets all five stars, so no image left over from an earlier rating survives a
	 * new call. The content description is set on this container, which lets screen readers
	 * announce one phrase such as "3.5 out of 5 stars" instead of five images. If a level had no
	 * branch, the old images and description would stay.
	 */
	public void setRating(float ratingValue) {
		try {
			RatingLevel level = toRatingLevel(ratingValue);
			if (level == RatingLevel.ZERO) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_empty);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_empty);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFourImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				// For ZERO the description says 0 stars, even though the cause may be a value
				// outside the range, such as a NaN, a negative or 7.
				setContentDescription("0 out of 5 stars");
			} else if (level == RatingLevel.ONE) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_empty);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFourImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				setContentDescription("1 out of 5 stars");
			} else if (level == RatingLevel.ONE_AND_A_HALF) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_half);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFourImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				setContentDescription("1.5 out of 5 stars");
			} else if (level == RatingLevel.TWO) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_full);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFourImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				setContentDescription("2 out of 5 stars");
			} else if (level == RatingLevel.TWO_AND_A_HALF) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_full);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_half);
				setStarImage(starFourImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				setContentDescription("2.5 out of 5 stars");
			} else if (level == RatingLevel.THREE) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_full);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_full);
				setStarImage(starFourImage, R.drawable.ic_rating_star_empty);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				setContentDescription("3 out of 5 stars");
			} else if (level == RatingLevel.THREE_AND_A_HALF) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_full);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_full);
				setStarImage(starFourImage, R.drawable.ic_rating_star_half);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				setContentDescription("3.5 out of 5 stars");
			} else if (level == RatingLevel.FOUR) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_full);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_full);
				setStarImage(starFourImage, R.drawable.ic_rating_star_full);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_empty);
				setContentDescription("4 out of 5 stars");
			} else if (level == RatingLevel.FOUR_AND_A_HALF) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_full);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_full);
				setStarImage(starFourImage, R.drawable.ic_rating_star_full);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_half);
				setContentDescription("4.5 out of 5 stars");
			} else if (level == RatingLevel.FIVE) {
				setStarImage(starOneImage, R.drawable.ic_rating_star_full);
				setStarImage(starTwoImage, R.drawable.ic_rating_star_full);
				setStarImage(starThreeImage, R.drawable.ic_rating_star_full);
				setStarImage(starFourImage, R.drawable.ic_rating_star_full);
				setStarImage(starFiveImage, R.drawable.ic_rating_star_full);
				setContentDescription("5 out of 5 stars");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The drawable is loaded fresh from resources on each call before it is passed to tint2, so
	 * tinting one star does not touch the drawable instance held by another star.
	 */
	private static void setStarImage(ImageView image, int idFromDrawable) {
		try {
			// A failed lookup, such as an unknown resource id, is caught here, so one bad star
			// does not stop the other four from being set.
			Drawable drawable = image.getResources().getDrawable(idFromDrawable);
			drawable = DrawableTinter.tint2(drawable, AppStyles.COLOR_ACCENT);
			image.setImageDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param sizeInPixels  This will be the width and height.
	 */
	public void setStarSizeInPixels(int sizeInPixels) {
		try {
			applySize(starOneImage, sizeInPixels);
			applySize(starTwoImage, sizeInPixels);
			applySize(starThreeImage, sizeInPixels);
			applySize(starFourImage, sizeInPixels);
			applySize(starFiveImage, sizeInPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * It edits the view's existing layout params in place and sets them back so the new size takes
	 * effect. A view without layout params throws inside the try and keeps its size.
	 */
	private static void applySize(View view, int sizeInPixels) {
		if (view != null) {
			try {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.width = sizeInPixels;
				layoutParams.height = sizeInPixels;
				view.setLayoutParams(layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Ten levels from empty to full in half-star steps, with no half-star level below one, because
	 * any value under 1.0 maps to ZERO.
	 */
	private enum RatingLevel {
		ZERO,
		ONE,
		ONE_AND_A_HALF,
		TWO,
		TWO_AND_A_HALF,
		THREE,
		THREE_AND_A_HALF,
		FOUR,
		FOUR_AND_A_HALF,
		FIVE
	}
	
	/**
	 * Each band is half a star wide, and its boundary lies a quarter above a whole or half value.
	 * For example, 3.3 fails every check below 3.25 and passes < 3.75, giving THREE_AND_A_HALF,
	 * while 3.2 gives THREE.
	 */
	private static RatingLevel toRatingLevel(float ratingFrom1To5) {
		RatingLevel level;
		// Written as a negated range check so that NaN, for which every comparison is false, also
		// falls to ZERO, just like 0.9 or 5.1.
		if (!((ratingFrom1To5 >= 1.0f) && (ratingFrom1To5 <= 5.0f))) {
			level = RatingLevel.ZERO;
		} else if (ratingFrom1To5 < 1.25f) {
			level = RatingLevel.ONE;
		} else if (ratingFrom1To5 < 1.75f) {
			level = RatingLevel.ONE_AND_A_HALF;
		} else if (ratingFrom1To5 < 2.25f) {
			level = RatingLevel.TWO;
		} else if (ratingFrom1To5 < 2.75f) {
			level = RatingLevel.TWO_AND_A_HALF;
		} else if (ratingFrom1To5 < 3.25f) {
			level = RatingLevel.THREE;
		} else if (ratingFrom1To5 < 3.75f) {
			level = RatingLevel.THREE_AND_A_HALF;
		} else if (ratingFrom1To5 < 4.25f) {
			level = RatingLevel.FOUR;
		} else if (ratingFrom1To5 < 4.75f) {
			level = RatingLevel.FOUR_AND_A_HALF;
		} else {
			// Reached for 4.75 up to and including 5.0, so 4.8 shows five full stars.
			level = RatingLevel.FIVE;
		}
		return level;
	}
	
}
