/*
 * Logo block inflated from its own layout. The constructor only restyles the subtitle, giving it
 * the light typeface, a light grey colour and a drop shadow.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;

public class BMLogoView extends RelativeLayout {

    @SuppressWarnings("unused")
    private static final String TAG = BMLogoView.class.getSimpleName();

    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_logo_view, this);

        // Update subtitle TextView with shadow
        TextView subtitleView = findViewById(R.id.subtitleTV);
        AppStyles.applyLightTypeface(subtitleView);
        subtitleView.setTextColor(Color.parseColor("#DDDDDD"));
        // The shadow is black, with a 20 px radius, no horizontal offset and a 2 dp downward
        // offset.
        subtitleView.setShadowLayer(20, 0, DeviceInfo.dpToPx(2), Color.BLACK);
    }

}
