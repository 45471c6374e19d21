/*
 * Shows a bordered notice that says whether order status updates are on for a business, or hides
 * itself when there is no business. updateStatus picks one of two looks from
 * isEnableOrderConfirmations: dark green border, icon tint and text, or the same in mid grey, each
 * with its own fixed message.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.DrawableTinter;

public class ReceiptOrderStatusMessageView extends LinearLayout {
    private static final String TAG = ReceiptOrderStatusMessageView.class.getSimpleName();

    private ViewGroup rootView;
    private ImageView infoIcon;
    private TextView messageView;

    public ReceiptOrderStatusMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.receipt_order_status_message_view, this);

        rootView = findViewById(R.id.rootVG);
        infoIcon = findViewById(R.id.infoIV);
        messageView = findViewById(R.id.messageTV);

        AppStyles.applyMediumTypeface(messageView);
    }

    /**
     * This may be called again with new data. Each call rebuilds the border and re-tints whatever
     * drawable the icon holds at that moment. Any exception is printed and swallowed, so the view
     * can be left partly styled with its old visibility.
     */
    public void updateStatus(BusinessDetails businessDetails) {
        try {
            if (businessDetails != null) {
                if (businessDetails.isEnableOrderConfirmations()) {
                    // A transparent fill with a 1-pixel stroke draws only an outline around the
                    // message.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.TRANSPARENT);
                    drawable.setStroke(1, AppStyles.COLOR_GREEN_DARK);
                    rootView.setBackgroundDrawable(drawable);

                    infoIcon.setImageDrawable(DrawableTinter.tint2(infoIcon.getDrawable(), AppStyles.COLOR_GREEN_DARK));
                    messageView.setTextColor(AppStyles.COLOR_GREEN_DARK);
                    messageView.setText("You will receive order status updates");
                } else {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.TRANSPARENT);
                    drawable.setStroke(1, AppStyles.COLOR_GREY_MID);
                    rootView.setBackgroundDrawable(drawable);

                    infoIcon.setImageDrawable(DrawableTinter.tint2(infoIcon.getDrawable(), AppStyles.COLOR_GREY_MID));
                    messageView.setTextColor(AppStyles.COLOR_GREY_MID);
                    messageView.setText("Order status updates are not available");
                }

                // Visibility is set only after styling is done, and a later call with a null
                // business hides a view that was shown before.
                rootView.setVisibility(VISIBLE);
            } else {
                rootView.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
