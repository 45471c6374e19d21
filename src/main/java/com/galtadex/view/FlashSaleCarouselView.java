/*
 * Shows one flash sale name at a time and, when there are several, cycles through them with a fade
 * about every four seconds. A background RotationThread sleeps in short steps and posts each
 * advance to the UI thread. There, showNextFlashSale and showFlashSale update the text and
 * currentIndex. The shared rotating flag is the only signal between the two threads. setFlashSales
 * starts rotation at once, and stopRotation ends the thread within about 100 ms.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.FlashSale;

import java.util.ArrayList;

public class FlashSaleCarouselView extends RelativeLayout {

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = FlashSaleCarouselView.class.getSimpleName();

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private ArrayList<FlashSale> flashSales;
    /**
     * Index of the sale on screen. It is kept across setFlashSales calls, so a new list resumes at
     * the same position when that index is in range.
     */
    private int currentIndex = 0;

    private RotationThread rotationThread;
    /**
     * Written on the UI thread by startRotation and stopRotation, and read by RotationThread in
     * its loop.
     */
    private boolean rotating;

    private ViewGroup rootView;
    private ViewGroup tiledView;
    private TextView nameView;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public FlashSaleCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.flash_sale_carousel_view, this);

        rootView = findViewById(R.id.rootVG);
        tiledView = findViewById(R.id.tiledBackgroundVG);
        nameView = findViewById(R.id.flashSaleNameTV);

        rootView.setBackgroundColor(Color.WHITE);

        try {
            // A failure loading the tiled background is caught, so the view still works over the
            // white root color.
            tiledView.setBackgroundDrawable(AppStyles.getTiledBackground());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void setFlashSales(ArrayList<FlashSale> flashSales) {
        this.flashSales = flashSales;
        startRotation();
    }

    public void startRotation() {
        try {
            if (flashSales != null && flashSales.size() > 0) {
                // A single sale is shown without starting the thread, so it never animates.
                if (flashSales.size() == 1) {
                    // One flash sale - just show it
                    FlashSale flashSale = flashSales.get(0);
                    SpannableString displayName = flashSale.getDisplayName();
                    nameView.setText(displayName);
                } else if (flashSales.size() > 1) {
                    // Multiple flash sales - set up rotation
                    showFlashSale(currentIndex, false);
                    rotating = true;
                    // A live thread is reused instead of starting a second one. Since stopRotation
                    // only clears the flag, a start within about 100 ms of a stop keeps the old
                    // thread running.
                    if (rotationThread == null || !rotationThread.isAlive()) {
                        rotationThread = new RotationThread();
                        rotationThread.start();
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void stopRotation() {
        rotating = false;
    }

    /**********************************************************************************************
     * PRIVATE METHODS
     **********************************************************************************************/

    private void showNextFlashSale() {
        try {
            if (flashSales != null && flashSales.size() > 1) {
                // Wraps to the start. With three sales and currentIndex 2, nextIndex 3 is not
                // below the size, so it becomes 0.
                int nextIndex = currentIndex + 1;
                nextIndex = ((nextIndex >= flashSales.size()) ? 0 : nextIndex);
                showFlashSale(nextIndex, true);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showFlashSale(int index, boolean animate) {
        try {
            if (flashSales != null && flashSales.size() > 0) {
                // An out-of-range index is ignored, leaving both the text and currentIndex as they
                // were.
                if (index >= 0 && index < flashSales.size()) {
                    SpannableString displayName = flashSales.get(index).getDisplayName();
                    if (animate) {
                        setFlashSaleNameWithAnimation(displayName);
                    }
                    else {
                        nameView.setText(displayName);
                    }
                    // Updated at once even when animating, although the new text appears only
                    // after the 500 ms fade-out.
                    currentIndex = index;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setFlashSaleNameWithAnimation(final SpannableString name) {
        try {
            AlphaAnimation out = new AlphaAnimation(1, 0);
            out.setDuration(500);
            // setFillAfter keeps the label transparent after the fade-out until the fade-in starts
            // in onAnimationEnd.
            out.setFillAfter(true);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        nameView.setText(name);
                        AlphaAnimation in = new AlphaAnimation(0, 1);
                        in.setDuration(500);
                        in.setFillAfter(true);
                        nameView.startAnimation(in);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            nameView.startAnimation(out);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**********************************************************************************************
     * ROTATION THREAD CLASS
     **********************************************************************************************/

    private class RotationThread extends Thread {
        @Override
        public void run() {
            while (rotating) {

                // Sleep while rotating is still true up to 40 times per 100ms (i.e. 4000ms total, or about 4 seconds)
                for (int i = 0; i < 40; i++) {
                    try { Thread.sleep(100); } catch (Exception ex) { ex.printStackTrace(); }
                    // Returning here ends the thread without posting one more advance after
                    // stopRotation.
                    if (!rotating) { return; }
                }

                // Time to switch to the next flash sale
                post(new Runnable() {
                    @Override
                    public void run() {
                        // post runs this on the UI thread, where views must be touched. The loop
                        // goes straight back to sleeping without waiting for it.
                        showNextFlashSale();
                    }
                });
            }
        }
    }

}
