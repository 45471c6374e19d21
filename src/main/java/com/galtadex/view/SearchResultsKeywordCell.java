package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;

/**
 * Keyword box at the top of the search results: shows the current keyword (or a hint), opens the
 * keyword screen on tap and clears the keyword with its button.
 */
public class SearchResultsKeywordCell extends LinearLayout {
    private static final String TAG = SearchResultsKeywordCell.class.getSimpleName();

    private TextView keywordView;
    private BMButton clearButton;

    public SearchResultsKeywordCell(Context context) {
        super(context);
        inflate(context, R.layout.search_results_message_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        keywordView = findViewById(R.id.messageTV);
        clearButton = findViewById(R.id.firstBTN);
        findViewById(R.id.secondBTN).setVisibility(View.GONE);

        AppStyles.applyRegularTypeface(keywordView);
        keywordView.setBackgroundDrawable(AppStyles.createWhiteCardBackground());
        clearButton.setText("Clear");
        clearButton.setSecondaryButtonMode();
    }

    /**
     * Shows the keyword of the shared search; the clear button only appears when one is set.
     */
    public void refresh() {
        String keyword = App.getInstance().searchResults != null ? App.getInstance().searchResults.getSearchQuery() : null;
        boolean hasKeyword = keyword != null && keyword.trim().length() > 0;
        keywordView.setText(hasKeyword ? keyword.trim() : "Search restaurants, cuisines or dishes");
        keywordView.setTextColor(hasKeyword ? AppStyles.COLOR_GREY_DARK : AppStyles.COLOR_GREY);
        clearButton.setVisibility(hasKeyword ? View.VISIBLE : View.GONE);
    }

    public static class KeywordCellHolder extends RecyclerView.ViewHolder {
        private SearchResultsKeywordCell cell;

        private KeywordCellHolder(View itemView) {
            super(itemView);
            this.cell = (SearchResultsKeywordCell) itemView;
        }

        public static KeywordCellHolder create(Context context, final KeywordCellListener listener) {
            KeywordCellHolder holder = new KeywordCellHolder(new SearchResultsKeywordCell(context));
            holder.cell.keywordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearchClick();
                    }
                }
            });
            holder.cell.clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearClick();
                    }
                }
            });
            return holder;
        }

        public void bind() {
            cell.refresh();
        }
    }

    public interface KeywordCellListener {
        void onSearchClick();

        void onClearClick();
    }
}
