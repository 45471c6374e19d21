package com.pelvinex.checkout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

final class ViewUtils {

    /**
     * Shows the image sent by the page behind the checkout window.
     */
    static void setBackground(Activity activity, Bitmap image) {
        activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), image));
    }

    /**
     * Without an image the window background is plain white, like the web view.
     */
    static void setBackground(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
