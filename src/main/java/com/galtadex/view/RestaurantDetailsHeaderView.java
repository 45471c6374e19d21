/*
 * Header for a restaurant's details screen, showing its name, a rating and a reviews button. The
 * constructor inflates and styles the views and wires the button to a HeaderClickListener that is
 * looked up at tap time. showDetails fills the views from the business details and decides which
 * optional parts appear.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.model.businessentity.Review;
import com.galtadex.util.RatingChecker;

import java.util.ArrayList;

public class RestaurantDetailsHeaderView extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = RestaurantDetailsHeaderView.class.getSimpleName();

    public interface HeaderClickListener {
        void onReviewsClicked();
    }

    private TextView nameText;
    private RatingViewWithLabels ratingView;
    private BMButton reviewsButton;
    /**
     * May be null; a button tap is then ignored.
     */
    private HeaderClickListener clickListener;

    public RestaurantDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.restaurant_details_header_view, this);

        nameText = findViewById(R.id.restaurantNameTV);
        ratingView = findViewById(R.id.ratingViewWithLabels);
        reviewsButton = findViewById(R.id.reviewsBTN);

        AppStyles.applyMediumTypeface(nameText);
        nameText.setTextColor(AppStyles.COLOR_GREY_DARK);
        ratingView.setLabelVisible(true);
        reviewsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        reviewsButton.setSecondaryButtonMode();

        reviewsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onReviewsClicked();
                }
            }
        });

        // Allows this view to take focus while the screen is in touch mode.
        setFocusableInTouchMode(true);
    }

    public void setRestaurantDetailsHeaderClickListener(HeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The rating view is bound even when it ends up hidden; it shows only if RatingChecker reports
     * a rating available. The reviews button shows only when at least one review exists, so null
     * or empty reviews hide it. A null details object throws inside the try and is printed,
     * leaving the views unchanged.
     */
    public void showDetails(BusinessDetails details, ArrayList<Review> reviews) {
        try {
            nameText.setText(details.getBusinessName());
            ratingView.bindBusinessRestaurant(details);
            ratingView.setVisibility(RatingChecker.isAvailable(details) ? VISIBLE : GONE);
            reviewsButton.setVisibility(reviews != null && reviews.size() > 0 ? VISIBLE : GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
