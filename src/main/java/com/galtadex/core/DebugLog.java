/*
 * Sends debug messages to Crashlytics as "D/tag: message" log lines; a failure is printed instead
 * of thrown.
 */
package com.galtadex.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DebugLog {

    public static void log(String tag, String message) {
        // Debug logs go to Crashlytics only
        try {
            FirebaseCrashlytics.getInstance().log("D/" + tag + ": " + message);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
