/*
 * Shows the descriptions in a SharedCouponGroup one at a time in a single TextView, changing every
 * 4 seconds with a fade. setCoupons stores the group and calls startRotation, which starts a
 * background RotationThread when there is more than one coupon. That thread waits and then posts
 * showNextCoupon to the UI thread, and showCouponAt updates the text and currentIndex. The
 * rotating flag is shared: stopRotation clears it and the thread ends within about 100ms.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.model.businessentity.menu.SharedCouponGroup;

public class SharedCouponsCarouselView extends RelativeLayout {
    private static final String TAG = SharedCouponsCarouselView.class.getSimpleName();

    private TextView nameView;

    private SharedCouponGroup coupons;
    /**
     * Kept across setCoupons, so a new group resumes at the same position when that index is in
     * range.
     */
    private int currentIndex = 0;
    private RotationThread rotationThread;
    /**
     * Written on the UI thread and read by RotationThread after every 100ms sleep.
     */
    private boolean rotating;

    public SharedCouponsCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.shared_coupons_carousel_view, this);

        nameView = findViewById(R.id.sharedCouponNameTV);
    }

    public void setCoupons(SharedCouponGroup coupons) {
        this.coupons = coupons;

        startRotation();
    }

    public void startRotation() {
        try {
            // A single coupon is shown directly and no thread is started. A null or empty group
            // changes nothing.
            if (coupons != null && coupons.getSharedCouponList() != null && coupons.getSharedCouponList().size() > 0) {
                if (coupons.getSharedCouponList().size() == 1) {
                    nameView.setText(coupons.getSharedCouponList().get(0).getDescription());
                } else {
                    // Shows the current coupon at once, so text appears before the first 4-second
                    // wait.
                    showCouponAt(currentIndex, false);

                    rotating = true;
                    // A thread that is still alive keeps running and picks up a new group, because
                    // it reads the fields on every cycle.
                    if (rotationThread == null || !rotationThread.isAlive()) {
                        rotationThread = new RotationThread();
                        rotationThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRotation() {
        rotating = false;
    }

    /**
     * Wraps to the start. With 3 coupons and currentIndex 2, nextIndex becomes 3, which is not
     * below 3, so it resets to 0.
     */
    private void showNextCoupon() {
        try {
            if (coupons != null && coupons.getSharedCouponList() != null && coupons.getSharedCouponList().size() > 1) {
                int nextIndex = currentIndex + 1;
                if (nextIndex >= coupons.getSharedCouponList().size()) {
                    nextIndex = 0;
                }

                showCouponAt(nextIndex, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCouponAt(int index, boolean withAnimation) {
        try {
            // An index out of range does nothing and leaves currentIndex as it was, as can happen
            // after setCoupons with a shorter list.
            if (coupons != null &&
                    coupons.getSharedCouponList() != null &&
                    coupons.getSharedCouponList().size() > 0 &&
                    index >= 0 &&
                    index < coupons.getSharedCouponList().size()) {
                String couponName = coupons.getSharedCouponList().get(index).getDescription();
                if (withAnimation) {
                    setSharedCouponNameWithAnimation(couponName);
                } else {
                    nameView.setText(couponName);
                }

                // Updated as soon as the fade begins, not when the new text appears.
                currentIndex = index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades out over 500ms, with fillAfter keeping the old text hidden until the end. Then it
     * swaps in the new text and fades in over 500ms, about one second in total.
     */
    private void setSharedCouponNameWithAnimation(final String name) {
        try {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        nameView.setText(name);

                        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1.0f);
                        fadeIn.setDuration(500);
                        fadeIn.setFillAfter(true);

                        nameView.startAnimation(fadeIn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            nameView.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 40 slices of 100ms, 4 seconds in all, before each change. Checking the flag after
     * every slice means a stop takes effect within about 100ms rather than up to 4 seconds.
     */
    private class RotationThread extends Thread {
        @Override
        public void run() {
            while (rotating) {
                for (int i = 0; i < 40; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!rotating) {
                        return;
                    }
                }

                // Views may only be changed on the UI thread, so the change is queued there with
                // post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showNextCoupon();
                    }
                });
            }
        }
    }
}
