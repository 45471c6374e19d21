/*
 * A cell with a title, a message, a got-it button and, where WidgetSupport reports widget support,
 * an add-to-home button. The constructor styles the cell once and sets the got-it button's right
 * margin from whether the second button is visible. canShow and a dismissed flag in
 * PreferenceStorage decide whether the cell appears. AdViewHolder builds cells for a RecyclerView
 * and sends the two button taps to an AdActionListener.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.util.DeviceInfo;
import com.galtadex.widget.WidgetSupport;

public class RecentRestaurantsAppWidgetAdCell extends LinearLayout {
    private static final String TAG = RecentRestaurantsAppWidgetAdCell.class.getSimpleName();

    private ViewGroup rootView;
    private TextView titleView;
    private TextView messageView;
    private BMButton gotItButton;
    private BMButton addToHomeButton;

    public RecentRestaurantsAppWidgetAdCell(Context context) {
        super(context);

        inflate(context, R.layout.recent_restaurants_appwidget_ad_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView = findViewById(R.id.rootVG);
        titleView = findViewById(R.id.titleTV);
        messageView = findViewById(R.id.messageTV);
        gotItButton = findViewById(R.id.gotItBTN);
        addToHomeButton = findViewById(R.id.addToHomeScreenBTN);

        // The root and the got-it button's secondary mode share this one background value, so both
        // use the same color.
        int background = Color.parseColor("#FFFCD1");

        rootView.setBackgroundColor(background);

        AppStyles.applyMediumTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_BLUE_DARK);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);

        gotItButton.setSecondaryButtonMode(background, AppStyles.COLOR_BLUE_DARK);

        addToHomeButton.setBackgroundColor(AppStyles.COLOR_BLUE_DARK);
        // Visibility is decided here, once. The margin step below reads it, so these two steps
        // must stay in this order.
        addToHomeButton.setVisibility(WidgetSupport.isWidgetSupported() ? VISIBLE : GONE);

        try {
            MarginLayoutParams layoutParams = (MarginLayoutParams) gotItButton.getLayoutParams();
            // With both buttons shown, the got-it button gets an 8 dp right margin, converted to
            // pixels. When it stands alone, its right margin copies its left margin. Layout params
            // that are not MarginLayoutParams make the cast throw, and that exception is printed
            // and skipped.
            layoutParams.rightMargin = (addToHomeButton.getVisibility() == VISIBLE ? DeviceInfo.dpToPx(8) : layoutParams.leftMargin);
            gotItButton.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only on ICE_CREAM_SANDWICH or later, and only while the dismissed flag has not been
     * set.
     */
    public static boolean canShow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isAlreadyDismissed();

    }

    public static boolean isAlreadyDismissed() {
        return PreferenceStorage.getBoolean("RecentRestaurantsAppWidgetAdCell_AlreadyDismissed", false);
    }

    /**
     * This class never clears the flag once it is set, so canShow stays false from then on.
     */
    public static void setAlreadyDismissed() {
        PreferenceStorage.putBoolean("RecentRestaurantsAppWidgetAdCell_AlreadyDismissed", true);
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        private RecentRestaurantsAppWidgetAdCell cell;

        private AdViewHolder(View itemView) {
            super(itemView);

            this.cell = (RecentRestaurantsAppWidgetAdCell) itemView;
        }

        public static AdViewHolder create(Context context, final AdActionListener actionListener) {
            AdViewHolder adViewHolder = new AdViewHolder(new RecentRestaurantsAppWidgetAdCell(context));

            // AdViewHolder can reach the cell's private buttons because it is nested in the same
            // class. A null listener makes taps do nothing.
            adViewHolder.cell.gotItButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onGotIt();
                    }
                }
            });

            adViewHolder.cell.addToHomeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAddToHome();
                    }
                }
            });

            return adViewHolder;
        }

    }

    public interface AdActionListener {
        void onGotIt();
        void onAddToHome();
    }

}
