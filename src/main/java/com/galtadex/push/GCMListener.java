package com.galtadex.push;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.HashMap;
import java.util.Map;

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
        // fromRemoteMessage never returns null, so every message reaches the handler. Exceptions are
        // swallowed so that one bad payload cannot crash the service.
        super.onMessageReceived(from, data);

        try {
            Map<String, String> map = new HashMap<>();
            for (String key : data.keySet()) {
                map.put(key, data.getString(key));
            }
            PushMessage notification = PushMessage.fromRemoteMessage(map);

            if(notification != null) {
                NotificationNavigator.show(this, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
