/*
 * Relative layout that clips itself and its children to a rounded rectangle. onSizeChanged builds
 * the clip path from the current size and corner radius, and draw applies that path around the
 * normal drawing pass.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundedRelativeLayout extends RelativeLayout {
    private Path clipPath ;
    private float cornerRadius;

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own draw by default; clearing that flag makes the overriding draw
        // run so the clip is applied.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving before clipping and restoring after super.draw keeps the clip from affecting
        // anything drawn later on the same canvas.
        canvas.save();

        try {
            // clipping is skipped on hardware-accelerated canvases for API 11-17
            boolean clip = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isHardwareAccelerated()) {
                    clip = false;
                }
            }
            if (clip) {
                canvas.clipPath(clipPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        RectF rect = new RectF(0, 0, w, h);
        clipPath = new Path();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    /**
     * The radius is read only when onSizeChanged rebuilds the path, so it must be set before the
     * view is sized, or before a later size change, to show.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

}
