/*
 * Runs a fixed five-second splash timer on an IntentService worker thread, then announces
 * completion with an in-process broadcast of action SplashTimerService_Action.
 */
package com.galtadex.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SplashTimerService extends IntentService {

    private static final String logTag = SplashTimerService.class.getSimpleName();

    public SplashTimerService() {
        super(logTag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Blocks only the service's worker thread; an interruption is caught and the broadcast
            // below then goes out early.
            Thread.sleep(5000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SplashTimerService_Action"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, SplashTimerService.class);
            // Each start queues another five-second wait behind any earlier one.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
