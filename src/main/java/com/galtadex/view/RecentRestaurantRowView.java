/*
 * Shows one recent restaurant's name in a fixed hex text color over the background that
 * AppStyles.getTransparentClickableBackground returns. It has no holder and no click handling of
 * its own.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.RecentRestaurant;

public class RecentRestaurantRowView extends LinearLayout {
    private static final String TAG = RecentRestaurantRowView.class.getSimpleName();

    private ViewGroup rootView;
    private TextView nameView;

    public RecentRestaurantRowView(Context context) {
        super(context);
        inflate(context, R.layout.recent_restaurant_row_view, this);

        rootView = findViewById(R.id.rootVG);
        nameView = findViewById(R.id.restaurantNameTV);

        rootView.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());

        AppStyles.applyRegularTypeface(nameView);
        nameView.setTextColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * A null restaurant keeps the current text; a null business name clears it to empty.
     */
    public void setRecentRestaurant(RecentRestaurant recentRestaurant) {
        if (recentRestaurant != null) {
            nameView.setText(recentRestaurant.getBusinessName() != null ? recentRestaurant.getBusinessName() : "");
        }
    }

}
