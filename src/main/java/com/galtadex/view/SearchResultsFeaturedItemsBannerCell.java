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
 * Banner above the search results when restaurants in them have featured items; its button opens
 * the featured items list.
 */
public class SearchResultsFeaturedItemsBannerCell extends LinearLayout {
    private static final String TAG = SearchResultsFeaturedItemsBannerCell.class.getSimpleName();

    private BMButton showButton;

    public SearchResultsFeaturedItemsBannerCell(Context context) {
        super(context);
        inflate(context, R.layout.search_results_message_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = findViewById(R.id.messageTV);
        showButton = findViewById(R.id.firstBTN);
        findViewById(R.id.secondBTN).setVisibility(View.GONE);

        AppStyles.applyMediumTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
        messageView.setText("Featured dishes from restaurants near you");
        showButton.setText("See Featured Items");
    }

    public static class FeaturedItemsCellHolder extends RecyclerView.ViewHolder {
        private FeaturedItemsCellHolder(View itemView) {
            super(itemView);
        }

        public static FeaturedItemsCellHolder create(Context context, final FeaturedItemsListener listener) {
            SearchResultsFeaturedItemsBannerCell cell = new SearchResultsFeaturedItemsBannerCell(context);
            cell.showButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeaturedItemsClick();
                    }
                }
            });
            return new FeaturedItemsCellHolder(cell);
        }
    }

    public interface FeaturedItemsListener {
        void onFeaturedItemsClick();
    }
}
