package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.App;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.view.BriefRestaurantCell;

import java.util.ArrayList;

/**
 * Lists the brief restaurants held by the app's restaurant list manager. Every cell shares one
 * action listener.
 */
public class BriefRestaurantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = BriefRestaurantAdapter.class.getSimpleName();

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    private BriefRestaurantCell.OnRestaurantActionListener listener;
    private ArrayList<BriefRestaurant> restaurants;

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

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        // A null list, left when the manager is absent, shows as an empty list.
        return this.restaurants != null ? this.restaurants.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One view type only; every holder shares the adapter's context and listener.
        return BriefRestaurantCell.BriefRestaurantViewHolder.createWithActionListener(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (restaurants != null) {
                // The third argument is true on even positions (0, 2, 4, ...), so rows alternate;
                // the last argument passes the position itself.
                BriefRestaurant restaurant = restaurants.get(i);
                ((BriefRestaurantCell.BriefRestaurantViewHolder)viewHolder).bind(restaurant, true, (i % 2 == 0), i);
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
        // With no manager the list becomes null, which getItemCount treats as empty.
        if (App.getInstance().restaurantListManager != null) {
            this.restaurants = App.getInstance().restaurantListManager.getBriefRestaurants();
        } else {
            this.restaurants = null;
        }
        // Always a full refresh, because the new list may differ entirely from the old one.
        notifyDataSetChanged();
    }
}
