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
 * Row above the restaurants naming the filters in force, with the button that opens the refine
 * screen.
 */
public class SearchResultsRefineCell extends LinearLayout {
    private static final String TAG = SearchResultsRefineCell.class.getSimpleName();

    private TextView filtersView;
    private BMButton refineButton;

    public SearchResultsRefineCell(Context context) {
        super(context);
        inflate(context, R.layout.search_results_message_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        filtersView = findViewById(R.id.messageTV);
        refineButton = findViewById(R.id.firstBTN);
        findViewById(R.id.secondBTN).setVisibility(View.GONE);

        AppStyles.applyRegularTypeface(filtersView);
        filtersView.setTextColor(AppStyles.COLOR_GREY);
        refineButton.setText("Refine");
    }

    /**
     * Reads the shared search filter each time, so a rebind shows the filters just applied.
     */
    public void refresh() {
        String desc = App.getInstance().getRestaurantFilter() != null ? App.getInstance().getRestaurantFilter().describe() : null;
        filtersView.setText(desc);
        filtersView.setVisibility(desc != null && desc.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public static class RefineCellHolder extends RecyclerView.ViewHolder {
        private SearchResultsRefineCell cell;

        private RefineCellHolder(View itemView) {
            super(itemView);
            this.cell = (SearchResultsRefineCell) itemView;
        }

        public static RefineCellHolder create(Context context, final RefineCellListener listener) {
            RefineCellHolder holder = new RefineCellHolder(new SearchResultsRefineCell(context));
            holder.cell.refineButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefineClick();
                    }
                }
            });
            return holder;
        }

        public void bind() {
            cell.refresh();
        }
    }

    public interface RefineCellListener {
        void onRefineClick();
    }
}
