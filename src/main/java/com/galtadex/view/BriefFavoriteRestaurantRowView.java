/*
 * A single row showing a favorite restaurant's business name, inflated from a layout and styled
 * once in the constructor with a transparent clickable background, the regular typeface and light
 * grey text. The row has no click handling of its own.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.BriefFavoriteRestaurant;

public class BriefFavoriteRestaurantRowView extends LinearLayout {

    private static final String TAG = BriefFavoriteRestaurantRowView.class.getSimpleName();

    //
    // Elements
    //
    private ViewGroup rootView;
    private TextView nameTextView;

    //
    // Constructor
    //
    public BriefFavoriteRestaurantRowView(Context context) {
        super(context);

        inflate(context, R.layout.brief_favorite_restaurant_row_view, this);

        this.rootView = findViewById(R.id.rootVG);

        this.nameTextView = findViewById(R.id.restaurantNameTV);

        //===
        // Styles
        this.rootView.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
        AppStyles.applyRegularTypeface(this.nameTextView);
        this.nameTextView.setTextColor(Color.parseColor("#DDDDDD"));
    }

    //
    // Public
    //
    public void setBriefFavoriteRestaurant(BriefFavoriteRestaurant briefFavoriteRestaurant) {
        // A null restaurant leaves whatever name the row already shows.
        if (briefFavoriteRestaurant == null) return;

        // A missing business name is shown as empty text.
        this.nameTextView.setText(briefFavoriteRestaurant.getBusinessName() != null ? briefFavoriteRestaurant.getBusinessName() : "");
    }
}
