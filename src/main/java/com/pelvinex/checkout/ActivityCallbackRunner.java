package com.pelvinex.checkout;

import android.app.Activity;

final class ActivityCallbackRunner implements Runnable
{
    private Activity activity;
    private ActivityCallbacks.ActivityCallback callback;
    private WebMessageBridge.ResultCallback2 errorCallback;

    /**
     *   Runs an {@link Activity} callback.
     *
     * @param callback the callback to run
     * @param activity the activity passed to the callback
     * @param errorCallback receives the message of a failure
     */
    ActivityCallbackRunner(ActivityCallbacks.ActivityCallback callback, Activity activity, WebMessageBridge.ResultCallback2 errorCallback) {
        this.callback = callback;
        this.activity = activity;
        this.errorCallback = errorCallback;
    }

    /**
     * Runs the callback, reporting a failure to the error listener.
     */
    @Override
    public final void run() {
        try
        {
            // run the callback, passing in the activity
            this.callback.onActivity(this.activity);
        }
        catch (Exception e)
        {
            // a problem arose in invoking the call back
            errorCallback.onResult(e.getMessage());
        }
    }
}
