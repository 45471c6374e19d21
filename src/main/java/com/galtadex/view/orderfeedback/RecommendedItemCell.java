/*
 * Builds a row holding a styled item name and an icon for a recommended item. Nothing here sets
 * the name text or the icon image, and both views are private with no bind method, so their
 * content comes only from the inflated layout.
 */
package com.galtadex.view.orderfeedback;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * This view displays a recommended item's name along with an icon
 *
 */
public class RecommendedItemCell extends LinearLayout {
    private static final String TAG = RecommendedItemCell.class.getSimpleName();

    private TextView itemNameView;
    private ImageView iconView;

    public RecommendedItemCell(Context context) {
        super(context);

        inflate(context, R.layout.recommended_item_cell, this);
        // The row spans the full width and wraps its height to the name and icon.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        itemNameView = findViewById(R.id.itemNameTV);
        iconView = findViewById(R.id.iconIV);

        AppStyles.applyRegularTypeface(itemNameView);
        itemNameView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

}
