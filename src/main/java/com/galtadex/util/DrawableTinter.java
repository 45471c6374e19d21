/*
 * Image helpers that tint a drawable, turn a bitmap into a tinted tiled background, draw a
 * sunburst bitmap and load images into an ImageView with Picasso. Each method stands alone.
 * Failures are reported by returning null or the input, or only by printing the stack trace. A
 * static initializer creates a RenderScript context and a blur script from the App instance when
 * the class loads.
 */
package com.galtadex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.galtadex.core.App;
import com.galtadex.core.DebugLog;
import com.squareup.picasso.Picasso;

public class DrawableTinter {
	private static final String TAG = DrawableTinter.class.getSimpleName();
	
	private static RenderScript renderScript;
	private static ScriptIntrinsicBlur blurScript;
	
	static {
		// If creation throws, both fields stay null and the class still loads.
		try {
			renderScript = RenderScript.create(App.getInstance());
			blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the wrapped drawable with the tint set, or the original drawable when wrapping or
	 * tinting throws.
	 */
	public static Drawable tint2(Drawable drawable, int color) {
		try {
			Drawable wrapped = DrawableCompat.wrap(drawable);
			DrawableCompat.setTint(wrapped, color);
			return wrapped;
		}
		catch (Exception ex) {
			DebugLog.log(TAG, "tint() EXCEPTION: " + ex.getLocalizedMessage());
			return drawable;
		}
	}
	
	public static BitmapDrawable toTiledDrawable(Drawable originalDrawable) {
		return toTiledDrawableWithTint(originalDrawable, 0);
	}
	
	public static BitmapDrawable toTiledDrawableWithTint(Drawable originalDrawable, int tintColor) {
		try {
			// Only bitmap-backed drawables can be copied pixel by pixel, so any other kind returns
			// null.
			if (!(originalDrawable instanceof BitmapDrawable)) return null;
			Bitmap imageBitmap = ((BitmapDrawable)originalDrawable).getBitmap();
			int w = imageBitmap.getWidth();
			int h = imageBitmap.getHeight();
			
			// Create a new image bitmap and attach a brand new canvas to it
			Bitmap tintedImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas tintCanvas = new Canvas(tintedImage);
			// Draw the image bitmap into the canvas
			tintCanvas.drawBitmap(imageBitmap, 0, 0, null);
			
			// A color value of 0 means "no tint", so fully transparent black can't be used as a
			// tint.
			if (tintColor != 0) {
				// Overlay the tint color on the already drawn pixels
				Paint paint = new Paint();
				paint.setColor(tintColor);
				// SRC_ATOP paints the color only where the copied image already has pixels and
				// keeps their alpha, so the shape stays the same and only its color changes.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
				tintCanvas.drawRect(0f, 0f, w, h, paint);
			}

			BitmapDrawable bgImage = new BitmapDrawable(App.getInstance().getResources(), tintedImage);
			bgImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			return bgImage;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public static Bitmap createSunburst(int width, int height) {
		final int NUM_RAYS = 44;
		
		try {
			// This is the side of a square canvas big enough to crop from: a 400x300 view gives
			// 600, and the crop at the end starts at (100, 150) to center it. A zero size makes
			// bitmap creation throw, and the method returns null.
			int radius = (int)(1.500f * Math.max(width, height));
			Bitmap baseImage = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(baseImage);

			float startAngle = 0f;
			
			// 44 rays give about 8.18 degrees each. Only half of them are drawn, so 22 wedges
			// alternate with gaps of the same width.
			float sweepAngle = (360f / NUM_RAYS);
			RectF rayRect = new RectF(0, 0, radius, radius);
			Paint coloring = new Paint();
			coloring.setColor(0x22FFFFFF);
			coloring.setStyle(Paint.Style.FILL);
			coloring.setFlags(Paint.ANTI_ALIAS_FLAG);
			
			// Draw every other ray, leaving gaps of the same width between them
			for (int i = 0; i < NUM_RAYS / 2; i++) {
				// Each wedge starts two sweeps after the previous one, plus a half-sweep offset
				// that moves the whole pattern off the 0 degree axis.
				canvas.drawArc(rayRect, startAngle + (2 * i * sweepAngle) + (sweepAngle / 2), sweepAngle, true, coloring);
			}
			
			// Crop the result to fit the size of the target ImageView
			return Bitmap.createBitmap(baseImage, (radius - width) / 2, (radius - height) / 2, width, height);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	

	public static void loadImage(int resId, ImageView imageView) {
		if (imageView != null) {
			try {
				// fit() waits until the view has a size and then scales the image to it, keeping
				// the aspect ratio with centerInside.
				Picasso.with(imageView.getContext())
						.load(resId)
						.fit()
						.centerInside()
						.priority(Picasso.Priority.HIGH)
						.into(imageView);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void loadImageResized(int resId, ImageView imageView) {
		if (imageView != null) {
			try {
				// Uses the view's current size, so the view must already be measured.
				// onlyScaleDown never enlarges an image that is smaller than that size.
				Picasso.with(imageView.getContext())
						.load(resId)
						.resize(imageView.getWidth(), imageView.getHeight())
						.centerInside()
						.priority(Picasso.Priority.HIGH)
						.onlyScaleDown()
						.into(imageView);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
