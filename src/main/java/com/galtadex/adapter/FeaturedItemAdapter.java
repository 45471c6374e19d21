/*
 * Collects every featured item of the app's current search results once, when the adapter is
 * built, and shows them as a single list of cells that share one click listener. loadFeaturedItems
 * walks the restaurants in result order, gathers their items, sorts them by recommendation count
 * and only then publishes the list, so the count and bind methods see a complete snapshot. Nothing
 * reloads it later; a new adapter is needed to pick up newer results.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.App;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.businessentity.menu.FeaturedItem;
import com.galtadex.view.FeaturedItemCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeaturedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = FeaturedItemAdapter.class.getSimpleName();

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    private FeaturedItemCell.FeaturedItemClickListener listener;
    /**
     * Null only until the constructor's load finishes; afterwards a list, possibly empty, that is
     * not changed again.
     */
    private List<FeaturedItem> featuredItems;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public FeaturedItemAdapter(Context context, FeaturedItemCell.FeaturedItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Runs before the adapter can be attached to any view, so the notify call at the end of
        // the load has no observers yet.
        loadFeaturedItems();
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        return this.featuredItems != null ? this.featuredItems.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is one view type, so every holder is a featured item cell.
        return FeaturedItemCell.FeaturedItemViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (featuredItems != null) {
                FeaturedItem item = featuredItems.get(i);
                ((FeaturedItemCell.FeaturedItemViewHolder)viewHolder).bind(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Private Methods
    //
    // ----------------------------------------------------------------------------------------------------
    private void loadFeaturedItems() {
        // Built in a local list and assigned after the try block, so a failure part way leaves the
        // adapter with the items gathered so far rather than null.
        List<FeaturedItem> featuredItems = new ArrayList<>();

        try {
            // With no search results, or no restaurants in them, the adapter stays empty.
            if (App.getInstance().searchResults != null && App.getInstance().searchResults.getRestaurants() != null) {
                for (BriefRestaurant restaurant : App.getInstance().searchResults.getRestaurants()) {
                    if (restaurant.getFeaturedItemList() != null && restaurant.getFeaturedItemList().size() > 0) {
                        for (FeaturedItem item : restaurant.getFeaturedItemList()) {
                            featuredItems.add(item);
                        }
                    }
                }

                // Most recommended items first
                Collections.sort(featuredItems, new Comparator<FeaturedItem>() {
                    @Override
                    public int compare(FeaturedItem lhs, FeaturedItem rhs) {
                        // Descending order: the item with more recommendations compares as
                        // smaller. Collections.sort is stable, so equal counts keep their
                        // gathering order; counts 3, 7, 7, 1 come out as 7, 7, 3, 1 with the two
                        // 7s in restaurant order.
                        int value = 0;

                        try {
                            if (lhs.getRecommendationCount() < rhs.getRecommendationCount()) {
                                value = 1;
                            } else if (lhs.getRecommendationCount() > rhs.getRecommendationCount()) {
                                value = -1;
                            }
                        } catch (Exception e) {
                            // A failing count read makes the pair compare equal instead of
                            // aborting the sort.
                            e.printStackTrace();
                        }

                        return value;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.featuredItems = featuredItems;
        notifyDataSetChanged();
    }
}
