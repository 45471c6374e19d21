package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.App;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.view.BriefRestaurantCell;
import com.galtadex.view.SearchResultsFeaturedItemsBannerCell;
import com.galtadex.view.SearchResultsFeedbackCell;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the signed-in customer's favorite restaurants, every cell sharing one action listener;
 * or, built with the click, feedback and featured items listeners, a search result list filtered
 * by the app's restaurant filter and search text, under a featured items banner and above a
 * feedback row.
 */
public class BriefRestaurantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = BriefRestaurantAdapter.class.getSimpleName();
    private static final int TYPE_RESTAURANT = 0;
    private static final int TYPE_FEATURED_ITEMS = 1;
    private static final int TYPE_FEEDBACK = 2;

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    private BriefRestaurantCell.OnRestaurantActionListener listener;
    private ArrayList<BriefRestaurant> restaurants;
    private ArrayList<BriefRestaurant> allRestaurants;
    private BriefRestaurantCell.OnRestaurantPositionClickListener clickListener;
    private SearchResultsFeedbackCell.FeedbackCellListener feedbackListener;
    private SearchResultsFeaturedItemsBannerCell.FeaturedItemsListener featuredItemsListener;
    private boolean showFeaturedItems;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public BriefRestaurantAdapter(Context context, BriefRestaurantCell.OnRestaurantActionListener listener) {
        this.context = context;
        this.listener = listener;
        // Loads in the constructor, so the adapter has its rows before it is first attached.
        loadRestaurants();
    }

    /**
     * Search result mode: starts empty until setRestaurants is called.
     */
    public BriefRestaurantAdapter(Context context, BriefRestaurantCell.OnRestaurantActionListener listener,
                                  BriefRestaurantCell.OnRestaurantPositionClickListener clickListener,
                                  SearchResultsFeedbackCell.FeedbackCellListener feedbackListener,
                                  SearchResultsFeaturedItemsBannerCell.FeaturedItemsListener featuredItemsListener) {
        this.context = context;
        this.listener = listener;
        this.clickListener = clickListener;
        this.feedbackListener = feedbackListener;
        this.featuredItemsListener = featuredItemsListener;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        // A null list, left when the manager is absent, shows as an empty list.
        return (this.restaurants != null ? this.restaurants.size() : 0) + (showFeaturedItems ? 1 : 0) + (hasFeedbackRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showFeaturedItems && position == 0) {
            return TYPE_FEATURED_ITEMS;
        }
        return hasFeedbackRow() && position == getItemCount() - 1 ? TYPE_FEEDBACK : TYPE_RESTAURANT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_FEATURED_ITEMS) {
            return SearchResultsFeaturedItemsBannerCell.FeaturedItemsCellHolder.create(context, featuredItemsListener);
        } else if (i == TYPE_FEEDBACK) {
            return SearchResultsFeedbackCell.FeedbackCellHolder.create(context, feedbackListener);
        } else if (clickListener != null) {
            return BriefRestaurantCell.BriefRestaurantViewHolder.createWithPositionListener(context, clickListener);
        }
        // Favorites: every holder shares the adapter's context and listener.
        return BriefRestaurantCell.BriefRestaurantViewHolder.createWithActionListener(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (viewHolder instanceof SearchResultsFeedbackCell.FeedbackCellHolder) {
                ((SearchResultsFeedbackCell.FeedbackCellHolder) viewHolder).bind("Looking for more?\nLet us know where you want to eat.");
            } else if (restaurants != null && viewHolder instanceof BriefRestaurantCell.BriefRestaurantViewHolder) {
                i -= showFeaturedItems ? 1 : 0;
                // Only favorites can be removed. The third argument is true on even positions
                // (0, 2, 4, ...), so rows alternate; the last argument passes the position itself.
                BriefRestaurant restaurant = restaurants.get(i);
                ((BriefRestaurantCell.BriefRestaurantViewHolder)viewHolder).bind(restaurant, clickListener == null, (i % 2 == 0), i);
            }
        } catch (Exception e) {
            // A failed bind is logged and leaves the recycled cell showing its earlier content.
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ----------------------------------------------------------------------------------------------------
    public void loadRestaurants() {
        // With no signed-in customer the list becomes null, which getItemCount treats as empty.
        if (App.getInstance().user != null) {
            this.restaurants = App.getInstance().user.getFavoriteRestaurantList();
        } else {
            this.restaurants = null;
        }
        // Always a full refresh, because the new list may differ entirely from the old one.
        notifyDataSetChanged();
    }

    /**
     * Keeps the whole result and shows the part that passes the app's restaurant filter.
     */
    public void setRestaurants(ArrayList<BriefRestaurant> restaurants) {
        this.allRestaurants = restaurants;
        refreshFilters();
    }

    /**
     * Re-applies the app's restaurant filter and sort order to the last result set.
     */
    public void refreshFilters() {
        ArrayList<BriefRestaurant> shown = new ArrayList<>();
        showFeaturedItems = false;
        if (allRestaurants != null) {
            for (BriefRestaurant restaurant : allRestaurants) {
                if ((App.getInstance().getRestaurantFilter() == null || App.getInstance().getRestaurantFilter().passesFilters(restaurant))
                        && matchesSearchText(restaurant, App.getInstance().searchResults.getSearchQuery())) {
                    shown.add(restaurant);
                    showFeaturedItems |= featuredItemsListener != null && restaurant.getFeaturedItemList() != null && restaurant.getFeaturedItemList().size() > 0;
                }
            }
        }
        this.restaurants = App.getInstance().getRestaurantFilter() != null ? App.getInstance().getRestaurantFilter().sortRestaurants(shown) : shown;
        notifyDataSetChanged();
    }

    public int getRestaurantCount() {
        return restaurants != null ? restaurants.size() : 0;
    }

    public String getCountText() {
        return String.format(Locale.US, getRestaurantCount() == 1 ? "%d restaurant" : "%d restaurants", getRestaurantCount());
    }

    /**
     * A blank search text matches all; otherwise the name or cuisines must contain it.
     */
    private static boolean matchesSearchText(BriefRestaurant restaurant, String text) {
        if (text == null || text.trim().length() == 0) {
            return true;
        }
        String words = (restaurant.getBusinessName() + " " + restaurant.getCuisineNameList()).toLowerCase(Locale.US);
        return words.contains(text.trim().toLowerCase(Locale.US));
    }

    /**
     * The feedback row closes a short search result (1 to 9 restaurants).
     */
    private boolean hasFeedbackRow() {
        return feedbackListener != null && getRestaurantCount() > 0 && getRestaurantCount() < 10;
    }
}
