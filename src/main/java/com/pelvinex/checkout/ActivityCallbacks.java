package com.pelvinex.checkout;

import android.app.Activity;

/**
 *   Holds the {@link Activity} callback interface.
 */
final class ActivityCallbacks
{
    /**
     *   Callback that receives an {@link Activity}.
     */
    interface ActivityCallback {
        void onActivity(Activity activity);
    }
}
