/*
 * Shows the restaurant list for the search held in the shared App.getInstance().searchResults. It
 * keeps the header count, the search bar and the empty or error messages in step with that list,
 * and it reacts to taps. onCreateView wires the views, the adapter and a SearchBarController.
 * refreshResults either fills the adapter from stored results or starts SearchService, whose
 * progress reaches showLoadingState, showResults and onSearchFinished. Each update re-reads the
 * shared results instead of keeping its own copy of the list. The four listener fields are built
 * when the fragment is constructed, before onCreateView runs.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtadex.R;
import com.galtadex.adapter.BriefRestaurantAdapter;
import com.galtadex.activity.FeaturedItemsActivity;
import com.galtadex.activity.SearchResultsFeedbackActivity;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.SearchBarController;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.SearchFeedback;
import com.galtadex.model.SearchLocation;
import com.galtadex.networking.SearchService;
import com.galtadex.view.BriefRestaurantCell;
import com.galtadex.view.EnabledFiltersView;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.SearchResultsFeaturedItemsBannerCell;
import com.galtadex.view.SearchResultsFeedbackCell;
import com.galtadex.view.SearchResultsFilterView;
import com.galtadex.view.SearchResultsHeaderView;

import java.util.Locale;

/**
 * Fragment responsible for displaying search results.
 */
public class SearchResultsFragment extends BaseFragment {

    private static final String TAG = SearchResultsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SearchResultsHeaderView headerView;
    private PermanentMessageView messageView;
    private SearchResultsFeedbackCell feedbackCell;
    private BriefRestaurantAdapter adapter;
    private SearchBarController searchBarController;
    /**
     * Supplied by setClickListener and read only when onCreateView builds the SearchBarController,
     * so it must be set before the view is created to reach the controller.
     */
    private View.OnClickListener clickListener;

    /**
     * Set on the first finger drag of the list and reported with each menu opening, telling
     * whether the user scrolled before choosing a restaurant.
     */
    private boolean userScrolled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_results, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        headerView = v.findViewById(R.id.searchResultsHeaderView);
        messageView = v.findViewById(R.id.permanentMessageView);
        feedbackCell = v.findViewById(R.id.searchResultsFeedbackCell);
        // Without stored results there is nothing to show, so the activity is closed and adapter
        // and searchBarController stay null; this is why later methods check them for null.
        if (App.getInstance().searchResults == null) {
            ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            finishActivity();
            return v;
        }
        // The adapter starts with a null list; restaurants are pushed in later by refreshResults,
        // showResults or onSearchFinished.
        adapter = new BriefRestaurantAdapter(getBaseActivity(), null, restaurantClickListener, feedbackListener, featuredItemsListener);

        headerView.showCount(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        // The listener removes itself on the first drag, so userScrolled flips from false to true
        // once and later scroll events do no work here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                    try {
                        rv.removeOnScrollListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // Pressing Done on the keyboard only hides the keyboard and records an analytics
            // event; it does not start a new search.
            getBaseActivity().getSearchBar().getAutocompleteTextView().setOnEditorActionListener(new EditorDoneListener() {
                @Override
                protected void onDone() {
                    KeyboardUtils.hideKeyboard(getBaseActivity());
                    PiwikTracker.trackEvent("search_results", "cuisine_keyboard_enter");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        feedbackCell.setOnSearchResultsFeedbackCellClickListener(feedbackListener);
        feedbackCell.setCustomMessage("Let us know where you want to eat.");

        // The controller receives clickListener as it is at this moment, so a listener given later
        // through setClickListener does not reach it.
        try {
            searchBarController = new SearchBarController(getBaseActivity(), getBaseActivity().getSearchBar(), null, filterListener, clickListener);
            searchBarController.setSearchText(App.getInstance().searchResults.getSearchQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Needs headerView, which exists only after onCreateView has run; calling this earlier throws.
     */
    public void setHeaderClickListener(View.OnClickListener clickListener) {
        headerView.setOnClickListener(clickListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * These two public methods run the same code as the filter listener, so the host activity can
     * trigger a filter refresh or a search text reset.
     */
    public void applyFilters() {
        filterListener.onFiltersChanged();
    }

    public void restoreSearchText() {
        filterListener.onFiltersReset();
    }

    /**
     * Populates the list with the stored search results, or starts a new search
     * when there are none or they need a refresh.
     */
    public void refreshResults() {
        KeyboardUtils.hideKeyboard(getBaseActivity());
        if (App.getInstance().searchResults != null) {
            // A new search starts when the list is null, empty or marked stale; with zero stored
            // restaurants, for example, the header shows loading and SearchService runs, and
            // results arrive later through showResults and onSearchFinished.
            if (App.getInstance().searchResults.getRestaurants() == null || App.getInstance().searchResults.getRestaurants().size() == 0 || App.getInstance().searchResults.isStale()) {
                headerView.showLoading();
                SearchService.start(getBaseActivity());
            } else {
                if (adapter != null) {
                    adapter.setRestaurants(App.getInstance().searchResults.getRestaurants());
                }
                headerView.showCount(adapter);
            }

            // The search bar gets the current list even when a search has just started, and its
            // text is restored from the query only while a restaurant filter exists.
            if (searchBarController != null) {
                searchBarController.setResults(App.getInstance().searchResults.getRestaurants());
                if (App.getInstance().getRestaurantFilter() != null) {
                    searchBarController.setSearchText(App.getInstance().searchResults.getSearchQuery());
                }
            }
        } else {
            // With no shared results the screen has nothing to refresh, so the activity is closed.
            finishActivity();
        }
    }

    /////////////////////////////////////////////////
    // Async search
    /////////////////////////////////////////////////

    /**
     * Show loading state.
     */
    public void showLoadingState() {
        try {
            headerView.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show results. The list is only refreshed at a few fixed result counts.
     */
    public void showResults() {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            // The header stays in its loading state while partial results arrive; hideLoading is
            // only called in onSearchFinished.
            headerView.showLoading();
            if (App.getInstance().searchResults != null) {
                // Rebuilding the adapter only at exactly 10, 20, 100, 500 or 1000 results limits
                // list updates while the search grows; with 15 results nothing changes until the
                // count hits 20 or onSearchFinished delivers the full list. A null list throws
                // here and the catch swallows it.
                int length = App.getInstance().searchResults.getRestaurants().size();
                if ((length == 10 || length == 20 || length == 100 || length == 500 || length == 1000) && adapter != null) {
                    adapter.setRestaurants(App.getInstance().searchResults.getRestaurants());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSearchFinished(int resultCode, final String message, final SearchLocation location) {
        try {
            // The adapter and search bar get the final list first, whatever the result code, so
            // the header count matches the stored results.
            if (adapter != null && App.getInstance().searchResults != null)
                adapter.setRestaurants(App.getInstance().searchResults.getRestaurants());

            headerView.hideLoading();
            headerView.showCount(adapter);

            if (App.getInstance().searchResults != null && searchBarController != null) {
                searchBarController.setResults(App.getInstance().searchResults.getRestaurants());
                if (App.getInstance().getRestaurantFilter() != null) {
                    searchBarController.setSearchText(App.getInstance().searchResults.getSearchQuery());
                }
            }

            // 1: search succeeded, -1: network connection problem, anything else: error
            if (resultCode == 1) {
                if (App.getInstance().searchResults != null) {
                    // An empty successful search hides the list and shows the empty message along
                    // with the feedback cell that asks for a suggestion.
                    if (App.getInstance().searchResults.getRestaurants() == null || App.getInstance().searchResults.getRestaurants().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setMessage("No restaurants found", R.drawable.empty_search_results);
                        feedbackCell.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        messageView.setVisibility(View.GONE);
                        feedbackCell.setVisibility(View.GONE);
                    }
                }
            } else if (resultCode == -1) {
                // On a connection problem the stored restaurants are cleared and the filters
                // re-run, so the adapter and the header count drop to the emptied list.
                if (App.getInstance().searchResults != null)
                    App.getInstance().searchResults.clearRestaurants();
                if (filterListener != null) {
                    filterListener.onFiltersChanged();
                }
                recyclerView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                // The retry handler sets the location the failed search used before starting
                // SearchService again, so the retry searches the same place.
                messageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageView.setVisibility(View.GONE);
                        headerView.showLoading();
                        App.getInstance().setSearchLocation(location);
                        SearchService.start(getBaseActivity());
                    }
                });
            } else {
                // Any other result code shows the given message in an error dialog, and confirming
                // the dialog closes the activity.
                DialogHelper.showErrorDialog(getBaseActivity(),
                        message,
                        "Oops, internal error!",
                        new BmDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                finishActivity();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////////////////////////////////////////////
    // Listeners
    /////////////////////////////////////////////////

    private BriefRestaurantCell.OnRestaurantPositionClickListener restaurantClickListener =
            new BriefRestaurantCell.OnRestaurantPositionClickListener() {
                @Override
                public void onClick4(BriefRestaurant briefRestaurant, int i) {
                    // Ignore taps that come right after the autocomplete dropdown was dismissed.
                    try {
                        // Example: a dismissal at 10000 ms and a tap at 10300 ms give a span of
                        // 300, below 500, so the tap is dropped; if the timestamp cannot be read,
                        // the exception is caught and the tap goes through.
                        long currentTime = System.currentTimeMillis();
                        long lastDismissTime = getBaseActivity().getSearchBar()
                                .getAutocompleteTextView()
                                .getLastDismissTimestamp();
                        long span = currentTime - lastDismissTime;
                        if (span < 500) return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (briefRestaurant != null) {
                        MenuNavigator.openRestaurantMenu(getBaseActivity(),
                                briefRestaurant.getBusinessEntityID(),
                                briefRestaurant.getBusinessEntityGUID());
                        try {
                            // The analytics calls come after navigation and sit in their own try,
                            // so a failure in them cannot stop the menu from opening.
                            PiwikTracker.trackEvent("search_results", "open_menu", briefRestaurant.isDangerous() ? "Dangerous" : "Normal");
                            PiwikTracker.trackEvent("search_results", "open_menu_a1", userScrolled ? "Yes" : "No");
                            PiwikTracker.trackEvent("search_results", "open_menu_a2", EnabledFiltersView.describeFilters(App.getInstance().getRestaurantFilter()));
                            // The position is reported one-based against the adapter's count, so i
                            // = 0 among 25 restaurants gives "1/25".
                            PiwikTracker.trackEvent("search_results", "open_menu_a3", String.format(Locale.US, "%d/%d", i + 1, adapter.getRestaurantCount()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

    private SearchResultsFeedbackCell.FeedbackCellListener feedbackListener =
            new SearchResultsFeedbackCell.FeedbackCellListener() {
                @Override
                public void onSuggestClick() {
                    try {
                        // The feedback model is built from the current search; if building it or
                        // starting the screen fails, an error toast is shown instead.
                        SearchFeedback model = SearchFeedback.fromSearch(App.getInstance().searchResults);
                        SearchResultsFeedbackActivity.start(getBaseActivity(), model);
                        PiwikTracker.trackEvent("search_results", "open_search_results_feedback");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getBaseActivity(), "Oops, error!");
                    }
                }
            };

    private SearchResultsFeaturedItemsBannerCell.FeaturedItemsListener featuredItemsListener =
            new SearchResultsFeaturedItemsBannerCell.FeaturedItemsListener() {
                @Override
                public void onFeaturedItemsClick() {
                    FeaturedItemsActivity.start(getBaseActivity());
                    PiwikTracker.trackEvent("search_results", "open_featured_items");
                }
            };

    private SearchResultsFilterView.FilterChangeListener filterListener =
            new SearchResultsFilterView.FilterChangeListener() {
                @Override
                public void onFiltersChanged() {
                    // Without an adapter, which happens when onCreateView closed the activity
                    // early, filter changes are ignored; otherwise the adapter refilters and the
                    // header count is recomputed from it.
                    if (adapter != null) {
                        adapter.refreshFilters();
                        headerView.showCount(adapter);
                    }
                }

                @Override
                public void onFiltersReset() {
                    try {
                        // Resetting the filters puts the original search query back into the
                        // search bar's text field.
                        getBaseActivity().getSearchBar().getAutocompleteTextView().setText(App.getInstance().searchResults.getSearchQuery());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
}
