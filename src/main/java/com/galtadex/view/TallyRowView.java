/*
 * A two-column row pairing a header label with a value, used for the lines of an order total. It
 * offers three fixed looks: normal, discount and total. The constructor applies the normal look,
 * and callers can switch it afterwards through the public appearance methods. Null header or value
 * text is shown as empty.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class TallyRowView extends LinearLayout {

    private static final String LOG_TAG = TallyRowView.class.getSimpleName();

    private TextView headerView;
    private TextView valueView;

    public TallyRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.tally_row_view, this);

        headerView = findViewById(R.id.headerTV);
        valueView = findViewById(R.id.valueTV);

        setAppearanceNormal();
    }

    /**
     * Private, so callers can only choose a style through setAppearanceNormal,
     * setAppearanceDiscount and setAppearanceTotal.
     */
    private enum RowStyle {
        NORMAL, DISCOUNT, TOTAL
    }

    public void setHeader(String text) {
        headerView.setText(text != null ? text : "");
    }

    public void setValue(String text) {
        valueView.setText(text != null ? text : "");
    }

    /**
     * Each branch sets typeface, size and colour on both views, so switching styles fully
     * overwrites the previous one. Discount is regular 16sp dark green, total is medium 20sp dark
     * grey, and anything else is regular 16sp dark grey.
     */
    private void setAppearance(RowStyle style) {
        if (style == RowStyle.DISCOUNT) {
            AppStyles.applyRegularTypeface(headerView);
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            headerView.setTextColor(AppStyles.COLOR_GREEN_DARK);

            AppStyles.applyRegularTypeface(valueView);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            valueView.setTextColor(AppStyles.COLOR_GREEN_DARK);
        }
        else if (style == RowStyle.TOTAL) {
            AppStyles.applyMediumTypeface(headerView);
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            headerView.setTextColor(AppStyles.COLOR_GREY_DARK);

            AppStyles.applyMediumTypeface(valueView);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            valueView.setTextColor(AppStyles.COLOR_GREY_DARK);
        }
        else {
            AppStyles.applyRegularTypeface(headerView);
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            headerView.setTextColor(AppStyles.COLOR_GREY_DARK);

            AppStyles.applyRegularTypeface(valueView);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            valueView.setTextColor(AppStyles.COLOR_GREY_DARK);
        }
    }

    public void setAppearanceNormal() {
        setAppearance(RowStyle.NORMAL);
    }

    public void setAppearanceDiscount() {
        setAppearance(RowStyle.DISCOUNT);
    }

    public void setAppearanceTotal() {
        setAppearance(RowStyle.TOTAL);
    }


}
