/*
 * Sends screen views and order and reservation events to Firebase Analytics. init must run first
 * with the Application. Until then, or if getInstance throws, firebaseAnalytics stays null and
 * every track method does nothing.
 */
package com.galtadex.core.analytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {

    private static final String TAG = FirebaseTracker.class.getSimpleName();

    private static volatile FirebaseAnalytics firebaseAnalytics = null;

    public static void init(Application application) {
        if (firebaseAnalytics == null) {
            synchronized (FirebaseTracker.class) {
                try {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(application);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs the custom event bm_screen_view with the name under the screen_name key; a null name is
     * dropped.
     */
    public static void trackScreen(String screenName) {
        try {
            if (firebaseAnalytics != null && screenName != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", screenName);
                firebaseAnalytics.logEvent("bm_screen_view", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both place events are logged with an empty Bundle, so only the event name is recorded.
     */
    public static void trackPlaceOrder() {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("place_order", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackPlaceReservation() {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("place_reservation", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
