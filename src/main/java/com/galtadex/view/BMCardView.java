/*
 * Card container that styles itself on construction as an opaque white card with elevation 6 and
 * the app corner radius. On Lollipop and later it also adds the theme's selectable-item drawable
 * as a foreground, which gives touches visible feedback. setTransparent can switch between this
 * look and a flat, see-through one at any time.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.cardview.widget.CardView;

import com.galtadex.core.AppStyles;

public class BMCardView extends CardView {

    private static final String TAG = BMCardView.class.getSimpleName();

    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMCardView(Context context) {
        super(context);
        setupView();
    }

    public BMCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    /**
     * Both constructors call this. The theme attribute is resolved to a resource id, which is then
     * loaded against the current theme. Any failure here is only printed, and the card is left
     * without touch feedback.
     */
    private void setupView() {
        setTransparent(false);
        setRadius(AppStyles.CORNER_RADIUS);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                setForeground(getResources().getDrawable(outValue.resourceId, getContext().getTheme()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background colour and elevation change together. True gives a transparent card with zero
     * elevation, and false restores white with elevation 6.
     */
    public void setTransparent(boolean isTransparent) {
        if (isTransparent) {
            setCardBackgroundColor(Color.TRANSPARENT);
            setCardElevation(0);
        } else {
            setCardBackgroundColor(Color.WHITE);
            setCardElevation(6);
        }
    }

}
