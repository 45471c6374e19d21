// Stand-in for the Piwik Android SDK (not served by the registry): a small working replacement.
// Piwik hands out trackers; screen paths are sent as URLs under http://<package name>/.
package org.piwik.sdk;

import android.content.Context;

public class Piwik {
    private static Piwik instance;

    private final String appUrl;

    private Piwik(Context context) {
        appUrl = "http://" + context.getPackageName();
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(config, appUrl);
    }
}
