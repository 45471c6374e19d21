/*
 * A ViewPager whose swiping can be switched off. With swipeable false, both touch hooks return
 * false, so the pager neither intercepts nor consumes gestures. Exceptions from the base touch
 * handling are printed and reported as unhandled.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BMViewPager extends ViewPager {

    private static final String TAG = BMViewPager.class.getSimpleName();

    /**
     * Starts true, so the pager swipes normally until setSwipeable(false) is called.
     */
    private boolean swipeable = true;

    public BMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return swipeable ? super.onInterceptTouchEvent(ev) : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return swipeable ? super.onTouchEvent(ev) : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
