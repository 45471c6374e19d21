/*
 * Pairs a header label with a BMDropDownPicker, both inflated from one layout. The container
 * itself is focusable. When click-on-focus is switched on, gaining focus fires the picker's own
 * click listener, just as if the picker had been tapped. Callers reach the inner picker through
 * getDropDownPicker to set its value, hint and listener.
 */
package com.galtadex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

@SuppressWarnings("unused")
public class BMDropDownPickerWithHeader extends LinearLayout {

    private static final String TAG = BMDropDownPickerWithHeader.class.getSimpleName();

    /**
     * ==============================================================================================
     * Data =========================================================================================
     * ==============================================================================================
     */

    private boolean clickOnFocusEnabled = false;


    /**
     * ==============================================================================================
     * UI ===========================================================================================
     * ==============================================================================================
     */

    private TextView headerView;
    private BMDropDownPicker dropDownPicker;


    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMDropDownPickerWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_drop_down_picker_with_header, this);

        headerView = findViewById(R.id.headerTV);
        dropDownPicker = findViewById(R.id.dropDownPicker);

        AppStyles.applyMediumTypeface(headerView);
        headerView.setTextColor(AppStyles.COLOR_GREY_DARK);

        // Also focusable in touch mode, so the container can take focus directly and reach the
        // listener below.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Nothing happens unless the flag was set through setOnFocusChangeListenerEnabled.
                // callOnClick and hasOnClickListeners need API 15, hence the version check. The
                // click is skipped when the picker has no listener, so gaining focus never
                // produces an empty click.
                if (clickOnFocusEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        if (hasFocus && dropDownPicker != null && dropDownPicker.hasOnClickListeners()) {
                            dropDownPicker.callOnClick();
                        }
                    }
                }
            }
        });
    }


    /**
     * ==============================================================================================
     * Accessors ====================================================================================
     * ==============================================================================================
     */

    public void setOnFocusChangeListenerEnabled(boolean enabled) {
        // Toggles only the click-on-focus behaviour and is off by default. The focus listener
        // itself always stays installed.
        clickOnFocusEnabled = enabled;
    }

    public void setHeader(String value) {
        // A null value is shown as an empty header.
        headerView.setText((value == null) ? "" : value);
    }

    public BMDropDownPicker getDropDownPicker() {
        return dropDownPicker;
    }

}
