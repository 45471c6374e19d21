/*
 * Tappable field with a tinted arrow beside it, showing either a chosen value or a greyed hint
 * when there is none. The constructor inflates the layout and styles the root, the text and the
 * arrow. setValue decides what the text view shows, using whatever hint was set before it. The
 * picker has no click handling of its own; it only stores and displays the string.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

public class BMDropDownPicker extends LinearLayout {

    private static final String TAG = BMDropDownPicker.class.getSimpleName();

    /**
     * ==============================================================================================
     * Data =========================================================================================
     * ==============================================================================================
     */

    private String hint = "";
    /**
     * Raw string from the last setValue call, kept even when it is blank. It is null until the
     * first call.
     */
    private String value;


    /**
     * ==============================================================================================
     * UI ===========================================================================================
     * ==============================================================================================
     */

    private ViewGroup rootView;
    private TextView valueView;
    private ImageView arrowView;


    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMDropDownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_drop_down_picker, this);

        rootView = findViewById(R.id.rootVG);
        valueView = findViewById(R.id.valueTV);
        arrowView = findViewById(R.id.arrowIV);

        rootView.setBackgroundDrawable(AppStyles.createPressableCardBackground());

        // Uses the same 7 dp padding and 18 sp text size that BMEditText uses.
        int padding = DeviceInfo.dpToPx(7);
        valueView.setPadding(padding, padding, padding, padding);
        valueView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(valueView);
        valueView.setTextSize(18);
        arrowView.setImageDrawable(DrawableTinter.tint2(arrowView.getDrawable(), AppStyles.COLOR_GREY_DARK));
        // The arrow is decorative, so screen readers skip it and read only the value text.
        ViewCompat.setImportantForAccessibility(arrowView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }


    /**
     * ==============================================================================================
     * Accessors ====================================================================================
     * ==============================================================================================
     */

    public void setValue(String value) {
        setValue(value, AppStyles.COLOR_GREY_DARK);
    }

    /**
     * A null, empty or whitespace-only value shows the hint in COLOR_GREY_ALT instead. For
     * example, setValue("  ") stores "  ", which getValue returns, but the view displays the hint.
     * Any other value is shown exactly as given, in valueColor.
     */
    public void setValue(String value, int valueColor) {
        this.value = value;

        if (value == null || value.trim().length() <= 0) {
            valueView.setText((hint == null) ? "" : hint);
            valueView.setTextColor(AppStyles.COLOR_GREY_ALT);
        } else {
            valueView.setText(value);
            valueView.setTextColor(valueColor);
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Only stores the hint and does not refresh the text view. The hint appears on the next
     * setValue call with a blank value, and a null hint is shown as an empty string.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

}
