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
 * Shown when the search found restaurants but the filters hide all of them: reset the filters or
 * change them.
 */
public class SearchResultsNoMatchForFiltersCell extends LinearLayout {
    private static final String TAG = SearchResultsNoMatchForFiltersCell.class.getSimpleName();

    private BMButton resetButton;
    private BMButton updateButton;

    public SearchResultsNoMatchForFiltersCell(Context context) {
        super(context);
        inflate(context, R.layout.search_results_message_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = findViewById(R.id.messageTV);
        resetButton = findViewById(R.id.firstBTN);
        updateButton = findViewById(R.id.secondBTN);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
        messageView.setText("No restaurants match your filters.");
        resetButton.setText("Reset Filters");
        resetButton.setSecondaryButtonMode();
        updateButton.setText("Update Filters");
    }

    public static class NoMatchFiltersCellHolder extends RecyclerView.ViewHolder {
        private NoMatchFiltersCellHolder(View itemView) {
            super(itemView);
        }

        public static NoMatchFiltersCellHolder create(Context context, final NoMatchFiltersListener listener) {
            SearchResultsNoMatchForFiltersCell cell = new SearchResultsNoMatchForFiltersCell(context);
            cell.resetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResetClick();
                    }
                }
            });
            cell.updateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpdateClick();
                    }
                }
            });
            return new NoMatchFiltersCellHolder(cell);
        }
    }

    public interface NoMatchFiltersListener {
        void onResetClick();

        void onUpdateClick();
    }
}
