/*
 * Shows a short list of recently used restaurants under a white header, with a button that leads
 * to the full list. showRestaurants decides whether the whole block is visible, then
 * addRestaurantRows rebuilds up to three row views and wires the show-more button and the header.
 * Every tap goes to one RecentRestaurantClickListener, which may be set before or after rows are
 * built because each handler reads the field only when tapped.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.util.DeviceInfo;

import java.util.List;

public class RecentRestaurantsView extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = RecentRestaurantsView.class.getSimpleName();

    private ViewGroup rootView;
    private LinearLayout headerLayout;
    private TextView headerText;
    private BMButton showMoreButton;
    private View headerSeparator;
    private LinearLayout containerLayout;
    /**
     * Read at tap time by every handler; while null, taps on rows, the button and the header do
     * nothing.
     */
    private RecentRestaurantClickListener clickListener;

    /**
     * Reports a row tap with the item and its index in the list passed to showRestaurants, or a
     * request to see the full list.
     */
    public interface RecentRestaurantClickListener {
        void onRestaurantClicked(RecentRestaurant restaurant, int position);
        void onShowMoreClicked();
    }

    public RecentRestaurantsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.recent_restaurants_view, this);

        rootView = findViewById(R.id.rootVG);
        headerLayout = findViewById(R.id.headerLayout);
        headerText = findViewById(R.id.headerTV);
        showMoreButton = findViewById(R.id.showMoreBTN);
        headerSeparator = findViewById(R.id.headerSeparatorView);
        containerLayout = findViewById(R.id.containerLayout);

        AppStyles.applyMediumTypeface(headerText);
        headerText.setTextColor(Color.WHITE);
        // Shadow with a 20px blur and a 2dp downward offset, so the white header text stays
        // readable over whatever lies behind the block.
        headerText.setShadowLayer(20f, 0f, DeviceInfo.dpToPx(2), Color.BLACK);

        showMoreButton.setSecondaryButtonMode(0, Color.parseColor("#DDDDDD"));
        showMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        headerSeparator.setBackgroundColor(Color.WHITE);
    }

    public void setRecentRestaurantClickListener(RecentRestaurantClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Null or empty input hides the whole block; otherwise the block is shown and its rows
     * rebuilt. Exceptions are printed and swallowed, so a failure leaves the view as far as it
     * got.
     */
    public void showRestaurants(List<RecentRestaurant> restaurants) {
        try {
            if (restaurants != null && restaurants.size() > 0) {
                rootView.setVisibility(VISIBLE);
                addRestaurantRows(restaurants);

            } else {
                rootView.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRestaurantRows(List<RecentRestaurant> restaurants) {
        try {
            // Drops rows from an earlier call so repeated calls replace rows instead of stacking
            // them.
            containerLayout.removeAllViews();

            int max_count = 3;

            // Caps the rows at three: a list of 5 gives count 3, a list of 2 gives count 2.
            int count = Math.min(max_count, restaurants.size());
            if (count > 0) {
                for (int i=0; i<count; i++) {
                    // Copied to final locals so each click handler keeps its own item and index;
                    // position is the index in the caller's list, 0 to 2.
                    final int position = i;
                    final RecentRestaurant restaurant = restaurants.get(i);
                    RecentRestaurantRowView v = new RecentRestaurantRowView(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    v.setLayoutParams(lp);
                    v.setRecentRestaurant(restaurant);
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null && restaurant != null) {
                                clickListener.onRestaurantClicked(restaurant, position);
                            }
                        }
                    });
                    containerLayout.addView(v);
                }
            }

            // Show-more appears only when items were left out. With 4 or more items, both the
            // button and the whole header open the full list. With 3 or fewer, both are disabled
            // and their listeners cleared, so handlers from an earlier call do not linger.
            if (restaurants.size() > max_count) {
                showMoreButton.setVisibility(VISIBLE);
                showMoreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onShowMoreClicked();
                        }
                    }
                });
                headerLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onShowMoreClicked();
                        }
                    }
                });
                headerLayout.setClickable(true);
            } else {
                showMoreButton.setVisibility(GONE);
                showMoreButton.setOnClickListener(null);
                headerLayout.setOnClickListener(null);
                headerLayout.setClickable(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
