/*
 * Builds the filter panel from a layout and wires four toggle switches and five sort radios to the
 * RestaurantFilter returned by App.getInstance(). Each click first edits that shared filter, then
 * sets the control from the stored value, and only then calls onFiltersChanged, so a listener
 * reading the filter sees the new state. Every handler does nothing when App returns no filter.
 * refreshFromSettings works in the opposite direction, copying the stored filter into every
 * control, and the reset button relies on it after installing a fresh default filter. The sort
 * radios are kept mutually exclusive by setSortByAppearance, not by a radio group.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.RestaurantFilter;
import com.galtadex.model.RestaurantFilter.SortType;
import com.galtadex.util.DisplayUtils;

/**
 * Filter and sort panel for search results. It reads and writes the shared RestaurantFilter held by
 * App, and reports changes through FilterChangeListener.
 */
public class SearchResultsFilterView extends LinearLayout {

    // Logging.
    private static final String TAG = SearchResultsFilterView.class.getSimpleName();

    private SwitchView openNowSwitch;
    private SwitchView freeDeliverySwitch;
    private SwitchView hasCouponsSwitch;
    private SwitchView deliveryOnlySwitch;
    private TextView sortHeaderView;
    private RadioView sortByDefaultRadio;
    private RadioView sortByDistanceRadio;
    private RadioView sortByDeliveryFeeRadio;
    private RadioView sortByDeliveryMinimumRadio;
    private RadioView sortByRatingRadio;
    private BMButton resetButton;
    private ShadowView shadowView;

    public SearchResultsFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated into this view before the lookups below, or they would
        // return null.
        inflate(context, R.layout.search_results_filter_view, this);

        openNowSwitch = findViewById(R.id.openNowSV);
        freeDeliverySwitch = findViewById(R.id.freeDeliverySV);
        hasCouponsSwitch = findViewById(R.id.hasCouponsSV);
        deliveryOnlySwitch = findViewById(R.id.deliveryOnlySV);
        sortHeaderView = findViewById(R.id.sortHeaderTV);
        sortByDefaultRadio = findViewById(R.id.sortByDefaultRV);
        sortByDistanceRadio = findViewById(R.id.sortByDistanceRV);
        sortByDeliveryFeeRadio = findViewById(R.id.sortByDeliveryFeeRV);
        sortByDeliveryMinimumRadio = findViewById(R.id.sortByDeliveryMinimumRV);
        sortByRatingRadio = findViewById(R.id.sortByRatingValueRV);
        resetButton = findViewById(R.id.resetBTN);
        shadowView = findViewById(R.id.shadowView);

        // Configure all backgrounds, colors, etc...
        AppStyles.applyMediumTypeface(sortHeaderView);
        sortHeaderView.setTextColor(AppStyles.COLOR_GREY_DARK);
        sortHeaderView.setBackgroundColor(AppStyles.COLOR_OFF_WHITE);
        resetButton.setNegative();

        // Reset button functionality.
        resetButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The settings are replaced with a new default RestaurantFilter object rather than
                // each field being cleared. refreshFromSettings then redraws every control from
                // that object. Note that it also fires onFiltersChanged, so a listener sees
                // onFiltersChanged first and then onFiltersReset.
                App.getInstance().setRestaurantFilter(new RestaurantFilter());
                refreshFromSettings();
                if (filterChangeListener != null) {
                    filterChangeListener.onFiltersReset();
                }

                // Analytics for resetting filters.
                PiwikTracker.trackEvent("search_results", "reset_filters");
            }
        });

        // Switch functionality.

        openNowSwitch.setTitle("Open Now");
        openNowSwitch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // With no filter in App, this handler changes nothing and fires no event.
                if (App.getInstance().getRestaurantFilter() != null) {
                    // Toggles by reading the stored flag and writing its negation, then checks the
                    // switch from the stored value rather than from the switch's own state, so the
                    // control mirrors the filter. For example, stored false becomes true and the
                    // switch is set checked.
                    App.getInstance().getRestaurantFilter().setOpenNowEnabled(!App.getInstance().getRestaurantFilter().isOpenNowEnabled());
                    openNowSwitch.setChecked(App.getInstance().getRestaurantFilter().isOpenNowEnabled());
                    if (filterChangeListener != null) {
                        filterChangeListener.onFiltersChanged();
                    }
                }
            }
        });

        freeDeliverySwitch.setTitle("Free Delivery");
        freeDeliverySwitch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (App.getInstance().getRestaurantFilter() != null) {
                    // Same read-negate-write-then-mirror order as Open Now, applied to the free
                    // delivery flag.
                    App.getInstance().getRestaurantFilter().setFreeDelivery(!App.getInstance().getRestaurantFilter().isFreeDelivery());
                    freeDeliverySwitch.setChecked(App.getInstance().getRestaurantFilter().isFreeDelivery());
                    if (filterChangeListener != null) {
                        filterChangeListener.onFiltersChanged();
                    }
                }
            }
        });

        hasCouponsSwitch.setTitle("Has Coupons");
        hasCouponsSwitch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (App.getInstance().getRestaurantFilter() != null) {
                    // The "Has Coupons" switch is backed by the filter's discounts flag; there is
                    // no separate coupon field.
                    App.getInstance().getRestaurantFilter().setHasDiscountsEnabled(!App.getInstance().getRestaurantFilter().isHasDiscountsEnabled());
                    hasCouponsSwitch.setChecked(App.getInstance().getRestaurantFilter().isHasDiscountsEnabled());
                    if (filterChangeListener != null) {
                        filterChangeListener.onFiltersChanged();
                    }
                }
            }
        });

        deliveryOnlySwitch.setTitle("Delivery Only");
        deliveryOnlySwitch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (App.getInstance().getRestaurantFilter() != null) {
                    // Same toggle pattern, applied to the delivery-only flag.
                    App.getInstance().getRestaurantFilter().setDeliveryOnly(!App.getInstance().getRestaurantFilter().isDeliveryOnly());
                    deliveryOnlySwitch.setChecked(App.getInstance().getRestaurantFilter().isDeliveryOnly());
                    if (filterChangeListener != null) {
                        filterChangeListener.onFiltersChanged();
                    }
                }
            }
        });

        // Radio button functionality.

        sortByDefaultRadio.setTitle("Default");
        sortByDefaultRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Each radio goes through setSortType, so storing, redrawing and notifying stay in
                // one place for all five options.
                setSortType(SortType.DEFAULT);
            }
        });

        sortByDistanceRadio.setTitle("Distance");
        sortByDistanceRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setSortType(SortType.DISTANCE);
            }
        });

        sortByDeliveryFeeRadio.setTitle("Delivery Fee");
        sortByDeliveryFeeRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setSortType(SortType.DELIVERY_FEE);
            }
        });

        sortByDeliveryMinimumRadio.setTitle("Delivery Minimum");
        sortByDeliveryMinimumRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setSortType(SortType.DELIVERY_MINIMUM);
            }
        });

        sortByRatingRadio.setTitle("Rating");
        sortByRatingRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setSortType(SortType.RATING_VALUE);
            }
        });

        // The shadow is shown only when DisplayUtils reports support. GONE, unlike INVISIBLE, also
        // removes it from layout so it takes no space.
        if (DisplayUtils.isShadowSupported()) {
            // Show the shadow view.
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the chosen sort type, redraws the radios from it, then notifies. Clicking the already
     * selected radio still fires onFiltersChanged. With no filter in App, nothing is stored,
     * redrawn or fired.
     */
    private void setSortType(SortType sortType) {
        if (App.getInstance().getRestaurantFilter() != null) {
            App.getInstance().getRestaurantFilter().setSortType(sortType);
            setSortByAppearance(sortType);
            if (filterChangeListener != null) {
                filterChangeListener.onFiltersChanged();
            }
        }
    }

    /**
     * For each of the five listed types, exactly one radio ends up checked and the other four
     * unchecked. For example, DISTANCE checks only sortByDistanceRadio. Any other value, including
     * null, matches no branch and leaves the radios as they were. A new SortType therefore needs
     * its own branch here.
     */
    private void setSortByAppearance(SortType sortType) {
        if (sortType == SortType.DEFAULT) {
            sortByDefaultRadio.setChecked(true);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(false);
        } else if (sortType == SortType.DISTANCE) {
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(true);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(false);
        } else if (sortType == SortType.DELIVERY_FEE) {
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(true);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(false);
        } else if (sortType == SortType.DELIVERY_MINIMUM) {
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(true);
            sortByRatingRadio.setChecked(false);
        } else if (sortType == SortType.RATING_VALUE) {
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(true);
        }
    }

    /**
     * Handles any filter change events.
     */
    public interface FilterChangeListener {

        /**
         * Fired without arguments, to indicate that one or more filter settings may have changed.
         */
        void onFiltersChanged();

        /**
         * Fired without arguments, to indicate that the filters have been reset.
         */
        void onFiltersReset();
    }

    /**
     * Null until setOnFilterChangeListener is called. Every place that fires an event checks it
     * first, so events are simply skipped without a listener.
     */
    private FilterChangeListener filterChangeListener;

    /** Sets the filter change listener to handle change events. */
    public void setOnFilterChangeListener(FilterChangeListener filterChangeListener) {
        // Replaces any earlier listener. Passing null stops both onFiltersChanged and
        // onFiltersReset.
        this.filterChangeListener = filterChangeListener;
    }

    /** The view will sync with all current settings from the App object. */
    public void refreshFromSettings() {
        // With no filter in App, the controls keep their current state and no event fires.
        if (App.getInstance().getRestaurantFilter() != null) {
            openNowSwitch.setChecked(App.getInstance().getRestaurantFilter().isOpenNowEnabled());
            freeDeliverySwitch.setChecked(App.getInstance().getRestaurantFilter().isFreeDelivery());
            hasCouponsSwitch.setChecked(App.getInstance().getRestaurantFilter().isHasDiscountsEnabled());
            deliveryOnlySwitch.setChecked(App.getInstance().getRestaurantFilter().isDeliveryOnly());
            // Reuses the same helper as the radio clicks, so the checked radio always comes from
            // the stored sort type.
            setSortByAppearance(App.getInstance().getRestaurantFilter().getSortType());

            // Fires even when no value actually changed, so every refresh, including the one done
            // by reset, notifies the listener.
            if (filterChangeListener != null) {
                filterChangeListener.onFiltersChanged();
            }
        }
    }

}
