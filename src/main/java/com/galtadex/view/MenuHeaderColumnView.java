/*
 * A header column with three display modes: a title and a value, a title alone, or an image alone.
 * Each of setLines, setTitleOnly and showImageOnly sets the visibility of all three children. They
 * can therefore be called in any order, and the last call decides what shows.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class MenuHeaderColumnView extends LinearLayout {
    private static final String TAG = MenuHeaderColumnView.class.getSimpleName();

    private TextView titleText;
    private TextView valueText;
    private ImageView imageView;



    public MenuHeaderColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.menu_header_column_view, this);

        titleText = findViewById(R.id.lineOneTV);
        valueText = findViewById(R.id.lineTwoTV);
        imageView = findViewById(R.id.googlePaymentAcceptanceMarkIV);

        AppStyles.applyMediumTypeface(titleText);
        titleText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(valueText);
        valueText.setTextColor(AppStyles.COLOR_GREY);
    }



    /**
     * The title goes in the first text line in medium dark grey and the value in the second in
     * regular grey. The image is hidden.
     */
    public void setLines(String title, String value) {
        try {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(value);
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setTitleOnly(String title) {
        try {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            valueText.setVisibility(View.GONE);
            // Hidden text is also cleared, so the view holds no leftover text from an earlier
            // mode.
            valueText.setText("");
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void showImageOnly() {
        try {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
            valueText.setVisibility(View.GONE);
            valueText.setText("");
            // The image keeps whatever drawable the layout gave it; this method changes only its
            // visibility.
            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
