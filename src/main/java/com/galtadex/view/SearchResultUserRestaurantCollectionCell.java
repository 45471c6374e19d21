package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.RestaurantListAdapter;
import com.galtadex.core.AppStyles;
import com.galtadex.model.BriefRestaurant;

import java.util.ArrayList;

/**
 * Search results row with a titled, horizontally scrolling list of the user's own restaurants;
 * the title opens the full list, a card opens that restaurant.
 */
public class SearchResultUserRestaurantCollectionCell extends LinearLayout {
    private static final String TAG = SearchResultUserRestaurantCollectionCell.class.getSimpleName();

    private TextView headerView;
    private RecyclerView recyclerView;
    private RestaurantListAdapter adapter;

    public SearchResultUserRestaurantCollectionCell(Context context, final CollectionCellListener listener) {
        super(context);
        inflate(context, R.layout.search_result_user_restaurant_collection_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerView = findViewById(R.id.headerTV);
        recyclerView = findViewById(R.id.recyclerView);

        AppStyles.applyMediumTypeface(headerView);
        headerView.setTextColor(AppStyles.COLOR_GREEN);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClick();
                }
            }
        });

        adapter = new RestaurantListAdapter(context, new SearchResultUserRestaurantCell.RestaurantCellListener() {
            @Override
            public void onRestaurantClick(BriefRestaurant restaurant) {
                if (listener != null) {
                    listener.onRestaurantClick(restaurant);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setRestaurants(String title, ArrayList<BriefRestaurant> restaurants) {
        headerView.setText(title);
        adapter.setRestaurants(restaurants);
    }

    public static class CollectionCellHolder extends RecyclerView.ViewHolder {
        private SearchResultUserRestaurantCollectionCell cell;

        private CollectionCellHolder(View itemView) {
            super(itemView);
            this.cell = (SearchResultUserRestaurantCollectionCell) itemView;
        }

        public static CollectionCellHolder create(Context context, CollectionCellListener listener) {
            return new CollectionCellHolder(new SearchResultUserRestaurantCollectionCell(context, listener));
        }

        public void bind(String title, ArrayList<BriefRestaurant> restaurants) {
            cell.setRestaurants(title, restaurants);
        }
    }

    public interface CollectionCellListener {
        void onHeaderClick();

        void onRestaurantClick(BriefRestaurant restaurant);
    }
}
