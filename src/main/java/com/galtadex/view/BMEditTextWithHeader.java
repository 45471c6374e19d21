/*
 * Places a header label above a BMEditText, both inflated from one layout, with the header in the
 * medium typeface. The container is focusable and passes any focus it receives on to the inner
 * field, placing the caret at the end of the existing text. As a result, focusing the whole
 * component behaves like focusing its input. getEditText exposes the field for reading and editing
 * its content.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class BMEditTextWithHeader extends LinearLayout {

    private static final String TAG = BMEditTextWithHeader.class.getSimpleName();

    /**
     * ==============================================================================================
     * UI ===========================================================================================
     * ==============================================================================================
     */

    private TextView headerView;
    private BMEditText editText;


    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMEditTextWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_edit_text_with_header, this);

        headerView = findViewById(R.id.headerTV);
        editText = findViewById(R.id.editText);

        AppStyles.applyMediumTypeface(headerView);
        headerView.setTextColor(AppStyles.COLOR_GREY_DARK);

        // Focusable in touch mode, so a tap or a focus request on the container reaches the
        // listener below.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setSelection with the current length places the caret after the last character;
                // for "abc" that is index 3. Failures are only printed.
                if (hasFocus && editText != null) {
                    editText.requestFocus();
                    try {
                        editText.setSelection(editText.length());
                    } catch (Exception e) {
                        e.printStackTrace();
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

    public void setHeader(String value) {
        // A null value is shown as an empty header.
        headerView.setText((value == null) ? "" : value);
    }

    public BMEditText getEditText() {
        return editText;
    }

}
