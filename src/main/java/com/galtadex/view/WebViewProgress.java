/*
 * A progress panel whose content comes from the progress-dialog layout: a message inside a white
 * background with large rounded corners. It is styled once at construction, and the message text
 * can be replaced at any time.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class WebViewProgress extends LinearLayout {

    private static final String LOG_TAG = WebViewProgress.class.getSimpleName();

    private ViewGroup bgView;
    private TextView messageView;

    public WebViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.bm_progress_dialog, this);

        bgView = findViewById(R.id.bgVG);
        messageView = findViewById(R.id.messageTV);
        applyStyle();
    }

    private void applyStyle() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(AppStyles.CORNER_RADIUS_LARGE);
        bgView.setBackgroundDrawable(background);

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * A null message is shown as empty text rather than passed on to the TextView.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message != null ? message : "");
    }

}
