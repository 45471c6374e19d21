/*
 * Central style constants and factories for the app's look. Colors are parsed once, corner radii
 * are converted from dp to pixels, and the five typefaces are loaded from assets when the class is
 * first used, so App.getInstance() must already be available at that moment. The create methods
 * build fresh GradientDrawable and StateListDrawable objects on each call, pairing a pressed
 * variant with a default one. The getters load drawable resources, and the clickable ones fall
 * back to generated selectors when loading fails.
 */
package com.galtadex.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.DeviceInfo;

import java.util.Locale;

/**
 * Colors, fonts and drawables used to style the app
 */
public class AppStyles {

    public static final int COLOR_GREEN = Color.parseColor("#3a8700");
    public static final int COLOR_GREEN_DARK = Color.parseColor("#357a00");
    public static final int COLOR_GREY_DARK = Color.parseColor("#4a4a4a");
    public static final int COLOR_GREY = Color.parseColor("#767676");
    public static final int COLOR_GREY_MID = Color.parseColor("#707070");
    /**
     * Same value as COLOR_GREY; COLOR_GREY_LIGHT likewise has the same value as COLOR_GREY_MID.
     */
    public static final int COLOR_GREY_ALT = Color.parseColor("#767676");
    public static final int COLOR_GREY_LIGHT = Color.parseColor("#707070");
    public static final int COLOR_LIGHT_GREY = Color.parseColor("#d0d0d0");
    public static final int COLOR_ORANGE = Color.parseColor("#D14900");
    public static final int COLOR_RUST = Color.parseColor("#ae3b1d");
    public static final int COLOR_BLUE_DARK = Color.parseColor("#183792");

    /**
     * Aliases of palette entries, so changing COLOR_GREEN_DARK or COLOR_RUST changes these too.
     */
    public static final int COLOR_ACCENT = COLOR_GREEN_DARK;
    public static final int COLOR_ERROR = COLOR_RUST;
    public static final int COLOR_PEACH = Color.parseColor("#FFC179");

    public static final int COLOR_SILVER = Color.parseColor("#ACACAC");
    public static final int COLOR_OFF_WHITE = Color.parseColor("#F4F4F4");

    /**
     * Pixel value computed once, at class initialisation, from the dp size;
     * GradientDrawable.setCornerRadius takes pixels.
     */
    public static final int CORNER_RADIUS_LARGE = DeviceInfo.dpToPx(4);

    public static final int CORNER_RADIUS = DeviceInfo.dpToPx(2);

    /**
     * Each typeface is loaded eagerly; a failed load leaves Typeface.DEFAULT rather than null, so
     * the apply methods set a usable font even when an asset is missing.
     */
    public static final Typeface TYPEFACE_LIGHT = AppStyles.loadFont("roboto_300");
    public static final Typeface TYPEFACE_REGULAR = AppStyles.loadFont("roboto_400");
    public static final Typeface TYPEFACE_REGULAR_ITALIC = AppStyles.loadFont("roboto_400_italic");
    public static final Typeface TYPEFACE_MEDIUM = AppStyles.loadFont("roboto_500");
    public static final Typeface TYPEFACE_DISPLAY = AppStyles.loadFont("SpecialElite");

    /**
     * A null view is ignored; the same holds for the other apply methods.
     */
    public static void applyLightTypeface(TextView tv) {
        if (tv != null) {
            tv.setTypeface(TYPEFACE_LIGHT);
        }
    }

    public static void applyRegularTypeface(TextView tv) {
        if (tv != null) {
            tv.setTypeface(TYPEFACE_REGULAR);
        }
    }

    public static void applyItalicTypeface(TextView tv) {
        if (tv != null) {
            tv.setTypeface(TYPEFACE_REGULAR_ITALIC);
        }
    }

    public static void applyMediumTypeface(TextView tv) {
        if (tv != null) {
            tv.setTypeface(TYPEFACE_MEDIUM);
        }
    }

    /**
     * Returns the default clickable background, or a generated one if the resource can't be loaded
     */
    public static Drawable getClickableBackground() {
        // Any failure loading the resource is logged, and control falls through to a generated
        // selector built from white and a fixed pressed color, so callers get a background either
        // way.
        try {
            return App.getInstance().getResources().getDrawable(R.drawable.default_clickable_background);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ColorUtils.createSelectorBackground(Color.WHITE, Color.parseColor("#EEEEEE"));
    }

    /** The paper pattern repeated over the whole view. */
    public static Drawable getTiledBackground() {
        // Unlike the clickable backgrounds there is no fallback here: a failure loading the
        // resource propagates to the caller.
        return DrawableTinter.toTiledDrawable(App.getInstance().getResources().getDrawable(R.drawable.paper_background));
    }

    public static Drawable getTransparentClickableBackground() {
        // Same load-then-fallback pattern as getClickableBackground, with a transparent normal
        // state.
        try {
            return App.getInstance().getResources().getDrawable(R.drawable.transparent_clickable_background);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ColorUtils.createSelectorBackground(Color.TRANSPARENT, Color.parseColor("#88DDDDDD"));
    }

    public static GradientDrawable createWhiteCardBackground() {
        // Stroke width 1 is in pixels, not dp, so the border stays one physical pixel on any
        // density.
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.WHITE);
        bgDrawable.setStroke(1, COLOR_GREY_DARK);
        bgDrawable.setCornerRadius(CORNER_RADIUS);
        return bgDrawable;
    }

    public static GradientDrawable createGreyCardBackground() {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(COLOR_LIGHT_GREY);
        bgDrawable.setStroke(1, COLOR_GREY_DARK);
        bgDrawable.setCornerRadius(CORNER_RADIUS);
        return bgDrawable;
    }

    public static StateListDrawable createPressableCardBackground() {

        // Two separate instances are needed because the pressed copy is recolored; sharing one
        // object would recolor both states.
        GradientDrawable backgroundDrawable = createWhiteCardBackground();

        GradientDrawable pressedDrawable = createWhiteCardBackground();
        pressedDrawable.setColor(Color.parseColor("#EEEEEE"));

        StateListDrawable retDrawable = new StateListDrawable();
        // The pressed state is added before the wildcard because a StateListDrawable uses the
        // first matching entry; with WILD_CARD first, the pressed look would never show. The
        // factories below use the same order.
        retDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        retDrawable.addState(StateSet.WILD_CARD, backgroundDrawable);
        return retDrawable;
    }

    public static StateListDrawable createFacebookButtonBackground() {

        int fbBlue = Color.parseColor("#3b5998");

        GradientDrawable enabledDrawable = new GradientDrawable();
        enabledDrawable.setColor(fbBlue);
        enabledDrawable.setCornerRadius(CORNER_RADIUS);

        GradientDrawable clickedDrawable = new GradientDrawable();
        // The pressed look is the same fill passed through ColorUtils.darkenColorSlightly.
        clickedDrawable.setColor(ColorUtils.darkenColorSlightly(fbBlue));
        clickedDrawable.setCornerRadius(CORNER_RADIUS);

        StateListDrawable retDrawable = new StateListDrawable();
        retDrawable.addState(new int[]{android.R.attr.state_pressed}, clickedDrawable);
        retDrawable.addState(StateSet.WILD_CARD, enabledDrawable);

        return retDrawable;
    }

    /**
     * White button background, with a grey border below API 21
     */
    public static StateListDrawable createOutlinedButtonBackground() {

        GradientDrawable enabledDrawable = new GradientDrawable();
        enabledDrawable.setColor(Color.WHITE);
        enabledDrawable.setCornerRadius(CORNER_RADIUS);

        GradientDrawable clickedDrawable = new GradientDrawable();
        clickedDrawable.setColor(ColorUtils.darkenColorSlightly(Color.WHITE));
        clickedDrawable.setCornerRadius(CORNER_RADIUS);

        // Only devices below API 21 get the 2px grey border; from Lollipop on, the button is a
        // plain white rounded shape in both states.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            enabledDrawable.setStroke(2, COLOR_GREY);
            clickedDrawable.setStroke(2, COLOR_GREY);
        }

        StateListDrawable retDrawable = new StateListDrawable();
        retDrawable.addState(new int[]{android.R.attr.state_pressed}, clickedDrawable);
        retDrawable.addState(StateSet.WILD_CARD, enabledDrawable);

        return retDrawable;
    }

    public static StateListDrawable createBorderedButtonBackground(int fillColor, int borderColor) {

        GradientDrawable enabledDrawable = new GradientDrawable();
        enabledDrawable.setColor(fillColor);
        enabledDrawable.setStroke(2, borderColor);
        // Float.MAX_VALUE makes the corners round as far as the bounds allow, giving fully rounded
        // ends whatever the button size.
        enabledDrawable.setCornerRadius(Float.MAX_VALUE);

        GradientDrawable clickedDrawable = new GradientDrawable();
        // A transparent fill is special-cased with a fixed pressed color; any other fill is
        // darkened slightly for the pressed state.
        if (fillColor == Color.TRANSPARENT) {
            clickedDrawable.setColor(Color.parseColor("#88DDDDDD"));
        } else {
            clickedDrawable.setColor(ColorUtils.darkenColorSlightly(fillColor));
        }
        clickedDrawable.setStroke(2, borderColor);
        clickedDrawable.setCornerRadius(Float.MAX_VALUE);

        StateListDrawable retDrawable = new StateListDrawable();
        retDrawable.addState(new int[]{android.R.attr.state_pressed}, clickedDrawable);
        retDrawable.addState(StateSet.WILD_CARD, enabledDrawable);

        return retDrawable;
    }

    private static Typeface loadFont(String fontName) {
        try {
            // Builds the asset path from the name, e.g. "roboto_300" becomes
            // "fonts/roboto_300.ttf"; Locale.US keeps the formatting independent of the device
            // locale. Any failure is logged and Typeface.DEFAULT is returned.
            return Typeface.createFromAsset(App.getInstance().getAssets(), String.format(Locale.US, "fonts/%s.ttf", fontName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Typeface.DEFAULT;
    }

}
