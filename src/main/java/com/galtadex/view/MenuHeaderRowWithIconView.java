/*
 * A header row with a tinted icon, a dark blue medium-weight header and a grey value. Callers set
 * the icon and header together, set the value separately, and may fix the header's width. Each
 * setter catches and prints its own exceptions.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;

public class MenuHeaderRowWithIconView extends LinearLayout {
    private static final String TAG = MenuHeaderRowWithIconView.class.getSimpleName();

    private ImageView iconView;
    private TextView headerText;
    private TextView valueText;



    public MenuHeaderRowWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.menu_header_row_with_icon_view, this);
        iconView = findViewById(R.id.iconIV);
        headerText = findViewById(R.id.headerTV);
        valueText = findViewById(R.id.valueTV);

        AppStyles.applyMediumTypeface(headerText);
        headerText.setTextColor(AppStyles.COLOR_BLUE_DARK);
        AppStyles.applyRegularTypeface(valueText);
        valueText.setTextColor(AppStyles.COLOR_GREY);
    }




    public void setIconAndHeader(int resourceId, String title) {
        try {
            // The drawable is loaded from the resource ID and tinted with the header's color. An
            // invalid ID throws inside the try and leaves both the icon and the header unchanged.
            iconView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(resourceId), AppStyles.COLOR_BLUE_DARK));
            headerText.setText(title);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setValue(String value) {
        try {
            valueText.setText(value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setHeaderWidth(int width) {
        try {
            // TextView.setWidth takes pixels, so callers must convert dp first.
            headerText.setWidth(width);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
