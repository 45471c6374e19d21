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
 * Row of the search results and favorites lists: name, cuisines, status or fee line and distance,
 * with a remove button that only favorites show.
 */
public class BriefRestaurantCell extends LinearLayout {
    private static final String TAG = BriefRestaurantCell.class.getSimpleName();

    private ViewGroup rootView;
    private TextView nameView;
    private TextView cuisinesView;
    private TextView moreInfoView;
    private TextView distanceView;
    private BMButton deleteButton;

    public BriefRestaurantCell(Context context) {
        super(context);
        inflate(context, R.layout.brief_restaurant_cell, this);
        // Built in code, so full-width, wrap-height params are set here.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView = findViewById(R.id.rootVG);
        nameView = findViewById(R.id.restaurantNameTV);
        cuisinesView = findViewById(R.id.cuisinesTV);
        moreInfoView = findViewById(R.id.moreInfoTV);
        distanceView = findViewById(R.id.distanceTV);
        deleteButton = findViewById(R.id.deleteBTN);

        AppStyles.applyMediumTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(cuisinesView);
        cuisinesView.setTextColor(AppStyles.COLOR_GREY);
        AppStyles.applyRegularTypeface(distanceView);
        distanceView.setTextColor(AppStyles.COLOR_GREY);
        deleteButton.setSecondaryButtonMode();
    }

    /**
     * A null restaurant leaves the cell unchanged; shaded rows get the off-white background.
     */
    public void setRestaurant(BriefRestaurant restaurant, boolean deleteEnabled, boolean shaded) {
        if (restaurant != null) {
            nameView.setText(restaurant.getBusinessName() != null ? restaurant.getBusinessName() : "");
            cuisinesView.setText(restaurant.getCuisineNameList() != null ? restaurant.getCuisineNameList() : "");
            moreInfoView.setText(restaurant.getMoreInfoSpannableString());
            // Favorites come without a distance (negative), so none is shown for them.
            distanceView.setText(restaurant.getDistance() >= 0 ? restaurant.formatDistance() : "");
            deleteButton.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);
            rootView.setBackgroundColor(shaded ? AppStyles.COLOR_OFF_WHITE : android.graphics.Color.WHITE);
        }
    }

    /**
     * Keeps the bound restaurant and position so the listeners, set once in create, report the
     * row bound last.
     */
    public static class BriefRestaurantViewHolder extends RecyclerView.ViewHolder {
        private BriefRestaurant restaurant;
        private int position;
        private BriefRestaurantCell cell;

        private BriefRestaurantViewHolder(View itemView) {
            super(itemView);
            this.cell = (BriefRestaurantCell) itemView;
        }

        public static BriefRestaurantViewHolder createWithPositionListener(Context context, final OnRestaurantPositionClickListener listener) {
            final BriefRestaurantViewHolder holder = new BriefRestaurantViewHolder(new BriefRestaurantCell(context));
            holder.cell.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick4(holder.restaurant, holder.position);
                    }
                }
            });
            return holder;
        }

        public static BriefRestaurantViewHolder createWithActionListener(Context context, final OnRestaurantActionListener listener) {
            final BriefRestaurantViewHolder holder = new BriefRestaurantViewHolder(new BriefRestaurantCell(context));
            holder.cell.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRestaurantClick(holder.restaurant);
                    }
                }
            });
            holder.cell.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(holder.restaurant);
                    }
                }
            });
            return holder;
        }

        public void bind(BriefRestaurant restaurant, boolean deleteEnabled, boolean shaded, int position) {
            this.restaurant = restaurant;
            this.position = position;
            cell.setRestaurant(restaurant, deleteEnabled, shaded);
        }
    }

    public interface OnRestaurantActionListener {
        void onRestaurantClick(BriefRestaurant restaurant);

        void onDelete(BriefRestaurant restaurant);
    }

    public interface OnRestaurantPositionClickListener {
        void onClick4(BriefRestaurant restaurant, int position);
    }
}
