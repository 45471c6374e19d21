/*
 * Reads and writes four notification preferences as booleans in PreferenceStorage, each under its
 * own fixed key. Every getter defaults to true, so until a setter stores false, sound, vibration,
 * review prompts and abandoned-cart reminders are all enabled. NotificationNavigator reads the
 * sound and vibration flags when it builds each notification, so changes take effect from the next
 * notification posted.
 */
package com.galtadex.push;

import com.galtadex.core.PreferenceStorage;

public class NotificationPrefs {
    private static final String TAG = NotificationPrefs.class.getSimpleName();

    // === GETTER ===

    public static boolean isSoundEnabled() {
        return PreferenceStorage.getBoolean("PushNotificationEnableSound", true);
    }

    public static boolean isVibrateEnabled() {
        return PreferenceStorage.getBoolean("PushNotificationEnableVibrate", true);
    }

    public static boolean isWriteReviewNotificationEnabled() {
        return PreferenceStorage.getBoolean("PushNotificationWriteReviewNotification", true);
    }

    public static boolean isAbandonedCartNotificationEnabled() {
        return PreferenceStorage.getBoolean("PushNotificationAbandonedCartNotification", true);
    }

    // === SETTER ===

    public static void setSoundEnabled(boolean enabled) {
        PreferenceStorage.putBoolean("PushNotificationEnableSound", enabled);
    }

    public static void setVibrateEnabled(boolean enabled) {
        PreferenceStorage.putBoolean("PushNotificationEnableVibrate", enabled);
    }

    public static void setWriteReviewNotificationEnabled(boolean enabled) {
        PreferenceStorage.putBoolean("PushNotificationWriteReviewNotification", enabled);
    }

    public static void setAbandonedCartNotificationEnabled(boolean enabled) {
        PreferenceStorage.putBoolean("PushNotificationAbandonedCartNotification", enabled);
    }

}
