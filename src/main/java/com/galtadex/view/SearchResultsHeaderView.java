package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.adapter.BriefRestaurantAdapter;
import com.galtadex.core.AppStyles;
import com.galtadex.util.ColorUtils;

/**
 * Header above the search results which displays how many restaurants are being shown, and a
 * loading spinner while loading.
 */
public class SearchResultsHeaderView extends LinearLayout {

    // Logging.
    private static final String TAG = SearchResultsHeaderView.class.getSimpleName();

    /**
     * Outer container that receives the background shape built in the constructor.
     */
    private ViewGroup rootView;
    private ProgressBar progressBar;
    private TextView restaurantCountView;
    private EnabledFiltersView enabledFiltersView;

    /**
     * Constructor inflates the layout and styles the views.
     * 
     * @param context the activity context
     * @param attrs the view attributes
     */
    public SearchResultsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.search_results_header_view, this);
        rootView = findViewById(R.id.rootVG);
        progressBar = findViewById(R.id.progressBar);
        restaurantCountView = findViewById(R.id.restaurantCountTV);
        enabledFiltersView = findViewById(R.id.enabledFiltersView);

        // The same light grey is used for both the fill and the rim of the background shape.
        int background = Color.parseColor("#FAFAFA");
        rootView.setBackgroundDrawable(AppStyles.createBorderedButtonBackground(background,
            ColorUtils.darkenColorSlightly(background)));

        // Style progress bar.
        progressBar.getIndeterminateDrawable().setColorFilter(AppStyles.COLOR_ACCENT,
            PorterDuff.Mode.SRC_IN);

        AppStyles.applyRegularTypeface(restaurantCountView);
        restaurantCountView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * The view will show a progress bar and hide and clear the result count.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the count's space in the layout, so the header does not shift when the
        // spinner and the count swap places.
        restaurantCountView.setVisibility(View.INVISIBLE);
        restaurantCountView.setText("");
    }

    /**
     * The view will show the result count and hide the progress bar.
     */
    public void hideLoading() {
        // Does not set the count text. Call showCount to fill it in, or the view shows the empty
        // text left by showLoading.
        progressBar.setVisibility(View.INVISIBLE);
        restaurantCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the restaurant count from the adapter and refreshes the enabled filters view.
     * 
     * @param briefRestaurantAdapter the adapter we're showing
     */
    public void showCount(BriefRestaurantAdapter briefRestaurantAdapter) {
        // A null adapter leaves the current count text unchanged, but the enabled filters view is
        // still refreshed.
        if (briefRestaurantAdapter != null) {
            restaurantCountView.setText(briefRestaurantAdapter.getCountText());
        }

        // Refresh the enabled filters view.
        enabledFiltersView.refresh();
    }

}
