package com.galtadex.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapLoader {

    private static final String TAG = BitmapLoader.class.getSimpleName();

    /**
     * Always calls back once: with the bitmap on success, and with null on failure or when the
     * request could not be started.
     */
    public static void loadBitmap(String url, final BitmapCallback callback) {
        try {
            com.d.a.u.a(App.getInstance()).a(url).a(new com.d.a.ad() {
                @Override
                public void a(Bitmap bitmap, com.d.a.u.d_2 loadedFrom) {
                    if (callback != null) {
                        callback.onBitmapLoaded(bitmap);
                    }
                }

                @Override
                public void a(Drawable drawable) {
                    if (callback != null) {
                        callback.onBitmapLoaded(null);
                    }
                }

                // Called when loading starts. Nothing is needed until a result arrives.
                @Override
                public void b(Drawable drawable) {

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
        }
    }

    public interface BitmapCallback {
        public void onBitmapLoaded(Bitmap bitmap);
    }
}
