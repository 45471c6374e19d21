/*
 * Shows a restaurant's name, rating and list of reviews taken from serialized intent extras,
 * finishing at once with an error when the restaurant extra is missing. onCreate styles and fills
 * the name, binds the rating view and hides it when RatingChecker reports no rating, and backs a
 * vertical RecyclerView with a ReviewAdapter over the passed list. When that list is null or
 * empty, a "No reviews yet" message is shown.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.ReviewAdapter;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.AppStyles;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.model.businessentity.Review;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.RatingChecker;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.RatingViewWithLabels;

import java.util.ArrayList;
import java.util.Map;

public class ReviewsActivity extends BaseActivity {

    private final static String tag = ReviewsActivity.class.getSimpleName();

    private TextView restaurantNameView;

    private RatingViewWithLabels ratingView;

    private RecyclerView reviewsRecycler;

    private PermanentMessageView messageView;


    private ReviewAdapter adapter;

    private BusinessDetails restaurant;

    private ArrayList<Review> reviewList;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean lockPortraitOrientation() {
        return DeviceInfo.isNotTablet();
    }

    /**
     * Uses the same extra keys, "Restaurant" and "ReviewList", that onCreate and
     * getCustomDimensions read; launch failures are printed and swallowed.
     */
    public static void launch(BaseActivity activity, BusinessDetails restaurant, ArrayList<Review> reviewList) {
        try {
            Intent intent = new Intent(activity, ReviewsActivity.class);
            intent.putExtra("Restaurant", restaurant);
            intent.putExtra("ReviewList", reviewList);
            // CLEAR_TOP with SINGLE_TOP reuses an existing ReviewsActivity in the task and removes
            // any activities above it, so its onCreate does not run again and it keeps showing its
            // earlier data.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Started without a request code, so no result goes back to the caller.
            activity.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Reads from the intent rather than the field, so the result does not depend on
                // onCreate having run.
                BusinessDetails be = (BusinessDetails) getIntent().getExtras().getSerializable("Restaurant");
                if (be != null) {
                    return CustomDimensions.buildDimensions((int) be.getBusinessEntityID());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);

        restaurantNameView = findViewById(R.id.restaurantNameTV);
        ratingView = findViewById(R.id.ratingViewWithLabels);
        reviewsRecycler = findViewById(R.id.recyclerView);
        messageView = findViewById(R.id.permanentMessageView);

        // get data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            restaurant = (BusinessDetails) extras.getSerializable("Restaurant");
            reviewList = (ArrayList<Review>) extras.getSerializable("ReviewList");
        }

        // The return is required because finish does not stop onCreate, and the bindings below
        // dereference restaurant.
        if (restaurant == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Reviews");

        AppStyles.applyMediumTypeface(restaurantNameView);
        restaurantNameView.setTextColor(AppStyles.COLOR_GREY_DARK);
        restaurantNameView.setText(restaurant.getBusinessName());
        // rating view
        ratingView.setLabelVisible(true);
        ratingView.bindBusinessRestaurant(restaurant);
        ratingView.setVisibility(RatingChecker.isAvailable(restaurant) ? View.VISIBLE : View.GONE);
        // recycler view
        reviewsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // reviewList is null here when the extra was absent, and the adapter receives it as is.
        adapter = new ReviewAdapter(this, reviewList);
        reviewsRecycler.setAdapter(adapter);

        // Null and empty lists are treated alike; the recycler stays in place while the message
        // view is shown.
        if (reviewList != null && reviewList.size() > 0) {
            messageView.setVisibility(View.GONE);
        }
        else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setMessage("No reviews yet");
        }
    }
}
