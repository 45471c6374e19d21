package com.galtadex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.galtadex.core.App;
import com.google.android.gms.measurement.AppMeasurementService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.sessions.SessionLifecycleService;

/**
 * The app as each test starts it (robolectric.properties): a fresh process's FirebaseApp, and
 * Firebase sessions' bound service refused, since Robolectric would hand its client a null binder.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, SessionLifecycleService.class));
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, AppMeasurementService.class));
        super.onCreate();
    }
}
