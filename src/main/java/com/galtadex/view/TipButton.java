/*
 * A tappable tip option with a bold first line and an optional regular-weight second line.
 * setLines shows only the non-blank lines and hides the others. setSelected repaints the button as
 * a green-filled or white-filled rounded rectangle with its own pressed shade. Text sizes can be
 * changed per line in sp.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.core.AppStyles;

public class TipButton extends LinearLayout {

    private static final String LOG_TAG = TipButton.class.getSimpleName();

    private ViewGroup rootView;
    private TextView lineOneView;
    private TextView lineTwoView;

    public TipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tip_button, this);

        rootView = findViewById(R.id.rootVG);
        lineOneView = findViewById(R.id.lineOneTV);
        lineTwoView = findViewById(R.id.lineTwoTV);

        AppStyles.applyMediumTypeface(lineOneView);

        AppStyles.applyRegularTypeface(lineTwoView);
    }

    /**
     * Passing no second line hides line two.
     */
    public void setLines(String lineOne) {
        setLines(lineOne, null);
    }

    /**
     * A line counts as present only if it is non-blank after trimming, but the untrimmed text is
     * what gets displayed. Example: setLines("15%", "  ") shows "15%" and hides line two.
     */
    public void setLines(String lineOne, String lineTwo) {
        if (lineOne != null && lineOne.trim().length() > 0) {
            lineOneView.setText(lineOne);
            lineOneView.setVisibility(VISIBLE);
        }
        else {
            lineOneView.setText("");
            lineOneView.setVisibility(GONE);
        }

        if (lineTwo != null && lineTwo.trim().length() > 0) {
            lineTwoView.setText(lineTwo);
            lineTwoView.setVisibility(VISIBLE);
        }
        else {
            lineTwoView.setText("");
            lineTwoView.setVisibility(GONE);
        }
    }

    public void setLineOneSizeInSp(int sp) {
        lineOneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setLineTwoSizeInSp(int sp) {
        lineTwoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * super.setSelected is not called. Appearance comes entirely from the drawables and text
     * colours built here, and the inherited selected flag and drawable state are left as they
     * were.
     */
    @Override
    public void setSelected(boolean selected) {
        try {
            // Selection swaps the fill and text colours: green fill with white text when selected,
            // white fill with green text otherwise. The border stays green in both states.
            int fillColor = selected ? AppStyles.COLOR_GREEN : Color.WHITE;
            int textColor = selected ? Color.WHITE : AppStyles.COLOR_GREEN;

            int borderColor = AppStyles.COLOR_GREEN;
            int borderWidth = DeviceInfo.dpToPx(1);

            GradientDrawable fillDrawable = new GradientDrawable();
            fillDrawable.setColor(fillColor);
            fillDrawable.setStroke(borderWidth, borderColor);
            fillDrawable.setCornerRadius(AppStyles.CORNER_RADIUS);

            GradientDrawable pressedDrawable = new GradientDrawable();
            // The pressed shade is derived from the current fill, so an unselected button darkens
            // its white fill and a selected one darkens its green fill.
            pressedDrawable.setColor(ColorUtils.darkenColorSlightly(fillColor));
            pressedDrawable.setStroke(borderWidth, borderColor);
            pressedDrawable.setCornerRadius(AppStyles.CORNER_RADIUS);

            StateListDrawable stateListDrawable = new StateListDrawable();
            // The pressed entry is listed before the wildcard because StateListDrawable uses the
            // first match.
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            stateListDrawable.addState(StateSet.WILD_CARD, fillDrawable);

            rootView.setBackgroundDrawable(stateListDrawable);

            lineOneView.setTextColor(textColor);
            lineTwoView.setTextColor(textColor);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
