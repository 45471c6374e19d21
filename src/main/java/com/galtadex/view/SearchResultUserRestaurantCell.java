package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.BriefRestaurant;

/**
 * Small card of one restaurant inside the horizontal "My Restaurants" / "Recently Visited" row.
 */
public class SearchResultUserRestaurantCell extends LinearLayout {
    private static final String TAG = SearchResultUserRestaurantCell.class.getSimpleName();

    private TextView nameView;
    private TextView cuisinesView;

    public SearchResultUserRestaurantCell(Context context) {
        super(context);
        inflate(context, R.layout.search_result_user_restaurant_cell, this);

        nameView = findViewById(R.id.restaurantNameTV);
        cuisinesView = findViewById(R.id.cuisinesTV);

        AppStyles.applyMediumTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(cuisinesView);
        cuisinesView.setTextColor(AppStyles.COLOR_GREY);
        setBackgroundDrawable(AppStyles.getClickableBackground());
    }

    public void setRestaurant(BriefRestaurant restaurant) {
        if (restaurant != null) {
            nameView.setText(restaurant.getBusinessName() != null ? restaurant.getBusinessName() : "");
            cuisinesView.setText(restaurant.getCuisineNameList() != null ? restaurant.getCuisineNameList() : "");
        }
    }

    public static class RestaurantCellHolder extends RecyclerView.ViewHolder {
        private BriefRestaurant restaurant;
        private SearchResultUserRestaurantCell cell;

        private RestaurantCellHolder(View itemView) {
            super(itemView);
            this.cell = (SearchResultUserRestaurantCell) itemView;
        }

        public static RestaurantCellHolder create(Context context, final RestaurantCellListener listener) {
            final RestaurantCellHolder holder = new RestaurantCellHolder(new SearchResultUserRestaurantCell(context));
            holder.cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRestaurantClick(holder.restaurant);
                    }
                }
            });
            return holder;
        }

        public void bind(BriefRestaurant restaurant) {
            this.restaurant = restaurant;
            cell.setRestaurant(restaurant);
        }
    }

    public interface RestaurantCellListener {
        void onRestaurantClick(BriefRestaurant restaurant);
    }
}
