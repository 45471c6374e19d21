/*
 * Provides a minimum-rating filter made of five star buttons and a text label. The current rating
 * lives in the rating field. setValue and each star's StarClickListener write it and then call
 * updateStars, which redraws the filled and empty stars and the label. Only star taps notify the
 * RatingChangeListener. setValue does not, including the call the constructor makes to start at 0.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;

public class FilterRatingView extends LinearLayout {

    private static final String TAG = FilterRatingView.class.getSimpleName();

    private TextView titleView;
    private TextView valueView;
    private ImageButton starOneButton;
    private ImageButton starTwoButton;
    private ImageButton starThreeButton;
    private ImageButton starFourButton;
    private ImageButton starFiveButton;

    /**
     * 0 means no minimum and shows "Any". 1 to 5 mean that many stars and up.
     */
    private int rating;
    private RatingChangeListener listener;


    public FilterRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.filter_rating_view, this);

        titleView = findViewById(R.id.titleTV);
        valueView = findViewById(R.id.valueTV);
        starOneButton = findViewById(R.id.starOneBTN);
        starTwoButton = findViewById(R.id.starTwoBTN);
        starThreeButton = findViewById(R.id.starThreeBTN);
        starFourButton = findViewById(R.id.starFourBTN);
        starFiveButton = findViewById(R.id.starFiveBTN);

        AppStyles.applyRegularTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(valueView);
        valueView.setTextColor(AppStyles.COLOR_GREEN);

        // Each button gets its own listener carrying its position, so a tap knows which star was
        // hit without inspecting the view.
        starOneButton.setOnClickListener(new StarClickListener(1));
        starTwoButton.setOnClickListener(new StarClickListener(2));
        starThreeButton.setOnClickListener(new StarClickListener(3));
        starFourButton.setOnClickListener(new StarClickListener(4));
        starFiveButton.setOnClickListener(new StarClickListener(5));

        // Draws the initial empty stars and the "Any" label. The listener is still null at this
        // point.
        setValue(0);
    }


    /**
     * Fills stars one through rating, empties the rest, and sets the matching label. A rating
     * outside 0 to 5 matches no branch. Stars and label then keep their previous look, while
     * getValue returns the new number.
     */
    private void updateStars() {
        try {
            if (rating == 0) {
                setStarImage(starOneButton, R.drawable.ic_star_empty);
                setStarImage(starTwoButton, R.drawable.ic_star_empty);
                setStarImage(starThreeButton, R.drawable.ic_star_empty);
                setStarImage(starFourButton, R.drawable.ic_star_empty);
                setStarImage(starFiveButton, R.drawable.ic_star_empty);
                valueView.setText("Any");
            } else if (rating == 1) {
                setStarImage(starOneButton, R.drawable.ic_star_filled);
                setStarImage(starTwoButton, R.drawable.ic_star_empty);
                setStarImage(starThreeButton, R.drawable.ic_star_empty);
                setStarImage(starFourButton, R.drawable.ic_star_empty);
                setStarImage(starFiveButton, R.drawable.ic_star_empty);
                valueView.setText("1 star and up");
            } else if (rating == 2) {
                setStarImage(starOneButton, R.drawable.ic_star_filled);
                setStarImage(starTwoButton, R.drawable.ic_star_filled);
                setStarImage(starThreeButton, R.drawable.ic_star_empty);
                setStarImage(starFourButton, R.drawable.ic_star_empty);
                setStarImage(starFiveButton, R.drawable.ic_star_empty);
                valueView.setText("2 stars and up");
            } else if (rating == 3) {
                setStarImage(starOneButton, R.drawable.ic_star_filled);
                setStarImage(starTwoButton, R.drawable.ic_star_filled);
                setStarImage(starThreeButton, R.drawable.ic_star_filled);
                setStarImage(starFourButton, R.drawable.ic_star_empty);
                setStarImage(starFiveButton, R.drawable.ic_star_empty);
                valueView.setText("3 stars and up");
            } else if (rating == 4) {
                setStarImage(starOneButton, R.drawable.ic_star_filled);
                setStarImage(starTwoButton, R.drawable.ic_star_filled);
                setStarImage(starThreeButton, R.drawable.ic_star_filled);
                setStarImage(starFourButton, R.drawable.ic_star_filled);
                setStarImage(starFiveButton, R.drawable.ic_star_empty);
                valueView.setText("4 stars and up");
            } else if (rating == 5) {
                setStarImage(starOneButton, R.drawable.ic_star_filled);
                setStarImage(starTwoButton, R.drawable.ic_star_filled);
                setStarImage(starThreeButton, R.drawable.ic_star_filled);
                setStarImage(starFourButton, R.drawable.ic_star_filled);
                setStarImage(starFiveButton, R.drawable.ic_star_filled);
                valueView.setText("5 stars");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the drawable and tints it with the accent color on every call, so filled and empty
     * stars share one color and differ only by drawable. Failures are printed, and the button
     * keeps its old image.
     */
    private static void setStarImage(ImageButton imageButton, int drawable) {
        try {
            imageButton.setImageDrawable(DrawableTinter.tint2(imageButton.getResources().getDrawable(drawable), AppStyles.COLOR_ACCENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No range check is made, and the listener is not called.
     */
    public void setValue(int rating) {
        this.rating = rating;
        updateStars();
    }


    public int getValue() {
        return this.rating;
    }


    public void setRatingUpdateListener(RatingChangeListener listener) {
        this.listener = listener;
    }


    // Tapping the currently selected star lowers the rating by one
    private class StarClickListener implements OnClickListener {

        /**
         * Position of this star, 1 to 5, fixed at construction.
         */
        final int starValue;

        private StarClickListener(int starValue) {
            this.starValue = starValue;
        }

        @Override
        public void onClick(View v) {
            // Example: with rating 3, tapping star 5 sets 5 and tapping star 3 sets 2. With rating
            // 1, tapping star 1 clears the rating to 0.
            if (rating != this.starValue) {
                rating = this.starValue;
            } else {
                rating = this.starValue - 1;
            }

            updateStars();

            // Called after the stars are redrawn, so the view already matches the new value when
            // the listener runs.
            if (listener != null) {
                listener.onRatingChanged(rating);
            }
        }
    }

    public interface RatingChangeListener {
        void onRatingChanged(int newRating);
    }

}
