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
 * Top row of the search results while a newer app version is available.
 */
public class SearchResultsUpgradeAvailableCell extends LinearLayout {
    private static final String TAG = SearchResultsUpgradeAvailableCell.class.getSimpleName();

    private BMButton upgradeButton;

    public SearchResultsUpgradeAvailableCell(Context context) {
        super(context);
        inflate(context, R.layout.search_results_message_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = findViewById(R.id.messageTV);
        upgradeButton = findViewById(R.id.firstBTN);
        findViewById(R.id.secondBTN).setVisibility(View.GONE);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
        messageView.setText("A new version of the app is available.");
        upgradeButton.setText("Upgrade");
    }

    public static class UpgradeCellHolder extends RecyclerView.ViewHolder {
        private UpgradeCellHolder(View itemView) {
            super(itemView);
        }

        public static UpgradeCellHolder create(Context context, final UpgradeCellListener listener) {
            SearchResultsUpgradeAvailableCell cell = new SearchResultsUpgradeAvailableCell(context);
            cell.upgradeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpgradeClick();
                    }
                }
            });
            return new UpgradeCellHolder(cell);
        }
    }

    public interface UpgradeCellListener {
        void onUpgradeClick();
    }
}
