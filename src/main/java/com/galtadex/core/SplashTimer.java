package com.galtadex.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * In-process splash timer beside service.SplashTimerService: calls back on the main thread after
 * the same 5 seconds, unless the activity is finishing by then.
 */
public class SplashTimer {
    private static final String TAG = SplashTimer.class.getSimpleName();

    private final Activity activity;
    private final Callback callback;

    public interface Callback {
        void onFinished();
    }

    public SplashTimer(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && callback != null) {
                    callback.onFinished();
                }
            }
        }, 5000L);
    }
}
