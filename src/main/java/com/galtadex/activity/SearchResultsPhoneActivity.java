/*
 * Shows search results on a phone, with the filter view placed as a drawer over the results. The
 * toolbar filter button and the results header each toggle the drawer. A tap on a result and the
 * back key only close it. An analytics event is sent only when the drawer is about to open.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.fragment.SearchResultsFragment;
import com.galtadex.view.BMDrawerLayout;
import com.galtadex.view.SearchResultsFilterView;

public class SearchResultsPhoneActivity extends SearchResultsBaseActivity {

    private static final String TAG = SearchResultsPhoneActivity.class.getSimpleName();



    private BMDrawerLayout drawerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the lookups below must come before setUpSearch, which needs filterView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results_phone);

        drawerLayout = findViewById(R.id.drawerLayout);

        searchResultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.searchResultsFragment);

        filterView = findViewById(R.id.filterView);

        setUpSearch();

        addToolbarButton(R.drawable.action_bar_filter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The drawer being closed here means this tap opens it, so only openings are
                    // tracked; the label tells the toolbar icon apart from the results header bar.
                    // The try keeps a tracking failure from stopping the toggle.
                    if (!drawerLayout.isDrawerOpen(filterView)) PiwikTracker.trackEvent("search_results", "open_filters", "Icon");
                } catch (Exception e) { e.printStackTrace(); }
                toggleFilterDrawer();
            }
        }, "Filter");


        // set up click listener on search results header
        searchResultsFragment.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!drawerLayout.isDrawerOpen(filterView)) PiwikTracker.trackEvent("search_results", "open_filters", "Bar");
                } catch (Exception e) { e.printStackTrace(); }
                toggleFilterDrawer();
            }
        });

        // set up click listener on search results
        searchResultsFragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap on the results can close the drawer but never opens it.
                    if (drawerLayout.isDrawerOpen(filterView)) drawerLayout.closeDrawer();
                } catch (Exception e) { e.printStackTrace(); }
            }
        });

    }

    /**
     * Opens the drawer to show filterView, or closes it if it is already open.
     */
    private void toggleFilterDrawer() {

        if (drawerLayout.isDrawerOpen(filterView)) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawer(filterView);
        }
    }


    /**
     * Back first closes an open filter drawer; only with the drawer closed does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(filterView)) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


}
