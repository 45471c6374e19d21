/*
 * Builds the filter and sort screen that edits the app-wide RestaurantFilter taken from
 * App.getInstance(). onCreateView finds the views, labels them and wires their listeners. Then, if
 * a filter exists, it hides the options the filter says not to show and loads the current values
 * into the controls. Switch, rating and distance changes write to the filter and ask a hosting
 * RefineWithTabsActivity to refresh its current fragment. Sort taps change the filter's sort type
 * and recheck the radios through updateSortRadios, without that refresh. Each handler does nothing
 * while the filter is null.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtadex.R;
import com.galtadex.activity.RefineWithTabsActivity;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.model.RestaurantFilter;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.FilterDistanceView;
import com.galtadex.view.FilterRatingView;
import com.galtadex.view.RadioView;
import com.galtadex.view.SwitchView;

public class RefineFiltersFragment extends BaseFragment {

    private static final String TAG = RefineFiltersFragment.class.getSimpleName();

    /**
     * Section headers; their titles and margins are set in onCreateView.
     */
    private CellHeaderView filtersHeader;
    private SwitchView openNowSwitch;
    private SwitchView hasCouponsSwitch;
    private SwitchView isNewSwitch;

    /**
     * These two report changes through listeners instead of clicks; the listener is called with
     * the new int value.
     */
    private FilterRatingView ratingFilter;
    private FilterDistanceView distanceFilter;

    /**
     * The six sort radios act as one group. updateSortRadios keeps exactly one of them checked by
     * setting every one explicitly, not through a RadioGroup.
     */
    private CellHeaderView sortHeader;
    private RadioView sortByDefaultRadio;
    private RadioView sortByDistanceRadio;
    private RadioView sortByDeliveryFeeRadio;
    private RadioView sortByDeliveryMinimumRadio;
    private RadioView sortByRatingRadio;
    private RadioView sortByRestaurantNameRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refine_filters, container, false);

        filtersHeader = view.findViewById(R.id.filtersHV);

        openNowSwitch = view.findViewById(R.id.openNowSV);
        hasCouponsSwitch = view.findViewById(R.id.hasCouponsSV);
        isNewSwitch = view.findViewById(R.id.isNewSV);

        ratingFilter = view.findViewById(R.id.filterRatingView);
        distanceFilter = view.findViewById(R.id.filterDistanceView);

        sortHeader = view.findViewById(R.id.sortHV);
        sortByDefaultRadio = view.findViewById(R.id.sortByDefaultRV);
        sortByDistanceRadio = view.findViewById(R.id.sortByDistanceRV);
        sortByDeliveryFeeRadio = view.findViewById(R.id.sortByDeliveryFeeRV);
        sortByDeliveryMinimumRadio = view.findViewById(R.id.sortByDeliveryMinimumRV);
        sortByRatingRadio = view.findViewById(R.id.sortByRatingValueRV);
        sortByRestaurantNameRadio = view.findViewById(R.id.sortByRestaurantNameRV);

        filtersHeader.setHeader("Filters");
        filtersHeader.setMarginBottom(DeviceInfo.dpToPx(8));

        sortHeader.setHeader("Sort Results By");
        sortHeader.setMarginTop(DeviceInfo.dpToPx(20));
        sortHeader.setMarginBottom(DeviceInfo.dpToPx(8));

        openNowSwitch.setTitle("Open Now");
        // The switch is checked from the filter after the toggle, so it shows the stored value.
        // For example, a stored false becomes true, the switch is checked, and the tabs activity
        // refreshes.
        openNowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getRestaurantFilter() != null){
                    // The new value is the opposite of the stored flag, not of what the switch
                    // currently shows.
                    App.getInstance().getRestaurantFilter().setOpenNowEnabled(!App.getInstance().getRestaurantFilter().isOpenNowEnabled());
                    openNowSwitch.setChecked(App.getInstance().getRestaurantFilter().isOpenNowEnabled());

                    // refresh to show the changes
                    refreshActivity();
                }
            }
        });

        hasCouponsSwitch.setTitle("Has Coupons");
        hasCouponsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getRestaurantFilter() != null){
                    // The "Has Coupons" switch reads and writes the filter's HasDiscountsEnabled
                    // flag, following the same toggle, mirror and refresh steps.
                    App.getInstance().getRestaurantFilter().setHasDiscountsEnabled(!App.getInstance().getRestaurantFilter().isHasDiscountsEnabled());
                    hasCouponsSwitch.setChecked(App.getInstance().getRestaurantFilter().isHasDiscountsEnabled());

                    // refresh to show the changes
                    refreshActivity();
                }
            }
        });

        isNewSwitch.setTitle("New");
        isNewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getRestaurantFilter() != null){
                    // The "New" switch toggles the filter's NewEnabled flag in the same way.
                    App.getInstance().getRestaurantFilter().setNewEnabled(!App.getInstance().getRestaurantFilter().isNewEnabled());
                    isNewSwitch.setChecked(App.getInstance().getRestaurantFilter().isNewEnabled());

                    // refresh to show the changes
                    refreshActivity();
                }
            }
        });

        // The rating int is stored exactly as the view reports it; no range check is made here.
        ratingFilter.setRatingUpdateListener(new FilterRatingView.RatingChangeListener() {
            @Override
            public void onRatingChanged(int rating) {
                if(App.getInstance().getRestaurantFilter() != null){
                    // Unlike the switches, the control's own display is not reset from the filter,
                    // because the view already holds the value it just reported.
                    App.getInstance().getRestaurantFilter().setRating(rating);

                    // refresh to show the changes
                    refreshActivity();
                }
            }
        });

        // The listener is attached even when the distance control is hidden by the visibility step
        // below. It stores the reported distance as is and then refreshes.
        distanceFilter.setDistanceUpdateListener(new FilterDistanceView.DistanceChangeListener() {
            @Override
            public void onDistanceChanged(int distance) {
                if(App.getInstance().getRestaurantFilter() != null){
                    App.getInstance().getRestaurantFilter().setDistance(distance);

                    // refresh to show the changes
                    refreshActivity();
                }
            }
        });

        sortByDefaultRadio.setTitle("Default");
        // Sort choices go through selectSort. Unlike the filter controls, they do not call
        // refreshActivity.
        sortByDefaultRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(RestaurantFilter.SortType.DEFAULT);
            }
        });

        sortByDistanceRadio.setTitle("Distance");
        sortByDistanceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(RestaurantFilter.SortType.DISTANCE);
            }
        });

        sortByDeliveryFeeRadio.setTitle("Delivery Fee");
        sortByDeliveryFeeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(RestaurantFilter.SortType.DELIVERY_FEE);
            }
        });

        sortByDeliveryMinimumRadio.setTitle("Delivery Minimum");
        sortByDeliveryMinimumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(RestaurantFilter.SortType.DELIVERY_MINIMUM);
            }
        });

        sortByRatingRadio.setTitle("Rating");
        sortByRatingRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(RestaurantFilter.SortType.RATING_VALUE);
            }
        });

        sortByRestaurantNameRadio.setTitle("Restaurant Name");
        sortByRestaurantNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(RestaurantFilter.SortType.RESTAURANT_NAME);
            }
        });

        // fill up the elements
        if(App.getInstance().getRestaurantFilter() != null){
            // show the options available
            openNowSwitch.setVisibility(App.getInstance().getRestaurantFilter().isShowOpenNowFilter() ? View.VISIBLE : View.GONE);
            // Visibility is decided once, when the view is created. A later change to the filter's
            // show flags is not picked up until onCreateView runs again.
            hasCouponsSwitch.setVisibility(App.getInstance().getRestaurantFilter().isShowHasDiscountsFilter() ? View.VISIBLE : View.GONE);
            isNewSwitch.setVisibility(App.getInstance().getRestaurantFilter().isShowIsNewFilter() ? View.VISIBLE : View.GONE);
            distanceFilter.setVisibility(App.getInstance().getRestaurantFilter().isShowDistanceFilter() ? View.VISIBLE : View.GONE);

            // Only the delivery fee and delivery minimum sorts can be hidden; the other four
            // radios always stay visible.
            sortByDeliveryFeeRadio.setVisibility(App.getInstance().getRestaurantFilter().isShowSortingByDeliveryFee() ? View.VISIBLE : View.GONE);
            sortByDeliveryMinimumRadio.setVisibility(App.getInstance().getRestaurantFilter().isShowSortingByDeliveryMinimum() ? View.VISIBLE : View.GONE);

            // filters and sorting
            openNowSwitch.setChecked(App.getInstance().getRestaurantFilter().isOpenNowEnabled());
            hasCouponsSwitch.setChecked(App.getInstance().getRestaurantFilter().isHasDiscountsEnabled());
            isNewSwitch.setChecked(App.getInstance().getRestaurantFilter().isNewEnabled());

            // The rating and distance views are loaded from the filter so the screen opens on the
            // stored values.
            ratingFilter.setValue(App.getInstance().getRestaurantFilter().getRating());
            distanceFilter.setDistance(App.getInstance().getRestaurantFilter().getDistance());

            // A sort type that matches none of the six cases, null included, leaves every radio
            // unchanged.
            updateSortRadios(App.getInstance().getRestaurantFilter().getSortType());
        }

        return view;
    }

    /**
     * The filter is written first, then the radios are redrawn from the same value. With no
     * filter, nothing is stored and the radios stay as they were.
     */
    private void selectSort(RestaurantFilter.SortType sort){
        if(App.getInstance().getRestaurantFilter() != null) {
            App.getInstance().getRestaurantFilter().setSortType(sort);
            updateSortRadios(sort);
        }
    }

    /**
     * Each branch sets all six radios, so exactly one ends up checked. For example, DISTANCE
     * checks the distance radio and unchecks the other five. A value outside these branches leaves
     * all six untouched.
     */
    private void updateSortRadios(RestaurantFilter.SortType sort){
        if(sort == RestaurantFilter.SortType.DEFAULT){
            sortByDefaultRadio.setChecked(true);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(false);
            sortByRestaurantNameRadio.setChecked(false);

        }else if(sort == RestaurantFilter.SortType.DISTANCE){
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(true);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(false);
            sortByRestaurantNameRadio.setChecked(false);

        }else if(sort == RestaurantFilter.SortType.DELIVERY_FEE){
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(true);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(false);
            sortByRestaurantNameRadio.setChecked(false);

        }else if(sort == RestaurantFilter.SortType.DELIVERY_MINIMUM){
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(true);
            sortByRatingRadio.setChecked(false);
            sortByRestaurantNameRadio.setChecked(false);

        }else if(sort == RestaurantFilter.SortType.RATING_VALUE){
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(true);
            sortByRestaurantNameRadio.setChecked(false);

        }else if(sort == RestaurantFilter.SortType.RESTAURANT_NAME){
            sortByDefaultRadio.setChecked(false);
            sortByDistanceRadio.setChecked(false);
            sortByDeliveryFeeRadio.setChecked(false);
            sortByDeliveryMinimumRadio.setChecked(false);
            sortByRatingRadio.setChecked(false);
            sortByRestaurantNameRadio.setChecked(true);
        }
    }

    /**
     * Asks the hosting activity to redraw its current tab so the filter change shows at once. The
     * change is already stored in the filter before this runs, so an exception here is only
     * printed and the stored change stays.
     */
    private void refreshActivity(){
        try{
            // Nothing is refreshed unless the host is a RefineWithTabsActivity; a null activity
            // also fails this instanceof test.
            if(getBaseActivity() instanceof RefineWithTabsActivity){
                ((RefineWithTabsActivity) getBaseActivity()).refreshCurrentFragment();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
