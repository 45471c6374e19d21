/*
 * Keeps one process-wide logger that writes each message to logcat and also appends a timestamped
 * line to an in-memory buffer. logEvent, logException and logDebug flush immediately, sending the
 * whole buffer to logcat as one debug entry and then emptying it. logInfo only appends, so its
 * lines wait in the buffer until the next flushing call. Timestamps are whole seconds since the
 * Unix epoch.
 */
package com.solretix.shared.cs.util;

import android.util.Log;

import com.solretix.shared.cs.enums.ControllerType;
import com.solretix.shared.cs.events.LogMessage;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class EventLogger {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static final EventLogger instance = new EventLogger();
    private static final String className = EventLogger.class.getName();
    private String log;

    private EventLogger() {
        clearLog();
        // This start-up line is only buffered; it reaches logcat with the first flush.
        log += String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())) + "  : Cardinal Event Initialized\n";
    }

    public static synchronized EventLogger getInstance() {
        return instance;
    }

    public void logControllerType(ControllerType controllerType) {
        // controllerType must be non-null, since name() is called on it.
        logInfo("CardinalEvent", "Controller Type : " + controllerType.name());
    }

    public void logEvent(String tag, LogMessage msg) {
        Log.d(tag, msg.getMessage());
        String time = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        log += time + " - " + tag + " - " + msg.getCode() + " - " + msg.getMessage() + "\n";
        flushLog();
    }

    public void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        String time = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        log += time + " -  " + tag + " -  " + msg + "\n";
    }

    public void logException(String tag, String msg, Exception ex) {
        Log.d(tag, msg);
        String time = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        log += time + " - " + tag + " - " + msg + "\n";
        // Only the stack frames are buffered, not the exception's message or cause.
        log += Arrays.toString(ex.getStackTrace()) + "\n";
        flushLog();
    }

    public void flushLog() {
        Log.d("CARDINAL EVENT LOG \n", log);
        log = "NEW LOG STARTS";
        clearLog();
    }

    public void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        String time = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        log += time + " - " + tag + " - " + msg + "\n";
        flushLog();
    }

    /**
     * Discards the buffered lines without writing them to logcat.
     */
    public void clearLog() {
        log = "";
    }
}
