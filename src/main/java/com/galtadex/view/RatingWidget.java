/*
 * An interactive five-star input. Each star button carries its fixed position from 1 to 5. A click
 * first reports that number to the registered OnStarClickListener and then fills in stars one to
 * N, with the rest empty. setRating redraws the same way from code and updates the accessibility
 * text, and any value outside 1 to 5 counts as not rated.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.AppStyles;

/**
 * Shows a rating widget. It is a list of five stars,
 * that can be selected to give a rating from 1 to 5.
 */
public class RatingWidget extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = RatingWidget.class.getSimpleName();
	
	private ImageButton starOneButton;
	private ImageButton starTwoButton;
	private ImageButton starThreeButton;
	private ImageButton starFourButton;
	private ImageButton starFiveButton;
	
	/**
	 * While this is null, clicks on the stars do nothing, not even redrawing.
	 */
	private OnStarClickListener starClickListener;
	
	/**
	 * Constructor.
	 */
	public RatingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.rating_widget, this);
		this.starOneButton = findViewById(R.id.starOneBTN);
		this.starTwoButton = findViewById(R.id.starTwoBTN);
		this.starThreeButton = findViewById(R.id.starThreeBTN);
		this.starFourButton = findViewById(R.id.starFourBTN);
		this.starFiveButton = findViewById(R.id.starFiveBTN);
		
		// Each button gets its own listener holding its 1-based position. Clicking the third star
		// always reports 3, whatever is currently shown.
		starOneButton.setOnClickListener(new StarButtonClickListener(1));
		starTwoButton.setOnClickListener(new StarButtonClickListener(2));
		starThreeButton.setOnClickListener(new StarButtonClickListener(3));
		starFourButton.setOnClickListener(new StarButtonClickListener(4));
		starFiveButton.setOnClickListener(new StarButtonClickListener(5));
	}
	
	public void setOnStarClickListener(OnStarClickListener listener) {
		this.starClickListener = listener;
	}
	
	/**
	 * NOTE: Use 0 if this is not rated.
	 */
	public void setRating(int rating) {
		try {
			// Stars one to N get the "on" drawable and the rest get "off". Every branch sets all
			// five, so a lower rating clears stars left on by a higher one. The final else covers
			// 0 as well as any other out-of-range value, such as -1 or 6, turning every star off.
			if (rating == 1) {
				setStarImage(starOneButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starTwoButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starThreeButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starFourButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starFiveButton, R.drawable.ic_rating_widget_star_off);
			} else if (rating == 2) {
				setStarImage(starOneButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starTwoButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starThreeButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starFourButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starFiveButton, R.drawable.ic_rating_widget_star_off);
			} else if (rating == 3) {
				setStarImage(starOneButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starTwoButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starThreeButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starFourButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starFiveButton, R.drawable.ic_rating_widget_star_off);
			} else if (rating == 4) {
				setStarImage(starOneButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starTwoButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starThreeButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starFourButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starFiveButton, R.drawable.ic_rating_widget_star_off);
			} else if (rating == 5) {
				setStarImage(starOneButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starTwoButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starThreeButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starFourButton, R.drawable.ic_rating_widget_star_on);
				setStarImage(starFiveButton, R.drawable.ic_rating_widget_star_on);
			} else {
				setStarImage(starOneButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starTwoButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starThreeButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starFourButton, R.drawable.ic_rating_widget_star_off);
				setStarImage(starFiveButton, R.drawable.ic_rating_widget_star_off);
			}
			
			// Content description.
			if ((rating < 1) || (rating > 5)) {
				// Uses the same 1 to 5 bounds as the branches above, so the description always
				// agrees with the stars. For example, 4 gives "Current rating: 4 out of 5 stars".
				setContentDescription("Current rating: not rated yet");
			} else {
				setContentDescription("Current rating: " + rating + " out of 5 stars");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call loads a new drawable and passes it through tint2 with the accent color. A failing
	 * star is caught and printed so the remaining stars are still set.
	 */
	private static void setStarImage(ImageButton button, int idFromDrawable) {
		try {
			Drawable drawable = button.getResources().getDrawable(idFromDrawable);
			drawable = DrawableTinter.tint2(drawable, AppStyles.COLOR_ACCENT);
			button.setImageDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Listener for when a star is clicked.
	 */
	public interface OnStarClickListener {
		/**
		 * Gets called when a star has been clicked.
		 * 
		 * @param starCount  How many stars were clicked. Range [1, 5].
		 */
		public void onStarClicked(int starCount);
	}
	
	/**
	 * Not static, because it reads the enclosing widget's starClickListener field and calls
	 * setRating on it.
	 */
	private class StarButtonClickListener implements View.OnClickListener {
		
		final int rating;
		
		public StarButtonClickListener(int rating) {
			this.rating = rating;
		}
		
		@Override
		public void onClick(View v) {
			// Both the callback and the redraw depend on a listener being set, so a widget with no
			// listener stays visually unchanged when tapped.
			if (starClickListener != null) {
				starClickListener.onStarClicked(rating);
				// Runs after the callback, so the stars show the clicked value even if the
				// listener called setRating with something else.
				setRating(rating);
			}
		}
		
	};
	
}
