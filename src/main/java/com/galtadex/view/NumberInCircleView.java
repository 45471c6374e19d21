/*
 * Shows an integer as text on a white, fully rounded background in green, and picks a smaller text
 * size as the number of characters grows.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

import java.util.Locale;

public class NumberInCircleView extends RelativeLayout {
    private static final String TAG = NumberInCircleView.class.getSimpleName();

    private TextView numberText;

    public NumberInCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.number_in_circle_view, this);

        numberText = findViewById(R.id.numberTV);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // A very large corner radius rounds the ends completely, so the background appears as a
        // circle when the text view is square.
        drawable.setCornerRadius(Float.MAX_VALUE);
        numberText.setBackgroundDrawable(drawable);

        AppStyles.applyRegularTypeface(numberText);
        numberText.setTextColor(AppStyles.COLOR_GREEN);
    }

    public void setNumber(int number) {
        // Locale.US keeps ASCII digits whatever the device locale is. A minus sign counts toward
        // the length, so -5 is sized like a two-digit number.
        String numberString = String.format(Locale.US, "%d", number).trim();

        float textSizeSp; //dynamic, based on the how many digits there are in the number

        // Examples: 7 gives 96sp, 42 gives 72sp, 365 gives 48sp, and 1000 or -100 gives 36sp.
        if (numberString.length() <= 1)
            textSizeSp = 96;
        else if (numberString.length() <= 2)
            textSizeSp = 72;
        else if (numberString.length() <= 3)
            textSizeSp = 48;
        else //4 digits or more
            textSizeSp = 36;

        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        numberText.setText(numberString);
    }
}
