/*
 * Shows a one-time sign-up prompt notification and keeps the two persisted flags that decide
 * whether it should still be scheduled. NotificationScheduler arms the prompt only while neither
 * flag is set. onReceive sets the issued flag after showing, and markUserLoggedIn sets the other,
 * so once either is true the prompt is not scheduled again.
 */
package com.galtadex.push.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtadex.core.App;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.PushMessage;

public class SignUpNotificationReceiver extends BroadcastReceiver {

    private static final String logTag = SignUpNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PushMessage pushMessage = PushMessage.create("GaltaDex", "Welcome to GaltaDex! Tap here to sign up.", "local_notification_signup");
            NotificationNavigator.show(context, pushMessage);
            // Marked only after show returns, so if showing throws the flag stays false and the
            // prompt can be scheduled again.
            markNotificationIssued();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PendingIntent createPendingIntent() {
        PendingIntent pendingIntent = null;
        try {
            Intent intent = new Intent(App.getContext(), SignUpNotificationReceiver.class);
            // Request code 0 and no extras mean every call yields a PendingIntent equal to the
            // armed one, which cancelNotifications relies on.
            pendingIntent = PendingIntent.getBroadcast(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    public static boolean hasUserEverLoggedIn() {
        return PreferenceStorage.getBoolean("SignUpNotification_HasUserEverLoggedIn", false);
    }

    public static void markUserLoggedIn() {
        PreferenceStorage.putBoolean("SignUpNotification_HasUserEverLoggedIn", true);
    }

    public static boolean hasNotificationBeenIssued() {
        return PreferenceStorage.getBoolean("SignUpNotification_HasNotificationAlreadyBeenIssued", false);
    }

    public static void markNotificationIssued() {
        PreferenceStorage.putBoolean("SignUpNotification_HasNotificationAlreadyBeenIssued", true);
    }

    // regular getter/setters

    private static long delayMillis;

    public static long getDelayMillis() {
        // Zero or negative values fall back to 600000 ms, ten minutes.
        return (delayMillis > 0) ? delayMillis : 600000L; // 10 minutes by default
    }

    public static void setDelayMillis(long delayMillis) {
        SignUpNotificationReceiver.delayMillis = delayMillis;
    }

    public static long getDelayOverride() {
        return delayMillis;
    }

}
