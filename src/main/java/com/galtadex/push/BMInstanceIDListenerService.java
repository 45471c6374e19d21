/*
 * Receives instance ID token refresh callbacks and passes each one only to the base service's
 * handling.
 */
package com.galtadex.push;

import com.google.android.gms.iid.InstanceIDListenerService;

public class BMInstanceIDListenerService extends InstanceIDListenerService {
    private static final String LOG_TAG = BMInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
