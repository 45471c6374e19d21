/*
 * Shows restaurant search results kept in the App singleton. It starts a search through
 * SearchService when those results are missing, empty or stale, and reports result content and
 * restaurant opens to PiwikTracker. onCreateView builds the adapter with one listener per cell
 * type and a SearchReceiver that is registered only between onResume and onPause, so start,
 * progress and end callbacks reach searchListener while the fragment is in front. Each time the
 * fragment is shown, refreshView rebuilds the action bar settings view, matches the progress bar
 * to the running search and reloads the adapter. Cell listeners open other screens, or reset
 * filters or clear the keyword and then call refreshView again.
 */
package com.galtadex.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.SearchResultsAdapter;
import com.galtadex.activity.HomeDrawerBaseActivity;
import com.galtadex.activity.KeywordSuggestionsActivity;
import com.galtadex.activity.RefineWithTabsActivity;
import com.galtadex.activity.SearchResultsFeedbackActivity;
import com.galtadex.activity.SearchSettingsActivity;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.OrderTypeSettings;
import com.galtadex.model.SearchFeedback;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.SearchService;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BriefRestaurantCell;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.SearchResultUserRestaurantCollectionCell;
import com.galtadex.view.SearchResultsFeedbackCell;
import com.galtadex.view.SearchResultsKeywordCell;
import com.galtadex.view.SearchResultsNoMatchForFiltersCell;
import com.galtadex.view.SearchResultsRefineCell;
import com.galtadex.view.SearchResultsUpgradeAvailableCell;
import com.galtadex.view.SearchSettingsView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NestedSearchFragment extends BaseFragment {
    private static final String TAG = NestedSearchFragment.class.getSimpleName();

    private SearchResultsAdapter adapter;
    private PermanentMessageView permanentMessageView;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * Delivers search lifecycle callbacks to searchListener. It is created in onCreateView and
     * registered or unregistered by onResume and onPause.
     */
    private SearchService.SearchReceiver searchService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nested_search, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        permanentMessageView = view.findViewById(R.id.permanentMessageView);
        // The listener fields passed here are set by field initializers when the fragment is
        // constructed, before onCreateView runs, so none of them is null at this point.
        adapter = new SearchResultsAdapter(getContext(), upgradeListener, keywordListener, recentListener, favoriteListener, refineListener, restaurantListener, feedbackListener, noMatchListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // SRC_IN keeps the spinner's shape but replaces its color with the app green.
        progressBar.getIndeterminateDrawable().setColorFilter(AppStyles.COLOR_GREEN, PorterDuff.Mode.SRC_IN);

        searchService = new SearchService.SearchReceiver(getContext(), searchListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so search callbacks are only subscribed while the
        // fragment is resumed.
        if (searchService != null) {
            searchService.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchService != null) {
            searchService.unregister();
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        refreshView();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // INVISIBLE keeps the bar's layout space, so hiding it does not shift the list the way
        // GONE would.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void refreshView() {
        try {
            // A new settings view is built and refreshed on every call, so the action bar reflects
            // the current search settings each time the fragment is shown.
            SearchSettingsView searchSettingsView = new SearchSettingsView(getContext());
            searchSettingsView.refresh();
            searchSettingsView.setOnSearchSettingsViewClickListener(new SearchSettingsView.SearchSettingsClickListener() {
                @Override
                public void onSettingsClick() {
                    try {
                        SearchSettingsActivity.start(getBaseActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            getBaseActivity().setActionBarCustomView(searchSettingsView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reads the static in-progress state instead of relying on callbacks, so a search
            // started while the receiver was unregistered still shows progress.
            if (SearchService.isInProgress()) {
                showProgress();
            } else {
                hideProgress();
            }
            if (App.getInstance().searchResults != null && App.getInstance().searchResults.getLocation() != null) {
                // A search is needed when results exist for a location but hold no restaurants or
                // are stale. For example, 0 restaurants or a stale list starts SearchService,
                // while 12 fresh restaurants are only redisplayed.
                boolean needSearch = (App.getInstance().searchResults.getRestaurants() == null
                        || App.getInstance().searchResults.getRestaurants().size() == 0
                        || App.getInstance().searchResults.isStale());
                if (needSearch) {
                    SearchService.start(getContext());
                }
                // The current items load even when a new search has just started, so older results
                // stay visible until progress or end callbacks reload them.
                if (adapter != null) {
                    adapter.loadItems();
                }

                //Track filtered content
                if (!needSearch && RefineWithTabsActivity.isShowing) {
                    trackSearchResults("filter");
                }
            }

            // The flag is cleared on every refresh, even when there are no results or location, so
            // one return from the refine screen yields at most one "filter" event.
            RefineWithTabsActivity.isShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SearchResultsUpgradeAvailableCell.UpgradeCellListener upgradeListener = new SearchResultsUpgradeAvailableCell.UpgradeCellListener() {
        @Override
        public void onUpgradeClick() {
            try {
                // Opens the update download URL with ACTION_VIEW. Any exception, such as missing
                // update info, shows a toast instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.getInstance().updateInfo.getDownloadURL()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            }
        }
    };
    private SearchService.SearchListener searchListener = new SearchService.SearchListener() {
        @Override
        public void onSearchStart() {
            try {
                showProgress();
                // Hides a network error message left by an earlier failed search once a new search
                // begins.
                permanentMessageView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSearchInProgress() {
            try {
                if (App.getInstance().searchResults != null
                        && App.getInstance().searchResults.getRestaurants() != null) {
                    int size = App.getInstance().searchResults.getRestaurants().size();
                    // Reloads only while the partial result count is within 10–30, 100–120 or
                    // 300–320. For example, a progress tick at 25 restaurants refreshes the list,
                    // while ticks at 50 or 200 do not.
                    if (((size >= 10 && size <= 30)
                            || (size >= 100 && size <= 120)
                            || (size >= 300 && size <= 320))
                            && adapter != null) {
                        adapter.loadItems();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSearchEnd(int result, String message) {
            try {
                // Whatever the result, the spinner stops and the adapter shows the current results
                // before the result code is handled.
                hideProgress();
                if (adapter != null) {
                    adapter.loadItems();
                }

                // 1 is treated as success and reported as "api". -1 is a network problem. Any
                // other code shows the server message in an error dialog.
                if (result == 1) {
                    trackSearchResults("api");
                } else if (result == -1) {
                    //Network connection problem
                    if (App.getInstance().searchResults != null) {
                        // With the restaurants cleared, a later refreshView sees an empty list and
                        // starts a new search.
                        App.getInstance().searchResults.clearRestaurants();
                    }
                    permanentMessageView.setVisibility(View.VISIBLE);
                    permanentMessageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                permanentMessageView.setVisibility(View.GONE);
                                showProgress();
                                // Retry hides the message and restarts the search, and its end
                                // arrives at onSearchEnd again.
                                SearchService.start(getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    DialogHelper.showErrorDialog(getBaseActivity(), message, "Oops, internal error!", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private SearchResultsKeywordCell.KeywordCellListener keywordListener = new SearchResultsKeywordCell.KeywordCellListener() {
        @Override
        public void onSearchClick() {
            try {
                Fragment parent = getParentFragment();
                // A null parent fails the instanceof test, so keyword suggestions only open when
                // this fragment sits inside HomeAndSearchFragment.
                if (parent != null && parent instanceof HomeAndSearchFragment) {
                    KeywordSuggestionsActivity.start((HomeAndSearchFragment) parent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClearClick() {
            App.getInstance().setSearchKeyword("");
            // refreshView rebuilds the settings view and reloads the adapter so the cleared
            // keyword takes effect immediately.
            refreshView();
        }
    };
    private SearchResultUserRestaurantCollectionCell.CollectionCellListener recentListener = new SearchResultUserRestaurantCollectionCell.CollectionCellListener() {
        @Override
        public void onHeaderClick() {
            try {
                BaseActivity activity = getBaseActivity();
                // The header jumps to the full recents list only when the host activity is a
                // HomeDrawerBaseActivity; otherwise the tap does nothing.
                if (activity != null && activity instanceof HomeDrawerBaseActivity) {
                    HomeDrawerBaseActivity baseActivity = (HomeDrawerBaseActivity) activity;
                    baseActivity.showFragment(RecentRestaurantsFragment.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRestaurantClick(BriefRestaurant briefRestaurant) {
            if (briefRestaurant != null) {
                MenuNavigator.openRestaurantMenu(getBaseActivity(), briefRestaurant.getBusinessEntityID(), briefRestaurant.getBusinessEntityGUID());
                // The type label "recent" separates these opens from favorites and search results
                // in analytics.
                trackRestaurantOpen("recent", briefRestaurant.getBusinessEntityID());
            }
        }
    };
    private SearchResultUserRestaurantCollectionCell.CollectionCellListener favoriteListener = new SearchResultUserRestaurantCollectionCell.CollectionCellListener() {
        @Override
        public void onHeaderClick() {
            try {
                BaseActivity activity = getBaseActivity();
                if (activity != null && activity instanceof HomeDrawerBaseActivity) {
                    HomeDrawerBaseActivity baseActivity = (HomeDrawerBaseActivity) activity;
                    // Same as the recents header, but it shows FavoritesFragment.
                    baseActivity.showFragment(FavoritesFragment.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRestaurantClick(BriefRestaurant briefRestaurant) {
            if (briefRestaurant != null) {
                MenuNavigator.openRestaurantMenu(getBaseActivity(), briefRestaurant.getBusinessEntityID(), briefRestaurant.getBusinessEntityGUID());
                trackRestaurantOpen("favorite", briefRestaurant.getBusinessEntityID());
            }
        }
    };
    private SearchResultsRefineCell.RefineCellListener refineListener = new SearchResultsRefineCell.RefineCellListener() {
        @Override
        public void onRefineClick() {
            RefineWithTabsActivity.start(getBaseActivity());
        }
    };
    private BriefRestaurantCell.OnRestaurantPositionClickListener restaurantListener = new BriefRestaurantCell.OnRestaurantPositionClickListener() {
        @Override
        public void onClick4(BriefRestaurant briefRestaurant, int position) {
            if (briefRestaurant != null) {
                MenuNavigator.openRestaurantMenu(getBaseActivity(), briefRestaurant.getBusinessEntityID(), briefRestaurant.getBusinessEntityGUID());
                // The list position is passed to this callback, but only the restaurant's ID and
                // GUID are used, and the open is tagged "search_results".
                trackRestaurantOpen("search_results", briefRestaurant.getBusinessEntityID());
            }
        }
    };
    private SearchResultsFeedbackCell.FeedbackCellListener feedbackListener = new SearchResultsFeedbackCell.FeedbackCellListener() {
        @Override
        public void onSuggestClick() {
            try {
                // Builds the feedback payload from the current search results. Any failure in
                // building it or starting the screen shows a toast.
                SearchFeedback feedback = SearchFeedback.fromSearch(App.getInstance().searchResults);
                SearchResultsFeedbackActivity.start(getBaseActivity(), feedback);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            }
        }
    };
    private SearchResultsNoMatchForFiltersCell.NoMatchFiltersListener noMatchListener = new SearchResultsNoMatchForFiltersCell.NoMatchFiltersListener() {
        @Override
        public void onResetClick() {
            if (App.getInstance().getRestaurantFilter() != null) {
                // After the reset, refreshView reloads the adapter so the no-match cell is
                // replaced by the unfiltered results.
                App.getInstance().getRestaurantFilter().reset();
            }
            refreshView();
        }

        @Override
        public void onUpdateClick() {
            RefineWithTabsActivity.start(getBaseActivity());
        }
    };

    private void trackRestaurantOpen(String type, int id) {
        // Category "home_search", action "restaurant_open", with the source type as label and the
        // business entity ID as value.
        PiwikTracker.trackEvent("home_search", "restaurant_open", type, id);
    }

    private void trackSearchResults(String context) {
        try {
            // Both the results and the filter are read below, so without either no event is sent.
            if (App.getInstance().searchResults == null || App.getInstance().getRestaurantFilter() == null) {
                return;
            }

            //Search params
            JSONArray bidList = new JSONArray();
            if (App.getInstance().searchResults.getRestaurants() != null) {
                for (BriefRestaurant restaurant : App.getInstance().searchResults.getRestaurants()) {
                    bidList.put(restaurant.getBusinessEntityID());
                }
            }
            // Checks are made in order, so a location reporting several kinds is classed by the
            // first match. With no location or no match, the value stays "unknown".
            String addressType = "unknown";
            if (App.getInstance().searchResults.getLocation() != null) {
                if (App.getInstance().searchResults.getLocation().isCurrentLocation()) {
                    addressType = "current_location";
                } else if (App.getInstance().searchResults.getLocation().isUserAddress()) {
                    addressType = "user_address";
                } else if (App.getInstance().searchResults.getLocation().isGeocodeResult()) {
                    addressType = "autocomplete";
                }
            }
            String orderType = "unknown";
            // Code 1 maps to "pickup", 2 to "delivery", and any other code stays "unknown".
            int orderTypeCode = OrderTypeSettings.getSearchOrderType();
            if (orderTypeCode == 1) {
                orderType = "pickup";
            } else if (orderTypeCode == 2) {
                orderType = "delivery";
            }
            int orderTime = 0;
            if (App.getInstance().searchResults.getDate() == null) {
                orderTime = 0;
            } else {
                // This difference is in milliseconds until the search date. For example, a date 90
                // minutes ahead gives 5,400,000 / 60000 = 90. A date now or in the past gives -1,
                // and no date gives 0.
                long minutesLong = (App.getInstance().searchResults.getDate().getTime() - new Date().getTime());
                if (minutesLong > 0) {
                    orderTime = (int) (minutesLong / 60000);
                } else {
                    orderTime = -1;
                }
            }
            JSONObject searchParams = new JSONObject();
            searchParams.put("bid_list", bidList);
            searchParams.put("address_type", addressType);
            searchParams.put("order_type", orderType);
            searchParams.put("order_time", orderTime);

            //Filter params
            String keywordTyped = "";
            if (App.getInstance().searchResults.getSearchQuery() != null) {
                keywordTyped = App.getInstance().searchResults.getSearchQuery();
            }
            // Sent as an empty string, since nothing in this method assigns it another value.
            String keywordPredefined = "";
            int hasCoupons = App.getInstance().getRestaurantFilter().isHasDiscountsEnabled() ? 1 : 0;
            int isNew = App.getInstance().getRestaurantFilter().isNewEnabled() ? 1 : 0;
            int isOpenNow = App.getInstance().getRestaurantFilter().isOpenNowEnabled() ? 1 : 0;
            int rating = App.getInstance().getRestaurantFilter().getRating();
            float distance = 0.5f;
            // The reported distance is clamped. A filter distance of 0 or less is sent as 0.5, 20
            // or more is sent as 0, and values in between are sent unchanged, so 5 gives 5 and 25
            // gives 0.
            if (App.getInstance().getRestaurantFilter().getDistance() <= 0) {
                distance = 0.5f;
            } else if (App.getInstance().getRestaurantFilter().getDistance() >= 20) {
                distance = 0;
            } else {
                distance = App.getInstance().getRestaurantFilter().getDistance();
            }
            String sortType = "unknown";
            // Sort types not listed keep "unknown". A null sort type throws here, and the outer
            // catch drops the whole event.
            switch (App.getInstance().getRestaurantFilter().getSortType()) {
                case DEFAULT:
                    sortType = "default";
                    break;
                case RATING_VALUE:
                    sortType = "rating";
                    break;
                case DISTANCE:
                    sortType = "distance";
                    break;
                case DELIVERY_FEE:
                    sortType = "delivery_fee";
                    break;
                case DELIVERY_MINIMUM:
                    sortType = "delivery_minimum";
                    break;
                case RESTAURANT_NAME:
                    sortType = "restaurant_name";
                    break;
            }
            JSONArray cuisinesSelected = new JSONArray();
            if (App.getInstance().getRestaurantFilter().getCuisineNameList() != null) {
                for (String cuisine : App.getInstance().getRestaurantFilter().getCuisineNameList()) {
                    cuisinesSelected.put(cuisine);
                }
            }
            JSONArray filteredBidList = new JSONArray();
            // Uses the adapter's restaurant list rather than the raw results, so it reflects what
            // the adapter holds after filtering.
            if (adapter != null && adapter.getRestaurants() != null) {
                for (BriefRestaurant restaurant : adapter.getRestaurants()) {
                    filteredBidList.put(restaurant.getBusinessEntityID());
                }
            }

            JSONObject filterParams = new JSONObject();
            filterParams.put("keyword_typed", keywordTyped);
            filterParams.put("keyword_predefined", keywordPredefined);
            filterParams.put("has_coupons", hasCoupons);
            filterParams.put("is_new", isNew);
            filterParams.put("is_open_now", isOpenNow);
            filterParams.put("rating", rating);
            filterParams.put("distance", distance);
            filterParams.put("sort_by", sortType);
            filterParams.put("cuisines_selected", cuisinesSelected);
            filterParams.put("filtered_bid_list", filteredBidList);

            //Full message content
            JSONObject params = new JSONObject();
            // "api" comes from a finished search and "filter" from refreshView after the refine
            // screen.
            params.put("context", context); //api,filter
            params.put("search_params", searchParams);
            params.put("filter_params", filterParams);

            // The whole parameter tree is sent as one JSON string in a single event.
            PiwikTracker.trackEvent("home_search", "search_results_content", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
