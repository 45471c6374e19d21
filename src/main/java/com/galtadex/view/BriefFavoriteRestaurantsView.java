/*
 * Shows a header and up to three favorite restaurant rows, and hides itself entirely when the list
 * is null or empty. On each call, setRestaurants rebuilds the rows from the end of the list
 * backwards. It wires a show-more action to both the button and the header only when more than
 * three restaurants exist. Row taps report the restaurant together with its index in the given
 * list.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.BriefFavoriteRestaurant;
import com.galtadex.util.DeviceInfo;

import java.util.ArrayList;

public class BriefFavoriteRestaurantsView extends LinearLayout {

    private static final String TAG = BriefFavoriteRestaurantsView.class.getSimpleName();

    //
    // Elements
    //
    private ViewGroup rootView;
    private LinearLayout headerLayout;
    private TextView headerTextView;
    private BMButton showMoreButton;
    private View headerSeparatorView;
    private LinearLayout containerLayout;

    //
    // Properties
    //
    private RestaurantClickListener clickListener;

    //
    // Constructor
    //
    public BriefFavoriteRestaurantsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.brief_favorite_restaurants_view, this);

        this.rootView = findViewById(R.id.rootVG);
        this.headerLayout = findViewById(R.id.headerLayout);
        this.headerTextView = findViewById(R.id.headerTV);
        this.showMoreButton = findViewById(R.id.showMoreBTN);
        this.headerSeparatorView = findViewById(R.id.headerSeparatorView);
        this.containerLayout = findViewById(R.id.containerLayout);

        //===
        // Styles
        //
        AppStyles.applyMediumTypeface(this.headerTextView);
        this.headerTextView.setTextColor(Color.WHITE);
        this.headerTextView.setShadowLayer(20f, 0f, DeviceInfo.dpToPx(2), Color.BLACK);
        this.showMoreButton.setSecondaryButtonMode(0, Color.parseColor("#DDDDDD"));
        this.showMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        this.headerSeparatorView.setBackgroundColor(Color.WHITE);
    }

    //
    // Public
    //
    public void setBriefFavoriteRestaurantClickListener(RestaurantClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRestaurants(ArrayList<BriefFavoriteRestaurant> restaurants) {
        // When hiding, the old rows are not removed; they stay in the container until the next
        // non-empty call rebuilds it.
        if (restaurants != null && restaurants.size() > 0) {
            this.rootView.setVisibility(VISIBLE);
            populateRows(restaurants);
        } else {
            this.rootView.setVisibility(GONE);
        }
    }

    //
    // Private
    //
    private void populateRows(ArrayList<BriefFavoriteRestaurant> restaurants) {
        try {
            // Cleared first so repeated calls replace rows instead of appending to them.
            this.containerLayout.removeAllViews();

            // Shows at most the last three restaurants, newest first
            final int restaurantsToDisplay = Math.min(3, restaurants.size());
            if (restaurantsToDisplay > 0) {
                // Walks back from the last element: for 5 restaurants, 3 are displayed and i runs
                // 4, 3, 2; for 2 restaurants, i runs 1, 0.
                for (int i = restaurants.size() - 1; i >= restaurants.size() - restaurantsToDisplay; i --) {
                    final BriefFavoriteRestaurant restaurant = restaurants.get(i);

                    BriefFavoriteRestaurantRowView view = new BriefFavoriteRestaurantRowView(getContext());
                    view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    view.setBriefFavoriteRestaurant(restaurant);
                    // The index is the position in the given list, not on screen: the top row of a
                    // 5-item list reports 4.
                    final int index = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null element still gets a row, left blank by the row view, and its
                            // clicks are ignored.
                            if (clickListener != null && restaurant != null) {
                                clickListener.onRestaurantClicked(restaurant, index);
                            }
                        }
                    });

                    this.containerLayout.addView(view);
                }
            }

            // Exactly three restaurants shows no button, since every one is already listed; the
            // else branch also removes handlers left over from an earlier, longer list.
            if (restaurants.size() > 3) {
                this.showMoreButton.setVisibility(VISIBLE);
                this.showMoreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onShowMoreClicked();
                        }
                    }
                });
                this.headerLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onShowMoreClicked();
                        }
                    }
                });
                this.headerLayout.setClickable(true);
            } else {
                this.showMoreButton.setVisibility(GONE);
                this.showMoreButton.setOnClickListener(null);
                this.headerLayout.setOnClickListener(null);
                this.headerLayout.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    // Interfaces
    //
    public interface RestaurantClickListener {
        void onShowMoreClicked();

        /**
         * index refers to the position in the list passed to setRestaurants.
         */
        void onRestaurantClicked(BriefFavoriteRestaurant restaurant, int index);
    }
}
