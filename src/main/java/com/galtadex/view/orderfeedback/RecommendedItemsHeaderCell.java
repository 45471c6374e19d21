package com.galtadex.view.orderfeedback;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.CellHeaderView;

/**
 * This is the view that displays the "Share Items" or "Order Item Rating (optional)" header
 *
 */
public class RecommendedItemsHeaderCell extends LinearLayout {
    private static final String TAG = RecommendedItemsHeaderCell.class.getSimpleName();

    private CellHeaderView headerView;
    private TextView messageView;

    public RecommendedItemsHeaderCell(Context context) {
        super(context);

        inflate(context, R.layout.recommended_items_header_cell, this);

        headerView = findViewById(R.id.headerView);
        messageView = findViewById(R.id.messageTV);

        // No header text is set until setMessage is called, so callers must call it before
        // display.
        headerView.setMarginTop(DeviceInfo.dpToPx(20));

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY);
    }


    /**
     * @param canEdit If true, the rating header is shown, otherwise the share header
     *
     * @param isSharable Chooses which of the two rating messages is shown
     */
    public void setMessage(boolean canEdit, boolean isSharable) {
        // canEdit chooses between a rating header and a share header; isSharable only matters when
        // canEdit is true.
        if (canEdit) {
            headerView.setHeader("Order Item Rating (optional)");

            if (isSharable) {
                messageView.setText("Select items you would recommend to other users");
            } else {
                messageView.setText("Tap the item if you would recommend it to other users");
            }
        } else {
            headerView.setHeader("Share Items");
            messageView.setText("Let your friends know about the food you enjoyed");
        }
    }

}
