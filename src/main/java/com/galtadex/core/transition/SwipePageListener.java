/*
 * Page change listener that decides whether a drag completed or was cancelled, judging by how far
 * the page has moved shortly after dragging starts. onPageScrolled keeps the latest offset in a
 * field, and a delayed task reads it.
 */
package com.galtadex.core.transition;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

public abstract class SwipePageListener implements ViewPager.OnPageChangeListener {
    private static final String TAG = SwipePageListener.class.getSimpleName();

    protected abstract void onSwipeCompleted();

    protected abstract void onSwipeCancelled();

    @Override
    public void onPageScrollStateChanged(int state) {
        // The check runs on the main thread 5 ms after dragging begins: an offset of 0.3 counts as
        // cancelled, 0.8 counts as completed, and exactly 0 triggers neither.
        if (state == ViewPager.SCROLL_STATE_DRAGGING)
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (positionOffset > 0f && positionOffset <= 0.5f)
                            onSwipeCancelled();
                        else if (positionOffset > 0f)
                            onSwipeCompleted();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.positionOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {}

    private float positionOffset;
}
