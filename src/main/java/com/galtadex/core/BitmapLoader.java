/*
 * Loads a bitmap from a URL through Picasso and hands it to a BitmapCallback, passing null on any
 * failure. Each anonymous Target stays in the shared synchronized TARGETS set from before the
 * request until one of its callbacks runs, and is then removed.
 */
package com.galtadex.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BitmapLoader {

    private static final String TAG = BitmapLoader.class.getSimpleName();

    // Picasso keeps targets only weakly, so pending targets are held here until they call back.
    private static final Set<Target> TARGETS = Collections.synchronizedSet(new HashSet<Target>());

    public static void loadBitmap(String url, final BitmapCallback callback) {
        Target target = null;
        try {
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // The target removes itself on either outcome so the set does not grow, and
                    // the callback may be null.
                    TARGETS.remove(this);
                    if (callback != null) {
                        callback.onBitmapLoaded(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    TARGETS.remove(this);
                    if (callback != null) {
                        // Failures come back through the same method with a null bitmap, so
                        // callers must null-check it.
                        callback.onBitmapLoaded(null);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            TARGETS.add(target);
            Picasso.with(App.getInstance()).load(url).into(target);
        }
        catch (Exception e) {
            // If setup throws, the target (possibly still null) is dropped and the caller still
            // receives a null result.
            TARGETS.remove(target);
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
