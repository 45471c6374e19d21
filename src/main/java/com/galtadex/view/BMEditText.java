/*
 * Text field that applies the app's padding, typeface, colours and white card background on
 * construction. Whenever it is disabled, it swaps to a grey card with lighter text.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;

public class BMEditText extends EditText {

    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Sets 7 dp of padding on every side. setTextSize without a unit is in sp, so the text is
        // 18 sp.
        int padding = DeviceInfo.dpToPx(7);
        setPadding(padding, padding, padding, padding);
        setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(this);
        setTextSize(18);
        setHintTextColor(AppStyles.COLOR_GREY_ALT);
        setBackgroundDrawable(AppStyles.createWhiteCardBackground());
    }

    /**
     * Background and text colour are reset on every call, so enabling the field again restores
     * exactly the look set by the constructor.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setBackgroundDrawable(AppStyles.createWhiteCardBackground());
            setTextColor(AppStyles.COLOR_GREY_DARK);
        } else {
            setBackgroundDrawable(AppStyles.createGreyCardBackground());
            setTextColor(AppStyles.COLOR_GREY);
        }
    }

}
