/*
 * Schedules and cancels the app's local notifications through the system AlarmManager, using one
 * shared instance. Each alarm fires a PendingIntent built by one of the notification receivers.
 * The receivers' stored state decides whether the cart or sign-up reminder is armed. Arming the
 * same PendingIntent again replaces its earlier alarm, and cancelling needs an equal
 * PendingIntent, which each receiver's createPendingIntent supplies.
 */
package com.galtadex.push.local;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.galtadex.core.App;
import com.galtadex.core.DebugLog;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.ShoppingCart;
import com.galtadex.push.NotificationPrefs;

public class NotificationScheduler {

    private static final String logTag = NotificationScheduler.class.getSimpleName();

    private static volatile NotificationScheduler instance = null;

    private AlarmManager alarmManager;

    private NotificationScheduler() {
    }

    public static NotificationScheduler getInstance() {
        if (instance == null) {
            synchronized (NotificationScheduler.class) {
                instance = new NotificationScheduler();
                instance.alarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
            }
        }
        return instance;
    }

    public void cancelNotifications() {
        try {
            // A freshly built PendingIntent still cancels the armed one, because the system
            // matches PendingIntents by the intent's component and the request code, not by object
            // identity.
            alarmManager.cancel(SignUpNotificationReceiver.createPendingIntent());
            alarmManager.cancel(CartNotificationReceiver.createPendingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleNotifications(BaseActivity activity) {
        try {
            // At most one reminder is armed per call. The cart reminder wins when it is enabled,
            // the cart holds items and the interval has passed since the last one; with no stored
            // time the default 0 makes it due under the one-day default. Only otherwise is the
            // sign-up reminder considered.
            if (NotificationPrefs.isAbandonedCartNotificationEnabled() && !ShoppingCart.getInstance().isCartEmpty() && CartNotificationReceiver.isNotificationDue()) {
                // ELAPSED_REALTIME_WAKEUP counts from boot including sleep and wakes the device;
                // with the default delay the cart reminder fires 180000 ms, three minutes, after
                // this call.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + CartNotificationReceiver.getDelayMillis(), CartNotificationReceiver.createPendingIntent());
                DebugLog.log(logTag, "Cart Notification scheduled");
            } else if (!SignUpNotificationReceiver.hasUserEverLoggedIn() && !SignUpNotificationReceiver.hasNotificationBeenIssued()) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SignUpNotificationReceiver.getDelayMillis(), SignUpNotificationReceiver.createPendingIntent());
                DebugLog.log(logTag, "SignUp Notification scheduled");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms the feedback alarm unconditionally; shouldSchedule and scheduleNext are not consulted
     * here.
     */
    public void scheduleOrderFeedback(long orderID) {
        try {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + OrderFeedbackNotificationReceiver.getDelayMillis(), OrderFeedbackNotificationReceiver.createPendingIntent(orderID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelOrderFeedback() {
        try {
            // The OrderID extra is ignored when PendingIntents are matched, so -1 here still
            // cancels the alarm set for any order.
            alarmManager.cancel(OrderFeedbackNotificationReceiver.createPendingIntent(-1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
