/*
 * Reports screen views, events, errors and app opens to a Piwik tracker. init creates the shared
 * tracker and a visitor id that persists in encrypted preferences. Each tracking call starts from
 * buildCustomVariables, which stamps the local time and up to five standard dimensions. It then
 * adds any caller dimensions, such as those from CustomDimensions, and sends through the tracker.
 * trackAppOpen can first replace the stored visitor and sender ids from a link, and flushes its
 * hit at once.
 */
package com.galtadex.core.analytics;

import android.app.Application;
import android.net.Uri;

import com.galtadex.core.App;
import com.galtadex.core.InstallSource;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.util.DeviceInfo;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Map;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;

public class PiwikTracker {

    private static final String TAG = PiwikTracker.class.getSimpleName();

    private static volatile Tracker tracker = null;

    public static void init(Application application) {
        if (tracker == null) {
            synchronized (PiwikTracker.class) {
                try {
                    // The user id is cleared and the visitor id is read back from storage, so the
                    // same id is reused across launches. A null or blank stored value is replaced
                    // with a random id, which is saved before use.
                    tracker = org.piwik.sdk.Piwik.getInstance(application).newTracker(TrackerConfig.createDefault(com.galtadex.networking.ApiClient.resolveUrl("https://tracking.example/piwik/piwik.php"), 7));
                    tracker.setUserId(null);

                    String visitorId = PreferenceStorage.getEncryptedString("BMPiwikAnalytics_PK_VID");
                    if (visitorId == null || visitorId.trim().length() == 0) {
                        visitorId = Tracker.makeRandomVisitorId();
                        PreferenceStorage.putEncryptedString("BMPiwikAnalytics_PK_VID", visitorId);
                    }
                    tracker.setVisitorId(visitorId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a fresh TrackHelper carrying the device calendar's hour, minute and second, plus
     * dimensions 1 to 5: the stored s_vid value, the Android id, the install source, the app
     * version name and the session hash of App's user. Each dimension is set only when its value
     * is non-null and not blank, and the install source is also skipped when it equals "none". Any
     * exception returns null, and callers then send nothing.
     */
    private static org.piwik.sdk.extra.TrackHelper buildCustomVariables() {
        try {
            final Calendar calendar = Calendar.getInstance();
            org.piwik.sdk.TrackMe defaultVariables = new org.piwik.sdk.TrackMe();
            defaultVariables.set(org.piwik.sdk.QueryParams.HOURS, calendar.get(Calendar.HOUR_OF_DAY));
            defaultVariables.set(org.piwik.sdk.QueryParams.MINUTES, calendar.get(Calendar.MINUTE));
            defaultVariables.set(org.piwik.sdk.QueryParams.SECONDS, calendar.get(Calendar.SECOND));
            org.piwik.sdk.extra.TrackHelper variables = org.piwik.sdk.extra.TrackHelper.track(defaultVariables);

            String base64VisitorId = PreferenceStorage.getEncryptedString("BMPiwikAnalytics_S_VID");
            if (base64VisitorId != null && base64VisitorId.trim().length() > 0) {
                variables.dimension(1, base64VisitorId);
            }

            final String deviceId = DeviceInfo.getAndroidId();
            if (deviceId != null && deviceId.trim().length() > 0) {
                variables.dimension(2, deviceId);
            }

            final String installSource = InstallSource.getInstallationSource();
            if (installSource != null && installSource.trim().length() > 0 && !installSource.equals("none")) {
                variables.dimension(3, installSource);
            }

            final String appVersion = DeviceInfo.getAppVersionName();
            if (appVersion != null && appVersion.trim().length() > 0) {
                variables.dimension(4, appVersion);
            }

            if (App.getInstance().user != null && App.getInstance().user.getSessionHash() != null && App.getInstance().user.getSessionHash().trim().length() > 0) {
                variables.dimension(5, App.getInstance().user.getSessionHash());
            }

            return variables;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void trackScreen(String screenName) {
        trackScreenWithVariables(screenName, null);
    }

    /**
     * The screen name is also used as the title, and caller dimensions are added to the screen
     * builder after the default ones. Nothing is sent without a tracker or a name.
     */
    public static void trackScreenWithVariables(String screenName, Map<Integer, String> customVariables) {
        try {
            if (tracker != null && screenName != null) {
                org.piwik.sdk.extra.TrackHelper variables = buildCustomVariables();
                if (variables != null) {
                    org.piwik.sdk.extra.TrackHelper.Screen builder = variables.screen(screenName).title(screenName);
                    if (customVariables != null && customVariables.size() > 0) {
                        for (Integer customKey : customVariables.keySet()) {
                            builder.dimension(customKey, customVariables.get(customKey));
                        }
                    }
                    ((org.piwik.sdk.extra.TrackHelper.BaseEvent) builder).with(tracker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label becomes the event name, and caller dimensions are added to the helper before the
     * event is built from it.
     */
    public static void trackEvent(String category, String action, String label, Map<Integer, String> customVariables) {
        try {
            org.piwik.sdk.extra.TrackHelper variables = buildCustomVariables();
            if (variables != null) {
                if (customVariables != null && customVariables.size() > 0) {
                    for (Integer customKey : customVariables.keySet()) {
                        variables.dimension(customKey, customVariables.get(customKey));
                    }
                }
                ((org.piwik.sdk.extra.TrackHelper.BaseEvent) variables.event(category, action).name(label)).with(tracker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    public static void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, null);
    }

    /**
     * The int goes through the one-argument CustomDimensions.buildDimensions, so it is sent as
     * dimension 6.
     */
    public static void trackEvent(String category, String action, String label, int customVariableValue) {
        trackEvent(category, action, label, CustomDimensions.buildDimensions(customVariableValue));
    }

    /**
     * Errors are sent as events in the category bm_error, with the error kind as action and the
     * label as name. A null or blank kind or label drops the call. The three helpers below only
     * pass fixed kinds.
     */
    public static void trackError(String category, String label) {
        try {
            if (category != null && category.trim().length() > 0 && label != null && label.trim().length() > 0) {
                trackEvent("bm_error", category, label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackApiError(String label) {
        trackError("api", label);
    }

    public static void trackNetworkError(String label) {
        trackError("network", label);
    }

    public static void trackBraintreeError(String label) {
        trackError("braintree", label);
    }

    /**
     * Sends queued hits through Tracker.dispatch; does nothing before init.
     */
    public static void dispatch() {
        try {
            if (tracker != null) {
                tracker.dispatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum TrackingSource {
        FIREBASE,
        BRANCH,
        OTHER
    }

    public static void trackAppOpen(String uri, TrackingSource trackingSource) {
        try {
            if (tracker != null && uri != null) {
                // The link is URL-decoded before parsing so encoded query parameters become
                // readable, while the event path below still uses the raw uri.
                Uri parsedUri = Uri.parse(URLDecoder.decode(uri, "UTF-8"));

                String trackingVisitorId = parsedUri.getQueryParameter("pk_vid");
                String trackingSenderId = parsedUri.getQueryParameter("s_vid");

                // A pk_vid in the link replaces both the stored and the live visitor id. s_vid is
                // only stored, but because buildCustomVariables runs afterwards, it already
                // appears as dimension 1 of this app_open event.
                if (trackingVisitorId != null && trackingVisitorId.trim().length() > 0) {
                    PreferenceStorage.putEncryptedString("BMPiwikAnalytics_PK_VID", trackingVisitorId);
                    tracker.setVisitorId(trackingVisitorId);
                }

                if (trackingSenderId != null && trackingSenderId.trim().length() > 0) {
                    PreferenceStorage.putEncryptedString("BMPiwikAnalytics_S_VID", trackingSenderId);
                }

                String base64VisitorId = "";
                // The source name becomes the event action. A null trackingSource makes the switch
                // throw; the catch absorbs it and nothing is sent.
                switch (trackingSource) {
                    case FIREBASE:
                        base64VisitorId = "firebase";
                        break;
                    case BRANCH:
                        base64VisitorId = "branch";
                        break;
                    case OTHER:
                        base64VisitorId = "other";
                        break;
                }

                org.piwik.sdk.extra.TrackHelper customVariables = buildCustomVariables();
                if (customVariables != null) {
                    ((org.piwik.sdk.extra.TrackHelper.BaseEvent) customVariables.event("app_open", base64VisitorId).path(uri)).with(tracker);

                    // The app_open hit is flushed right away instead of staying queued.
                    dispatch();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
