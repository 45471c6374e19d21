// Stand-in for the Iterable SDK's IterableFirebaseMessagingService helpers (not rebuilt here).
// A new token registers the current user again; a message counts as Iterable's when its data
// carries the "itbl" payload, and no notification is drawn for it.
package com.iterable.iterableapi;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class IterableFirebaseMessagingService {
    public static void handleTokenRefresh() {
        IterableApi.getInstance().registerForPush();
    }

    public static boolean handleMessageReceived(Context context, RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey("itbl");
    }
}
