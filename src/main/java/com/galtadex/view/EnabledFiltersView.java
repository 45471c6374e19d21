/*
 * Turns the app's current RestaurantFilter into a short comma-separated summary and shows it in
 * one text view, hiding the view when nothing is active. refresh reads the filter from App each
 * time it runs, so the host must call it after filters change. describeFilters is static and can
 * be used on its own.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.model.RestaurantFilter;

import org.apache.commons.lang3.StringUtils;

public class EnabledFiltersView extends RelativeLayout {

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = EnabledFiltersView.class.getSimpleName();

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private TextView filtersView;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public EnabledFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.enabled_filters_view, this);

        filtersView = findViewById(R.id.enabledFiltersTV);

        AppStyles.applyLightTypeface(filtersView);
        filtersView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void refresh() {
        String desc = describeFilters(App.getInstance().getRestaurantFilter());
        filtersView.setText(desc);
        // An empty summary collapses the view with GONE, so it takes no layout space.
        filtersView.setVisibility((desc != null && desc.length() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds at most one sort label, then each enabled flag in a fixed order, with every piece
     * ending in ", ". A null filter, or one with no matching sort and no flags, gives an empty
     * string.
     */
    public static String describeFilters(RestaurantFilter settings) {
        StringBuilder sb = new StringBuilder();
        if (settings != null) {
            // Sort types other than these four add no sort label.
            if (settings.getSortType() == RestaurantFilter.SortType.DELIVERY_FEE) {
                sb.append("Sorted by Fee, ");
            } else if (settings.getSortType() == RestaurantFilter.SortType.DELIVERY_MINIMUM) {
                sb.append("Sorted by Minimum, ");
            } else if (settings.getSortType() == RestaurantFilter.SortType.DISTANCE) {
                sb.append("Sorted by Distance, ");
            } else if (settings.getSortType() == RestaurantFilter.SortType.RATING_VALUE) {
                sb.append("Sorted by Rating, ");
            }
            if (settings.isOpenNowEnabled()) {
                sb.append("Open Now, ");
            }
            if (settings.isFreeDelivery()) {
                sb.append("Free Delivery, ");
            }
            if (settings.isHasDiscountsEnabled()) {
                sb.append("Has Coupons, ");
            }
            if (settings.isDeliveryOnly()) {
                sb.append("Delivery Only, ");
            }
        }
        // Trim removes the trailing space, then removeEnd drops the last comma. For example,
        // "Sorted by Fee, Open Now, " becomes "Sorted by Fee, Open Now," and then "Sorted by Fee,
        // Open Now".
        String rval = sb.toString().trim();
        rval = StringUtils.removeEnd(rval, ",");
        return rval;
    }

}
