/*
 * Delivers a delayed feedback notification tied to one order and decides whether such a
 * notification may be scheduled. The order id travels as an extra on the PendingIntent that
 * NotificationScheduler arms, and onReceive reads it back to attach to the shown message.
 * shouldSchedule gates scheduling on a user preference, the order's review and ASAP flags, a
 * time-of-day value and a persisted counter that scheduleNext raises.
 */
package com.galtadex.push.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtadex.core.App;
import com.galtadex.core.DebugLog;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.OrderSummary;
import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.NotificationPrefs;
import com.galtadex.push.PushMessage;
import com.galtadex.util.DateUtils;

import java.util.Date;

public class OrderFeedbackNotificationReceiver extends BroadcastReceiver {

    private static final String logTag = OrderFeedbackNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra yields -1, so any negative id is treated as absent and nothing is
            // shown.
            long orderID = intent.getLongExtra("OrderID", -1);
            if (orderID < 0) {
                DebugLog.log(logTag, "failed to obtain OrderID");
                return;
            }
            PushMessage pushMessage = PushMessage.create("GaltaDex", "Did you enjoy your food? Let us know!", "local_notification_order_feedback");
            pushMessage.setType(PushMessage.NotificationType.ORDER_FEEDBACK);
            pushMessage.setData(orderID);
            NotificationNavigator.show(context, pushMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PendingIntent createPendingIntent(long orderID) {
        PendingIntent pendingIntent = null;
        try {
            Intent intent = new Intent(App.getContext(), OrderFeedbackNotificationReceiver.class);
            intent.putExtra("OrderID", orderID);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one feedback PendingIntent at a time:
            // building it again overwrites the stored OrderID, so a newer order replaces the
            // pending one.
            pendingIntent = PendingIntent.getBroadcast(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    public static boolean shouldSchedule(OrderPayment orderPayment, OrderSummary orderSummary) {
        if (orderPayment == null || orderSummary == null) {
            return false;
        }
        return canSchedule(orderPayment.isAllowReviews(), orderSummary.isAsap());
    }

    /**
     * Checks run in a fixed order, and the first failing one logs its reason and returns false;
     * any exception also gives false. For example, with reviews allowed, an ASAP order, timeInt
     * 1430 and a stored count of 2 the result is true, while a count of 3 gives false.
     */
    private static boolean canSchedule(boolean isAllowed, boolean isASAP) {
        try {
            if (!NotificationPrefs.isWriteReviewNotificationEnabled()) {
                DebugLog.log(logTag, "don't schedule #notification - user doesn't want it");
                return false;
            } else if (!isAllowed) {
                DebugLog.log(logTag, "don't schedule #notification - AllowReviews==false");
                return false;
            } else if (!isASAP) {
                DebugLog.log(logTag, "don't schedule #notification - order is not ASAP");
                return false;
            } else {
                int timeInt = DateUtils.toTimeInt(new Date());
                // Both bounds are inclusive: 600 and 2200 pass, 599 and 2201 do not.
                if (timeInt < 600 || timeInt > 2200) {
                    DebugLog.log(logTag, "don't schedule #notification - current time is not between 6:00 and 22:00");
                    return false;
                } else if (getScheduleCount() >= 3) {
                    DebugLog.log(logTag, "don't schedule #notification - already reached MAX_SCHEDULE_COUNT");
                    return false;
                } else {
                    DebugLog.log(logTag, "let's schedule #notification");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Raises the persisted counter by one; no method here resets it, so after three calls
     * canSchedule keeps refusing.
     */
    public static void scheduleNext() {
        setScheduleCount(getScheduleCount() + 1);
    }

    private static int getScheduleCount() {
        return PreferenceStorage.getInt("OrderFeedbackNotificationReceiver_ScheduleCount", 0);
    }

    private static void setScheduleCount(int count) {
        PreferenceStorage.putInt("OrderFeedbackNotificationReceiver_ScheduleCount", count);
    }

    // regular getter/setters

    private static long delayMillis;

    public static long getDelayMillis() {
        // Zero or a negative override falls back to 7200000 ms, so setDelayMillis(0) restores the
        // default, and getDelayOverride returns the raw value, 0 when unset.
        return (delayMillis > 0) ? delayMillis : 7200000L; // 2 hours by default
    }

    public static void setDelayMillis(long delayMillis) {
        OrderFeedbackNotificationReceiver.delayMillis = delayMillis;
    }

    public static long getDelayOverride() {
        return delayMillis;
    }

}
