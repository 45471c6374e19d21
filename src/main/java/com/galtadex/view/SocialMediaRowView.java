/*
 * Clickable settings row pairing a title with a connection status. setTitle sets the label, and
 * setLinked switches the status between a connected and a not-connected text and colour.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class SocialMediaRowView extends LinearLayout {
    private static final String TAG = SocialMediaRowView.class.getSimpleName();

    private ViewGroup rootView;
    private TextView titleView;
    private TextView valueView;

    public SocialMediaRowView(Context context, AttributeSet attr) {
        super(context, attr);

        inflate(context, R.layout.social_media_row_view, this);

        rootView = findViewById(R.id.rootVG);
        titleView = findViewById(R.id.titleTV);
        valueView = findViewById(R.id.valueTV);

        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());

        AppStyles.applyRegularTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyRegularTypeface(valueView);
    }

    public void setTitle(String title) {
        // A null title shows as empty text.
        titleView.setText(title == null ? "" : title);
    }

    /**
     * Fixed English strings: green "Connected" when linked, and the alternate grey "Tap to
     * connect" otherwise.
     */
    public void setLinked(boolean linked) {
        if (linked) {
            valueView.setText("Connected");
            valueView.setTextColor(AppStyles.COLOR_GREEN);
        } else {
            valueView.setText("Tap to connect");
            valueView.setTextColor(AppStyles.COLOR_GREY_ALT);
        }
    }
}
