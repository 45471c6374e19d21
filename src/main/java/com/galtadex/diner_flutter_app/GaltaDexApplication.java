/*
 * Android application class that calls super.onCreate, then passes itself to a_2.initializer.init.
 */
package com.galtadex.diner_flutter_app;

import android.app.Application;

public final class GaltaDexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        a_2.initializer.init(this);
    }
}
