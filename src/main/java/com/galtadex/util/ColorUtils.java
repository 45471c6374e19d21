/*
 * Builds tinted colors and state-dependent backgrounds from packed ARGB ints. adjustColor scales
 * each channel to 0..1, shifts it, clamps it and packs it back; darkenColor and
 * darkenColorSlightly are thin wrappers over it. The selector builders pair a pressed drawable or
 * color with a default one.
 */
package com.galtadex.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class ColorUtils {
	private static final String TAG = ColorUtils.class.getSimpleName();

	/**
	 * @param rgb
	 *            the startColor of RGB, including alpha.
	 * @param rgbPercentageChange
	 *            ranges from -1.0 to 1.0 where 0.0 produces no change.
	 * @param alphaPercentageChange
	 *            ranges from -1.0 to 1.0 where 0.0 produces no change.
	 */
	public static int adjustColor(int rgb, float rgbPercentageChange, float alphaPercentageChange) {
		// The same shift is added to red, green and blue, but alphaPercentageChange is subtracted,
		// so a positive value makes the color more transparent. Example: an opaque gray channel of
		// 128 with rgb change -0.10 becomes 0.502 - 0.10 = 0.402, and times 255 that is 102.5.
		int modifiedRgb = rgb;

		try {
			int redInt = Color.red(rgb);
			int greenInt = Color.green(rgb);
			int blueInt = Color.blue(rgb);
			int alphaInt = Color.alpha(rgb);

			float red = ((float) redInt) / 255.0f;
			float green = ((float) greenInt) / 255.0f;
			float blue = ((float) blueInt) / 255.0f;
			float alpha = ((float) alphaInt) / 255.0f;

			// Red.
			red = red + rgbPercentageChange;

			if (red > 1.0f) {
				red = 1.0f;
			} else if (red < 0.0f) {
				red = 0.0f;
			}

			// Green.
			green = green + rgbPercentageChange;

			if (green > 1.0f) {
				green = 1.0f;
			} else if (green < 0.0f) {
				green = 0.0f;
			}

			// Blue.
			blue = blue + rgbPercentageChange;

			if (blue > 1.0f) {
				blue = 1.0f;
			} else if (blue < 0.0f) {
				blue = 0.0f;
			}

			// Alpha.
			alpha = alpha - alphaPercentageChange;

			if (alpha > 1.0f) {
				alpha = 1.0f;
			} else if (alpha < 0.0f) {
				alpha = 0.0f;
			}

			// The int cast truncates, so 102.5 becomes 102, while full intensity 1.0 maps back to
			// 255.
			redInt = (int) (red * 255.0f);
			greenInt = (int) (green * 255.0f);
			blueInt = (int) (blue * 255.0f);
			alphaInt = (int) (alpha * 255.0f);

			modifiedRgb = Color.argb(alphaInt, redInt, greenInt, blueInt);
		} catch (Exception e) {
			modifiedRgb = rgb;
			e.printStackTrace();
		}

		return modifiedRgb;
	}

	/**
	 * Negates only the RGB shift; alphaPercentageDecrease passes through unchanged because
	 * adjustColor already subtracts the alpha change.
	 */
	public static int darkenColor(int rgb, float rgbPercentageDecrease, float alphaPercentageDecrease) {
		return adjustColor(rgb, -rgbPercentageDecrease, alphaPercentageDecrease);
	}

	public static int darkenColorSlightly(int rgb) {
		return darkenColor(rgb, 0.10f, 0);
	}

	/**
	 * Replaces only the alpha channel. alpha is expected in 0..1 and is truncated after scaling,
	 * so 0.5 gives 127; unlike adjustColor, no clamping is done.
	 */
	public static int withAlpha(int rgb, float alpha) {
		int alphaInt = (int) (alpha * 255.0f);
		int modifiedRgb = rgb;

		try {
			modifiedRgb = Color.argb(alphaInt, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		} catch (Exception e) {
			modifiedRgb = rgb;
			e.printStackTrace();
		}

		return modifiedRgb;
	}

	public static StateListDrawable createSelectorBackground(int normalStartColor,
			int pressedStartColor) {
		return createSelectorBackground(normalStartColor, pressedStartColor, 0);
	}

	public static StateListDrawable createSelectorBackground(int normalStartColor,
			int pressedStartColor, float cornerRadius) {
		// GradientDrawable takes eight radii, an x and y pair for each corner, so one radius is
		// repeated eight times; the two-color overload passes 0, which gives square corners.
		return createSelectorBackground(normalStartColor, pressedStartColor, new float[] {
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius });
	}

	public static StateListDrawable createSelectorBackground(int normalStartColor,
			int pressedStartColor, float[] cornerRadii) {
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(normalStartColor);
		normal.setCornerRadii(cornerRadii);

		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(pressedStartColor);
		pressed.setCornerRadii(cornerRadii);

		StateListDrawable sld = new StateListDrawable();
		// The pressed state must be added before the wildcard, because StateListDrawable uses the
		// first entry that matches and the wildcard matches every state.
		sld.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sld.addState(StateSet.WILD_CARD, normal);
		return sld;
	}

	public static ColorStateList createTextColorSelector(int textColor) {
		ColorStateList colorSelector = null;

		try {
			int[][] states = new int[][] {
					new int[] { -android.R.attr.state_pressed },
					new int[] { android.R.attr.state_pressed } };
			// Both states use the same color, so the text does not change when pressed; null is
			// returned if construction fails.
			int[] colors = new int[] {
					textColor,
					textColor };
			colorSelector = new ColorStateList(states, colors);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return colorSelector;
	}
}
