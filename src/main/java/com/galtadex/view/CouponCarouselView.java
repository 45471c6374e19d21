/*
 * Shows a business's coupons. If the cart already has a discount for this business, the view shows
 * that discount's name in green with a checkmark. Otherwise it shows the only coupon's name or
 * cycles through several. setCoupons stores the business ID and list, then calls refresh. For
 * cycling, a background RotationThread waits about four seconds in 100 ms steps and posts
 * showNextCoupon to the UI thread, which fades the text out, swaps it and fades it back in. The
 * rotating flag is shared by both threads and starts or stops the loop, while currentIndex keeps
 * the position across refreshes.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.util.DrawableTinter;

import java.util.ArrayList;

/**
 * Shows carousel of offer options.
 */
public class CouponCarouselView extends RelativeLayout {

    private static final String TAG = CouponCarouselView.class.getSimpleName();

    private LinearLayout layout;
    private ImageView checkmark;
    private TextView nameView;
    private TextView label;

    /**
     * This is compared with the cart restaurant's ID to decide whether the applied discount
     * belongs to this business.
     */
    private long businessEntityId;
    private ArrayList<Discount> coupons;
    /**
     * currentIndex is kept across refreshes, so the carousel continues from the last coupon shown.
     */
    private int currentIndex = 0;
    /**
     * The background thread reads this flag every 100 ms, so setting it false ends the thread
     * within about that time.
     */
    private boolean rotating;
    private RotationThread rotationThread;

    public CouponCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.coupon_carousel_view, this);
        layout = findViewById(R.id.couponLayout);
        checkmark = findViewById(R.id.checkmarkIV);
        nameView = findViewById(R.id.couponNameTV);
        label = findViewById(R.id.couponsLabelTV);

        checkmark.setImageDrawable(DrawableTinter.tint2(checkmark.getDrawable(), AppStyles.COLOR_GREEN));
        AppStyles.applyMediumTypeface(nameView);
        AppStyles.applyMediumTypeface(label);

        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(AppStyles.COLOR_GREEN);

        //Rotate label 45 degrees
        RotateAnimation rotateAnim = new RotateAnimation(45f, 45f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The rotation runs from 45 to 45 degrees with no duration, and fill-after keeps the label
        // tilted 45 degrees about its center.
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(0);  //No animation
        label.setAnimation(rotateAnim);
    }

    public void setCoupons(long businessEntityId, ArrayList<Discount> coupons) {
        this.businessEntityId = businessEntityId;
        this.coupons = coupons;
        refresh();
    }

    public void refresh() {
        try {
            // A null or empty list changes nothing, so the views keep whatever they showed before.
            if(coupons != null && coupons.size() > 0) {
                // A discount counts as applied only when its name is non-blank and the cart's
                // restaurant matches this business ID.
                if(ShoppingCart.getInstance() != null
                        && ShoppingCart.getInstance().getOrderInfo() != null
                        && ShoppingCart.getInstance().getOrderInfo().getDiscountName() != null
                        && ShoppingCart.getInstance().getOrderInfo().getDiscountName().trim().length() > 0
                        && ShoppingCart.getInstance().getBusinessEntity() != null
                        && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null
                        && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID() == businessEntityId) {
                    //Coupon applied - show selected discount name in green
                    stopRotation();
                    // Rotation is stopped first, so a pending posted step does not overwrite the
                    // applied name.
                    nameView.setTextColor(AppStyles.COLOR_GREEN);
                    checkmark.setVisibility(VISIBLE);
                    nameView.setText(ShoppingCart.getInstance().getOrderInfo().getDiscountName());
                }
                else {
                    nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
                    checkmark.setVisibility(GONE);

                    // A single coupon is shown as static text, and no thread is started.
                    if(coupons.size() == 1) {
                        //Single coupon
                        nameView.setText(coupons.get(0).getName());
                    }
                    else {
                        //Carousel of coupons
                        showCoupon(currentIndex, false);

                        // The flag is set before the thread check, so a thread that is still alive
                        // after a recent stop sees it as true again and carries on instead of a
                        // second thread starting.
                        rotating = true;
                        if(rotationThread == null || !rotationThread.isAlive()) {
                            rotationThread = new RotationThread();
                            rotationThread.start();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRotation() {
        rotating = false;
    }

    private void showNextCoupon() {
        try {
            // The check is repeated because a step that was already posted can run after
            // stopRotation.
            if(rotating && coupons != null && coupons.size() > 1) {
                int nextIndex = currentIndex + 1;
                // Wrap-around: with 3 coupons at index 2, the next index is 3, which resets to 0.
                if(nextIndex >= coupons.size()) {
                    nextIndex = 0;
                }
                showCoupon(nextIndex, true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCoupon(int index, boolean animated) {
        try {
            // An index out of range is ignored. For example, with currentIndex 4 and a new list of
            // 3, refresh leaves the old text, and the next step goes from 5 back to 0.
            if(coupons != null && coupons.size() > 0 && index >= 0 && index < coupons.size()) {
                String couponName = coupons.get(index).getName();
                if(animated) {
                    setDiscountNameWithAnimation(couponName);
                }
                else {
                    nameView.setText(couponName);
                }
                // The index changes at once, although the animated text only changes after the 500
                // ms fade-out.
                currentIndex = index;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDiscountNameWithAnimation(final String name) {
        try {
            AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
            fadeOutAnim.setDuration(500);
            // Fill-after keeps the container faded out until the text is swapped and the fade-in
            // starts.
            fadeOutAnim.setFillAfter(true);

            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        nameView.setText(name);

                        AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
                        fadeInAnim.setDuration(500);
                        fadeInAnim.setFillAfter(true);

                        // The fade runs on the whole coupon container, not just the name text.
                        layout.startAnimation(fadeInAnim);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layout.startAnimation(fadeOutAnim);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class RotationThread extends Thread {
        @Override
        public void run() {
            while(rotating) {
                // 40 sleeps of 100 ms give about four seconds per coupon, and the short steps let
                // a stop take effect quickly.
                for(int i = 0; i < 40; i++) {
                    try {
                        //Wait for autoscroll time
                        Thread.sleep(100);
                    }
                    catch (Exception e) {
                        // An interrupted sleep is printed and the loop just continues.
                        e.printStackTrace();
                    }
                    if(!rotating) {
                        return;
                    }
                }
                // Views must be changed on the UI thread, so each step is posted instead of run
                // from this thread.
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
