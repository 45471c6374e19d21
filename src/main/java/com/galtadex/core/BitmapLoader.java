package com.galtadex.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BitmapLoader {

    private static final String TAG = BitmapLoader.class.getSimpleName();

    /**
     * Always calls back once: with the bitmap on success, and with null on failure or when the
     * request could not be started.
     */
    public static void loadBitmap(String url, final BitmapCallback callback) {
        try {
            Picasso.with(App.getInstance()).load(url).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (callback != null) {
                        callback.onBitmapLoaded(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    if (callback != null) {
                        callback.onBitmapLoaded(null);
                    }
                }

                // Called when loading starts. Nothing is needed until a result arrives.
                @Override
                public void onPrepareLoad(Drawable drawable) {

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
