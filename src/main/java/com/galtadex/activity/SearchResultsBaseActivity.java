/*
 * Sets up a search screen that joins a results fragment, a filter view and a search session. A
 * subclass assigns searchResultsFragment and filterView, then calls setUpSearch. That call reads
 * the filter from the launching intent, or makes a default one, and stores it on App before wiring
 * the filter view and creating the receiver. The receiver is registered in onResume and
 * unregistered in onPause. Its listener passes each search phase on to the fragment. The shared
 * search results on App are cleared on destroy unless instance state was saved first.
 */
package com.galtadex.activity;

import android.os.Bundle;

import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.fragment.SearchResultsFragment;
import com.galtadex.model.RestaurantFilter;
import com.galtadex.networking.SearchService;
import com.galtadex.view.SearchResultsFilterView;

public class SearchResultsBaseActivity extends BaseActivity {

    private static final String TAG = SearchResultsBaseActivity.class.getSimpleName();


    protected SearchResultsFragment searchResultsFragment;
    protected SearchResultsFilterView filterView;

    private SearchService.SearchReceiver searchReceiver;



    /**
     * Each callback only forwards to the fragment, and the null checks drop events that arrive
     * before a subclass has assigned the fragment.
     */
    private SearchService.SearchListener searchListener = new SearchService.SearchListener() {
        @Override
        public void onSearchStart() {
            if (searchResultsFragment != null) {
                searchResultsFragment.showLoadingState();
            }
        }

        @Override
        public void onSearchInProgress() {
            if (searchResultsFragment != null) {
                searchResultsFragment.showResults();
            }
        }

        @Override
        public void onSearchEnd(int totalResults, String filterDescription) {
            if (searchResultsFragment != null) {
                // The location is read from App's shared search results when the search ends, not
                // captured when it starts.
                searchResultsFragment.onSearchFinished(totalResults, filterDescription, App.getInstance().searchResults.getLocation());
            }
        }
    };

    /**
     * A filter change re-applies filters in the fragment, while a reset restores the fragment's
     * search text instead.
     */
    private SearchResultsFilterView.FilterChangeListener filterChangeListener = new SearchResultsFilterView.FilterChangeListener() {
        @Override
        public void onFiltersChanged() {
            if (searchResultsFragment != null) {
                searchResultsFragment.applyFilters();
            }
        }

        @Override
        public void onFiltersReset() {
            if (searchResultsFragment != null) {
                searchResultsFragment.restoreSearchText();
            }
        }
    };



    /**
     * Precondition: filterView must already be assigned, because it is dereferenced without a
     * check; searchResultsFragment may still be null.
     */
    protected final void setUpSearch() {

        RestaurantFilter filterSettings = null;

        try {
            Bundle extras = getIntent().getExtras();
            // A missing key gives null, and a value of another type throws inside the try; both
            // cases fall through to a default RestaurantFilter.
            if (extras != null) filterSettings = (RestaurantFilter) extras.getSerializable("SearchResultsFilter");
        } catch (Exception e) {
            e.printStackTrace();  // show no error message
        }

        if (filterSettings == null) filterSettings = new RestaurantFilter();

        // The filter is stored on App before the toolbar and filter view are set up below.
        App.getInstance().setRestaurantFilter(filterSettings);

        prepareToolbar();

        // set up
        filterView.setOnFilterChangeListener(filterChangeListener);
        filterView.refreshFromSettings();

        // create search session
        searchReceiver = new SearchService.SearchReceiver(this, searchListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (searchResultsFragment != null) searchResultsFragment.refreshResults();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume search session
        if (searchReceiver != null) searchReceiver.register();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pause search session
        if (searchReceiver != null) searchReceiver.unregister();
    }

    /**
     * Cancels every pending search request and empties the shared restaurant list, so a new search
     * does not mix with the old one.
     */
    protected void releaseSearch() {
        // cancel any previous search service request
        SearchService.cancelAll();

        // make sure there are no previous search results saved
        App.getInstance().searchResults.clearRestaurants();

    }

    /**
     * This is set once onSaveInstanceState has run, for example before a configuration change, and
     * is never reset.
     */
    private boolean stateSaved = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When state was saved, the shared results are kept for the recreated screen; on a plain
        // finish they are cleared.
        if (!stateSaved) {
            App.getInstance().searchResults.clearRestaurants();
        }
    }

}
