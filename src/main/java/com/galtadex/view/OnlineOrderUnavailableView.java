/*
 * Banner on a red bordered background stating that online ordering is unavailable. setRestaurant
 * adds a tap-to-call second line and a click action when the restaurant's phone number formats to
 * something non-blank. Otherwise it hides that line and removes the click action.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.PhoneUtils;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessDetails;

import java.util.Locale;

public class OnlineOrderUnavailableView extends LinearLayout {
    private static final String TAG = OnlineOrderUnavailableView.class.getSimpleName();

    private TextView firstLineText;
    private TextView secondLineText;
    private ViewGroup rootView;

    public OnlineOrderUnavailableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.online_order_unavailable_view, this);

        rootView = findViewById(R.id.rootVG);
        firstLineText = findViewById(R.id.firstLineTV);
        secondLineText = findViewById(R.id.secondLineTV);

        // The border color is derived from the fill color by darkening it slightly.
        int backgroundColor = Color.parseColor("#AB0000");
        rootView.setBackgroundDrawable(AppStyles.createBorderedButtonBackground(backgroundColor, ColorUtils.darkenColorSlightly(backgroundColor)));

        AppStyles.applyMediumTypeface(firstLineText);
        firstLineText.setTextColor(Color.WHITE);

        AppStyles.applyRegularTypeface(secondLineText);
        secondLineText.setTextColor(Color.WHITE);
    }

    /**
     * Can be called again for another restaurant, and each call replaces or clears the click
     * action. A null restaurant throws inside the try; the exception is only printed and the view
     * stays unchanged.
     */
    public void setRestaurant(final BusinessDetails restaurant) {
        try {
            String formattedPhone = PhoneUtils.formatPhoneNumber(restaurant.getPhoneNumber());
            // The check uses the formatted value, so a number that formats to blank or null is
            // treated as missing.
            if (formattedPhone != null && formattedPhone.trim().length() > 0) {
                secondLineText.setText(String.format(Locale.US, "Tap here to call %s", formattedPhone));
                secondLineText.setVisibility(VISIBLE);

                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Dials the unformatted number from the restaurant. A dialing failure
                            // is printed and otherwise ignored.
                            PhoneUtils.dialPhone(getContext(), restaurant.getPhoneNumber());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else {
                secondLineText.setText("");
                secondLineText.setVisibility(GONE);
                // Removes any earlier handler, so a tap cannot dial a previous restaurant's
                // number.
                rootView.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
