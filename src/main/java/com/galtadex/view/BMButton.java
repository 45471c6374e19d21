/*
 * A button whose background and text colors change when pressed, built from rounded state-list
 * drawables. Color changes go through setBackgroundColors and setTextColors. The overridden
 * setBackgroundColor derives the pressed shade itself, so the positive, negative and inactive
 * presets each get a pressed look. New buttons start with the regular typeface, 18 sp text, 8 dp
 * side padding and the positive preset.
 */
package com.galtadex.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.galtadex.core.AppStyles;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

public class BMButton extends AppCompatButton {

    private static final String logTag = BMButton.class.getSimpleName();

    public BMButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // set defaults
        AppStyles.applyRegularTypeface(this);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Only left and right padding change; top and bottom keep what the theme or attributes
        // gave.
        setPadding(DeviceInfo.dpToPx(8), getPaddingTop(), DeviceInfo.dpToPx(8), getPaddingBottom());
        setTransformationMethod(null); // prevents the text to display in all caps
        // Goes through the overridden setBackgroundColor below, so the default look already has a
        // pressed state.
        setPositive();
    }

    /**
     * Each preset replaces the whole background drawable and text color list, so switching to it
     * undoes any secondary mode.
     */
    public void setPositive() {
        this.setBackgroundColor(AppStyles.COLOR_GREEN);
        this.setTextColors(Color.WHITE, Color.parseColor("#DDDDDD"));
    }

    public void setNegative() {
        this.setBackgroundColor(AppStyles.COLOR_RUST);
        this.setTextColors(Color.WHITE, Color.parseColor("#DDDDDD"));
    }

    public void setInactive() {
        this.setBackgroundColor(AppStyles.COLOR_GREY);
        setTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#DDDDDD"));
    }

    public void setSecondaryButtonMode(int colorBg, int colorFont) {

        // create background drawable
        GradientDrawable bg_default = new GradientDrawable();
        bg_default.setColor(colorBg);
        // The stroke width is in raw pixels, not dp, so it looks thinner on dense screens.
        bg_default.setStroke(2, colorFont); // border weight is 2 pixels
        bg_default.setCornerRadius(AppStyles.CORNER_RADIUS);

        // create background pressed
        GradientDrawable bg_pressed = new GradientDrawable();
        // A transparent background has no shade to darken, so the pressed state gets a fixed
        // translucent fill instead.
        if (colorBg == Color.TRANSPARENT)
            bg_pressed.setColor(Color.parseColor("#88DDDDDD"));
        else
            bg_pressed.setColor(ColorUtils.darkenColorSlightly(colorBg));
        bg_pressed.setStroke(2, colorFont); // border weight is 2 pixels
        bg_pressed.setCornerRadius(AppStyles.CORNER_RADIUS);

        // create Selector to choose between the two states
        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the wild card, which matches everything.
        selector.addState(new int[] { android.R.attr.state_pressed }, bg_pressed);
        selector.addState(StateSet.WILD_CARD, bg_default);

        // apply to the background
        setBackgroundDrawable(selector);

        // apply correct font colors
        setTextColors(colorFont, colorFont);

    }

    public void setSecondaryButtonMode() {
        setSecondaryButtonMode(Color.WHITE, AppStyles.COLOR_GREEN);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Any caller setting a plain color, including the presets, gets a rounded background plus
        // a pressed color derived by ColorUtils.adjustColor.
        setBackgroundColors(backgroundColor, ColorUtils.adjustColor(backgroundColor, 0.1f, 0));
    }

    public void setBackgroundColors(int defaultColor, int pressedColor) {

        // create background drawable
        GradientDrawable bg_default = new GradientDrawable();
        bg_default.setColor(defaultColor);
        bg_default.setCornerRadius(AppStyles.CORNER_RADIUS);

        // create background pressed
        GradientDrawable bg_pressed = new GradientDrawable();
        bg_pressed.setColor(pressedColor);
        bg_pressed.setCornerRadius(AppStyles.CORNER_RADIUS);

        // create Selector to choose between the two states
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_pressed }, bg_pressed);
        selector.addState(StateSet.WILD_CARD, bg_default);

        // apply to the background
        setBackgroundDrawable(selector);

    }

    public void setTextColors(int defaultColor, int pressedColor) {

        // A negative state id means not in that state; entries are checked in order, so every
        // state falls into exactly one of the two.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed}, // not pressed
                new int[]{android.R.attr.state_pressed}, // pressed
        };

        int[] colors = new int[]{
                defaultColor,
                pressedColor,
        };

        ColorStateList csl = new ColorStateList(states, colors);
        setTextColor(csl);

    }

    public void setIconWithAutoTint(int resourceId, boolean isLeft) {
        try {
            // Tints with the text color for the button's current state, so set the text colors
            // first; later color changes do not retint the icon. Setting all four drawables also
            // clears an icon on the other side.
            Drawable icon = DrawableTinter.tint2(getResources().getDrawable(resourceId), getCurrentTextColor());
            if (isLeft) {
                this.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            } else { // right
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIconWithAutoTint(int resourceId) {
        setIconWithAutoTint(resourceId, true);
    }

    public void setIcon(Drawable icon) {
        try {
            // Placed on the left at its intrinsic size with no tint; any icon on the other sides
            // is cleared.
            this.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
