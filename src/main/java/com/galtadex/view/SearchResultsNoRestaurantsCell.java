package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * Shown when a finished search returned no restaurants.
 */
public class SearchResultsNoRestaurantsCell extends LinearLayout {
    private static final String TAG = SearchResultsNoRestaurantsCell.class.getSimpleName();

    public SearchResultsNoRestaurantsCell(Context context) {
        super(context);
        inflate(context, R.layout.search_results_message_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = findViewById(R.id.messageTV);
        findViewById(R.id.firstBTN).setVisibility(View.GONE);
        findViewById(R.id.secondBTN).setVisibility(View.GONE);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
        messageView.setText("No restaurants found near this location.");
    }

    public static class NoRestaurantsCellHolder extends RecyclerView.ViewHolder {
        private NoRestaurantsCellHolder(View itemView) {
            super(itemView);
        }

        public static NoRestaurantsCellHolder create(Context context) {
            return new NoRestaurantsCellHolder(new SearchResultsNoRestaurantsCell(context));
        }
    }
}
