/*
 * A single row showing a recent restaurant's name, built only in code for a RecyclerView.
 * RecentRestaurantViewHolder keeps the last bound restaurant and passes it, on a tap, to the
 * RestaurantClickListener given at creation.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.RecentRestaurant;

public class RecentRestaurantCell extends LinearLayout {
    private static final String TAG = RecentRestaurantCell.class.getSimpleName();

    private TextView nameView;

    public RecentRestaurantCell(Context context) {
        super(context);

        inflate(context, R.layout.recent_restaurant_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        nameView = findViewById(R.id.restaurantNameTV);

        AppStyles.applyRegularTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * A null restaurant leaves the previous name on screen, which matters for recycled cells. A
     * restaurant with a null name shows empty text.
     */
    public void setRecentRestaurant(RecentRestaurant recentRestaurant) {
        if (recentRestaurant != null) {
            nameView.setText(recentRestaurant.getBusinessName() != null ? recentRestaurant.getBusinessName() : "");
        }
    }

    public static class RecentRestaurantViewHolder extends RecyclerView.ViewHolder {

        /**
         * bind sets this and a click reads it, so a tap reports whatever was bound last. It is
         * null until the first bind.
         */
        private RecentRestaurant restaurant;
        private RecentRestaurantCell cell;

        private RecentRestaurantViewHolder(View itemView) {
            super(itemView);

            this.cell = (RecentRestaurantCell) itemView;
        }

        public static RecentRestaurantViewHolder create(Context context, final RestaurantClickListener listener) {
            final RecentRestaurantViewHolder holder = new RecentRestaurantViewHolder(new RecentRestaurantCell(context));
            // The listener is attached once per holder and reads holder.restaurant on every click.
            // A null listener makes taps do nothing.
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

        public void bind(RecentRestaurant restaurant) {
            this.restaurant = restaurant;
            cell.setRecentRestaurant(restaurant);
        }

    }

    public interface RestaurantClickListener {
        void onRestaurantClick(RecentRestaurant restaurant);
    }

}
