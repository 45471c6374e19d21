/*
 * A bordered card with a title, a message and one action button. The constructor styles it once
 * with fixed hex colors, and bind fills it.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class ReceiptRequestReviewView extends LinearLayout {
    private static final String TAG = ReceiptRequestReviewView.class.getSimpleName();

    private ViewGroup rootView;
    private TextView titleView;
    private TextView messageView;
    private BMButton actionButton;

    public ReceiptRequestReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.receipt_request_review_view, this);

        rootView = findViewById(R.id.rootVG);
        titleView = findViewById(R.id.titleTV);
        messageView = findViewById(R.id.messageTV);
        actionButton = findViewById(R.id.actionBTN);

        // The fill and the 1-pixel stroke use fixed hex colors rather than AppStyles values, so
        // changes to AppStyles do not reach this card.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#f6faff"));
        drawable.setStroke(1, Color.parseColor("#8dbefb"));
        rootView.setBackground(drawable);

        AppStyles.applyMediumTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);

        actionButton.setBackgroundColor(Color.parseColor("#2888ff"));
    }

    /**
     * Unlike the row views, this makes no null check; each value goes to its view exactly as
     * given.
     */
    public void bind(String title, String message, String buttonText, View.OnClickListener listener) {
        titleView.setText(title);
        messageView.setText(message);
        actionButton.setText(buttonText);
        actionButton.setOnClickListener(listener);
    }

}
