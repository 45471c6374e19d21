package com.galtadex.push.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtadex.core.App;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.PushMessage;

/**
 * Broadcast receiver that shows the local "left food in the cart" notification and records when it
 * was issued, so the next reminder waits a full interval.
 */
public class CartNotificationReceiver extends BroadcastReceiver {

    private static final String logTag = CartNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // create & show the notification
            PushMessage pushMessage = PushMessage.create("GaltaDex", "You left some food in the cart! Tap here to satisfy your hunger.", "local_notification_cart");
            pushMessage.setType(PushMessage.NotificationType.SHOPPING_CART);
            NotificationNavigator.show(context, pushMessage);
            // record the time when we last issued notification
            recordNotificationTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PendingIntent createPendingIntent() {
        PendingIntent pendingIntent = null;
        try {
            Intent intent = new Intent(App.getContext(), CartNotificationReceiver.class);
            // Request code 0 with no extras yields the same PendingIntent each time, so a new
            // alarm replaces the old one and cancel can match it.
            pendingIntent = PendingIntent.getBroadcast(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    // Manage Stored Preferences of when we last issued notifications

    public static long getLastNotificationTime() {
        // Returns 0 when nothing is stored, so a fresh install always counts as due.
        return PreferenceStorage.getLong("CartNotification_LastNotificationTimestamp", 0L);
    }

    public static void recordNotificationTime() {
        PreferenceStorage.putLong("CartNotification_LastNotificationTimestamp", System.currentTimeMillis());
    }

    /**
     * Checks the current time against the previous time, to determine whether it's
     * time to run the notification again or not
     *
     * @return true if it's time to schedule the notification, false otherwise
     */
    public static boolean isNotificationDue() {
        // Wall-clock difference; if the device clock moves back past the stored time, the
        // difference goes negative and the reminder is not due until it catches up.
        return System.currentTimeMillis() - getLastNotificationTime() > getIntervalMillis();
    }

    // regular getter/setters

    private static long delayMillis;

    public static long getDelayMillis() {
        // Any value of zero or less falls back to the default of 180000 ms.
        return (delayMillis > 0) ? delayMillis : 180000L; // 3 minutes by default
    }

    public static void setDelayMillis(long delayMillis) {
        CartNotificationReceiver.delayMillis = delayMillis;
    }

    /**
     * Raw stored value, 0 when unset, unlike getDelayMillis which applies the default.
     */
    public static long getDelayOverride() {
        return delayMillis;
    }

    private static long intervalMillis;

    public static long getIntervalMillis() {
        // Any value of zero or less falls back to the default of 86400000 ms.
        return (intervalMillis > 0) ? intervalMillis : 86400000L; // 1 day by default
    }

    public static void setIntervalMillis(long intervalMillis) {
        CartNotificationReceiver.intervalMillis = intervalMillis;
    }

    public static long getIntervalOverride() {
        return intervalMillis;
    }

}
