package com.galtadex.push;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMListener extends GcmListenerService{
    private static final String LOG_TAG = GCMListener.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // fromBundle never returns null, so every message reaches the handler. Exceptions are
        // swallowed so that one bad payload cannot crash the service.
        super.onMessageReceived(from, data);

        try {
            BMNotification notification = BMNotification.fromBundle(data);

            if(notification != null) {
                NotificationHandler.show(this, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
