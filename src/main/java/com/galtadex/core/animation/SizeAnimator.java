/*
 * Animates a view's height from its current size to a target. It runs a ValueAnimator over
 * integers, eases it with the shared Bezier curve and writes each value into the view's layout
 * params. animateSize always passes height as true, so the width branch is reached only through
 * the private method. The view is held weakly, so updates do nothing once it is collected, while
 * end notifications still reach the listener.
 */
package com.galtadex.core.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class SizeAnimator {

    private static final String TAG = SizeAnimator.class.getSimpleName();
    /**
     * One instance is shared by every animation; both handle x values, 0.55 and 0.1, lie in [0, 1]
     * as the Bezier constructor requires.
     */
    public static final BezierInterpolator interpolator = new BezierInterpolator(0.55f, 0, 0.1f, 1);

    public static void animateSize(View view, int targetHeight, long duration, final ResizeListener listener) {
        animateDimension(view, true, targetHeight, duration, listener);
    }

    private static void animateDimension(View view, final boolean height, int targetDimension, long duration, final ResizeListener listener) {
        try {
            final ValueAnimator valueAnimator;
            // The start is the size at call time, so a view not yet laid out reports 0 and
            // animates up from 0.
            if (height) valueAnimator = ValueAnimator.ofInt(view.getHeight(), targetDimension);
            else valueAnimator = ValueAnimator.ofInt(view.getWidth(), targetDimension);
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(interpolator);
            final WeakReference<View> viewRef = new WeakReference<>(view);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (viewRef.get() != null) {
                        final int currentValue = (int) animation.getAnimatedValue();
                        // The same params object is changed and passed back, because
                        // setLayoutParams is what requests a new layout with the changed size.
                        ViewGroup.LayoutParams layoutParams = viewRef.get().getLayoutParams();
                        if (height) layoutParams.height = currentValue;
                        else layoutParams.width = currentValue;
                        viewRef.get().setLayoutParams(layoutParams);
                        if (listener != null) listener.onUpdate(currentValue);
                    }
                }
            });
            valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) listener.onEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled animation reports to the listener through the same onEnd as a
                    // normal finish.
                    if (listener != null) listener.onEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.start();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public interface ResizeListener {
        public void onUpdate(int currentValue);

        public void onEnd();
    }
}
