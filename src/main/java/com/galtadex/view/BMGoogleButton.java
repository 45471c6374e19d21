/*
 * Outlined button with the Google logo and a fixed "Connect with Google" label, using the same
 * typeface, size and padding as BMFacebookButton. It attaches no click behaviour, so callers set
 * their own listener.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;

public class BMGoogleButton extends AppCompatButton {

    @SuppressWarnings("unused")
    private static final String TAG = BMGoogleButton.class.getSimpleName();

    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMGoogleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Setup errors are only printed, so the layout still inflates, with a partly styled
        // button.
        try {
            AppStyles.applyRegularTypeface(this);
            setTextSize(18);
            // Only horizontal padding is set to 8 dp. Top and bottom keep whatever the style or
            // XML supplied.
            setPadding(DeviceInfo.dpToPx(8), getPaddingTop(), DeviceInfo.dpToPx(8), getPaddingBottom());
            setTextColor(AppStyles.COLOR_GREY_DARK);
            setText("Connect with Google");
            setTransformationMethod(null);
            setBackgroundDrawable(AppStyles.createOutlinedButtonBackground());

            // Image
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bm_google), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
