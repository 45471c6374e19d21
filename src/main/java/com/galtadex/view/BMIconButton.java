/*
 * Button made of an optional icon and a title whose whole look is rebuilt by setup from the
 * enabled and selected flags. setup derives the fill, border, pressed and text colours, and rounds
 * only the outer corners chosen by CornerPosition. It also tints the icon to the text colour,
 * attaches the click listener to the root and writes a spoken description. The constructor only
 * inflates the layout and sets the typeface, so the button stays unstyled until setup runs; setup
 * can be called again to change its state.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DrawableTinter;

public class BMIconButton extends LinearLayout {

    private static final String TAG = BMIconButton.class.getSimpleName();

    /**
     * ==============================================================================================
     * UI ===========================================================================================
     * ==============================================================================================
     */

    private ViewGroup rootView;
    private ImageView imageView;
    private TextView titleView;


    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_icon_button, this);

        rootView = findViewById(R.id.rootVG);
        imageView = findViewById(R.id.imageIV);
        titleView = findViewById(R.id.titleTV);

        AppStyles.applyRegularTypeface(titleView);
    }

    /**
     * The branches below give three colour sets. Enabled and selected gives a green fill, green
     * border and white text. Enabled but not selected gives a white fill, green border and green
     * text. Disabled gives a COLOR_LIGHT_GREY fill, with #BBBBBB for both border and text. The
     * whole body is guarded, so any failure is printed and the previous look is kept.
     */
    public void setup(String title, int imageResId, com.galtadex.view.BMIconButton.CornerPosition cornerPosition,
                      boolean isEnabled, boolean isSelected, View.OnClickListener onClickListener) {
        try {
            int softColor;
            int normalColor;
            if (isEnabled) {
                normalColor = AppStyles.COLOR_GREEN;
                if (isSelected) {
                    softColor = AppStyles.COLOR_GREEN;
                } else {
                    softColor = Color.WHITE;
                }
            } else {
                normalColor = Color.parseColor("#BBBBBB");
                softColor = AppStyles.COLOR_LIGHT_GREY;
            }

            // The pressed state uses a slightly darker version of the fill, while the border stays
            // the same. For example, a white, unselected button darkens when touched.
            int pressedColor = ColorUtils.darkenColorSlightly(softColor);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(softColor);
            // Border width is 2 pixels, not dp.
            gd.setStroke(2, normalColor);

            GradientDrawable pressedGd = new GradientDrawable();
            pressedGd.setColor(pressedColor);
            pressedGd.setStroke(2, normalColor);

            // Corner radius
            float[] radii;
            // setCornerRadii takes eight values, an x and a y radius for each corner, clockwise
            // from top-left. LEFT rounds the two left corners and RIGHT the two right ones. MIDDLE
            // or null leaves all four corners square.
            if (cornerPosition == com.galtadex.view.BMIconButton.CornerPosition.LEFT) {
                radii = new float[]{
                        AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, // TL
                        0.0F, 0.0F,                 // TR
                        0.0F, 0.0F,                 // BR
                        AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS  // BL
                };
            } else if (cornerPosition == com.galtadex.view.BMIconButton.CornerPosition.RIGHT) {
                radii = new float[]{
                        0.0F, 0.0F, // TL
                        AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, // TR
                        AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, // BR
                        0.0F, 0.0F  // BL
                };
            } else {
                radii = new float[]{
                        0.0F, 0.0F, // TL
                        0.0F, 0.0F, // TR
                        0.0F, 0.0F, // BR
                        0.0F, 0.0F  // BL
                };
            }
            gd.setCornerRadii(radii);
            pressedGd.setCornerRadii(radii);


            // Create and assign StateListDrawable
            StateListDrawable stateListDrawable = new StateListDrawable();
            // Order matters here. StateListDrawable uses the first matching entry, and the
            // wildcard matches every state, so the pressed entry must come first.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedGd);
            stateListDrawable.addState(StateSet.WILD_CARD, gd);

            rootView.setBackgroundDrawable(stateListDrawable);

            // Colors
            int textColor;
            if (isEnabled) {
                if (isSelected) {
                    textColor = Color.WHITE;
                } else {
                    textColor = AppStyles.COLOR_GREEN;
                }
            } else {
                textColor = Color.parseColor("#BBBBBB");
            }

            titleView.setText((title != null) ? title : "");
            titleView.setTextColor(textColor);

            // A negative resource id means no icon: the icon is hidden and the title grows from 14
            // to 16 sp. Zero is not negative, so it takes the else branch and is looked up as a
            // resource.
            if (imageResId < 0) {
                imageView.setImageDrawable(null);
                imageView.setVisibility(GONE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                imageView.setImageDrawable(DrawableTinter.tint2(getContext().getResources().getDrawable(imageResId), textColor));
                imageView.setVisibility(VISIBLE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            // The listener goes on the root, which also carries the pressed background, so both
            // the click and the touch feedback cover the whole button. Passing null clears any
            // earlier listener.
            rootView.setOnClickListener(onClickListener);


            // Accessibility
            try {
                // Screen readers hear the title plus its state, for example "Map. Selected" or
                // "Map. Unavailable". An enabled button that is not selected reads the title
                // alone.
                if (isEnabled) {
                    titleView.setContentDescription(title + ((isSelected) ? ". Selected" : ""));
                } else {
                    titleView.setContentDescription(title + ". Unavailable");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses which outer corners setup rounds.
     */
    public enum CornerPosition {
        LEFT,
        MIDDLE,
        RIGHT
    }

}
