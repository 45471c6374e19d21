package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * Invites the user to suggest a restaurant when the results are few or empty; used as a list row
 * and, from XML, below the results.
 */
public class SearchResultsFeedbackCell extends LinearLayout {
    private static final String TAG = SearchResultsFeedbackCell.class.getSimpleName();

    private TextView messageView;
    private BMButton suggestButton;

    public SearchResultsFeedbackCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.search_results_message_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = findViewById(R.id.messageTV);
        suggestButton = findViewById(R.id.firstBTN);
        findViewById(R.id.secondBTN).setVisibility(View.GONE);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
        suggestButton.setText("Suggest a Restaurant");
    }

    public void setCustomMessage(String message) {
        messageView.setText(message);
    }

    public void setOnSearchResultsFeedbackCellClickListener(final FeedbackCellListener listener) {
        suggestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuggestClick();
                }
            }
        });
    }

    public static class FeedbackCellHolder extends RecyclerView.ViewHolder {
        private SearchResultsFeedbackCell cell;

        private FeedbackCellHolder(View itemView) {
            super(itemView);
            this.cell = (SearchResultsFeedbackCell) itemView;
        }

        public static FeedbackCellHolder create(Context context, FeedbackCellListener listener) {
            FeedbackCellHolder holder = new FeedbackCellHolder(new SearchResultsFeedbackCell(context, null));
            holder.cell.setOnSearchResultsFeedbackCellClickListener(listener);
            return holder;
        }

        public void bind(String message) {
            cell.setCustomMessage(message);
        }
    }

    public interface FeedbackCellListener {
        void onSuggestClick();
    }
}
