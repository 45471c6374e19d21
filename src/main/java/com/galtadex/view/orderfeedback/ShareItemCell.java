/*
 * Builds a row pairing an item name with a share button drawn with a Facebook-style background and
 * a tinted social icon. The constructor styles both views but sets no name text and attaches no
 * click handler.
 */
package com.galtadex.view.orderfeedback;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.view.BMButton;

/**
 * This view displays an item's name along with a share button
 *
 */
public class ShareItemCell extends LinearLayout {
    private static final String TAG = ShareItemCell.class.getSimpleName();

    private TextView itemNameView;
    private BMButton shareButton;

    public ShareItemCell(Context context) {
        super(context);

        inflate(context, R.layout.share_item_cell, this);

        itemNameView = findViewById(R.id.itemNameTV);
        shareButton = findViewById(R.id.shareBTN);

        AppStyles.applyRegularTypeface(itemNameView);
        itemNameView.setTextColor(AppStyles.COLOR_GREY_DARK);

        // The text is white so it stands out against the button background created on the next
        // line.
        shareButton.setTextColor(Color.WHITE);
        shareButton.setBackgroundDrawable(AppStyles.createFacebookButtonBackground());
        shareButton.setIconWithAutoTint(R.drawable.social_fb);
    }

}
