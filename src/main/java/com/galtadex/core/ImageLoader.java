/*
 * Loads a URL into an ImageView with Picasso and shows a COLOR_RUST-tinted icon if the load fails.
 * On success the view takes the caller's scale type, and on error it switches to CENTER_INSIDE;
 * after either, the optional LoadCallback is told. load is the same call without a callback.
 */
package com.galtadex.core;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    private ImageLoader() {}

    public static void load(ImageView imageView, String url, ImageView.ScaleType successScaleType) {
        loadWithCallback(imageView, url, successScaleType, null);
    }

    public static void loadWithCallback(final ImageView imageView, final String url, final ImageView.ScaleType successScaleType, final LoadCallback callback) {
        try {
            // The error icon is loaded and tinted for every request; if that throws, the request
            // is skipped and no callback fires.
            final Drawable errorDrawable = App.getInstance().getResources().getDrawable(R.drawable.ic_bm);
            final Drawable errorDrawableTinted = DrawableTinter.tint2(errorDrawable, AppStyles.COLOR_RUST);

            Picasso.with(App.getInstance()).load(url)
                    .error(errorDrawableTinted).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // The scale type is applied only after success, so the error icon
                                // never uses it.
                                imageView.setScaleType(successScaleType);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                            try {
                                // CENTER_INSIDE fits the error icon within the view without
                                // enlarging it.
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LoadCallback {

        void onSuccess();
        void onError();
    }
}
