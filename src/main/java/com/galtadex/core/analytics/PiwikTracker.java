package com.galtadex.core.analytics;

import android.app.Application;
import android.net.Uri;

import com.galtadex.core.App;
import com.galtadex.core.DeviceIds;
import com.galtadex.core.InstallSource;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.util.DeviceInfo;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Map;

import org.piwik.sdk.e_2;
import org.piwik.sdk.f_2;

/**
 * Piwik tracker holding one persisted visitor id. It attaches custom variables 1 to 5 to every
 * hit, and callers may add more by index.
 */
public class PiwikTracker {

    private static final String TAG = PiwikTracker.class.getSimpleName();

    private static volatile e_2 tracker = null;

    public static void init(Application application) {
        if (tracker == null) {
            synchronized (PiwikTracker.class) {
                try {
                    tracker = org.piwik.sdk.b_2.a(application).a(f_2.a("https://tracking.example/piwik/piwik.php", 7));
                    tracker.a((String) null);

                    // The visitor id is stored in preferences so it survives restarts. A blank
                    // stored value is treated as missing and replaced with a freshly generated id.
                    String visitorId = PreferenceStorage.getString("BMPiwikAnalytics_PK_VID");
                    if (visitorId == null || visitorId.trim().length() == 0) {
                        visitorId = e_2.h();
                        PreferenceStorage.putString("BMPiwikAnalytics_PK_VID", visitorId);
                    }
                    tracker.b(visitorId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the device-local hour, minute and second on every hit. Returns null on any failure, and
     * callers then skip tracking that hit entirely.
     */
    private static org.piwik.sdk.extra.c_2 buildCustomVariables() {
        try {
            final Calendar calendar = Calendar.getInstance();
            org.piwik.sdk.d_2 defaultVariables = new org.piwik.sdk.d_2();
            defaultVariables.a(org.piwik.sdk.c_2.HOURS, calendar.get(Calendar.HOUR_OF_DAY));
            defaultVariables.a(org.piwik.sdk.c_2.MINUTES, calendar.get(Calendar.MINUTE));
            defaultVariables.a(org.piwik.sdk.c_2.SECONDS, calendar.get(Calendar.SECOND));
            org.piwik.sdk.extra.c_2 variables = org.piwik.sdk.extra.c_2.a(defaultVariables);

            String base64VisitorId = PreferenceStorage.getString("BMPiwikAnalytics_S_VID");
            if (base64VisitorId != null && base64VisitorId.trim().length() > 0) {
                variables.a(1, base64VisitorId);
            }

            final String deviceId = DeviceIds.getDeviceId();
            if (deviceId != null && deviceId.trim().length() > 0) {
                variables.a(2, deviceId);
            }

            final String installSource = InstallSource.getInstallSource();
            // "none" is treated the same as an empty source and is not sent.
            if (installSource != null && installSource.trim().length() > 0 && !installSource.equals("none")) {
                variables.a(3, installSource);
            }

            final String appVersion = DeviceInfo.getAppVersionName();
            if (appVersion != null && appVersion.trim().length() > 0) {
                variables.a(4, appVersion);
            }

            if (App.getInstance().user != null && App.getInstance().user.getUserId() != null && App.getInstance().user.getUserId().trim().length() > 0) {
                variables.a(5, App.getInstance().user.getUserId());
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

    public static void trackScreenWithVariables(String screenName, Map<Integer, String> customVariables) {
        try {
            if (tracker != null && screenName != null) {
                org.piwik.sdk.extra.c_2 variables = buildCustomVariables();
                if (variables != null) {
                    org.piwik.sdk.extra.c_2.d_2 builder = variables.a(screenName).a(screenName);
                    // Caller variables are applied after the defaults, so a caller key from 1 to 5
                    // replaces the matching default.
                    if (customVariables != null && customVariables.size() > 0) {
                        for (Integer customKey : customVariables.keySet()) {
                            builder.a(customKey, customVariables.get(customKey));
                        }
                    }
                    ((org.piwik.sdk.extra.c_2.a_2) builder).a(tracker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String category, String action, String label, Map<Integer, String> customVariables) {
        try {
            // Unlike trackScreen, there is no null check on the tracker here; with a null tracker
            // the send throws inside the try and the event is dropped.
            org.piwik.sdk.extra.c_2 variables = buildCustomVariables();
            if (variables != null) {
                if (customVariables != null && customVariables.size() > 0) {
                    for (Integer customKey : customVariables.keySet()) {
                        variables.a(customKey, customVariables.get(customKey));
                    }
                }
                ((org.piwik.sdk.extra.c_2.a_2) variables.a(category, action).b(label)).a(tracker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, null);
    }

    public static void trackEvent(String category, String action, String label, int customVariableValue) {
        // The int becomes dimension 6 through CustomDimensions.buildDimensions.
        trackEvent(category, action, label, CustomDimensions.buildDimensions(customVariableValue));
    }

    public static void trackError(String category, String label) {
        try {
            // Blank categories or labels are dropped so error events always carry both fields.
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

    public static void dispatch() {
        try {
            if (tracker != null) {
                tracker.d();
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
                // The uri is decoded once before parsing, so ids that are percent-encoded inside
                // another link can be read. The raw, undecoded uri is what gets sent as the event
                // label.
                Uri parsedUri = Uri.parse(URLDecoder.decode(uri, "UTF-8"));

                String trackingVisitorId = parsedUri.getQueryParameter("pk_vid");
                String trackingSenderId = parsedUri.getQueryParameter("s_vid");

                // A pk_vid from the link replaces the stored visitor id, and the tracker is
                // switched to it before this event is sent, so the event is attributed to the
                // incoming visitor.
                if (trackingVisitorId != null && trackingVisitorId.trim().length() > 0) {
                    PreferenceStorage.putString("BMPiwikAnalytics_PK_VID", trackingVisitorId);
                    tracker.b(trackingVisitorId);
                }

                if (trackingSenderId != null && trackingSenderId.trim().length() > 0) {
                    PreferenceStorage.putString("BMPiwikAnalytics_S_VID", trackingSenderId);
                }

                String base64VisitorId = "";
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

                // Built after s_vid is stored, so this same event already carries the new sender
                // id as variable 1.
                org.piwik.sdk.extra.c_2 customVariables = buildCustomVariables();
                if (customVariables != null) {
                    ((org.piwik.sdk.extra.c_2.a_2) customVariables.a("app_open", base64VisitorId).a(uri)).a(tracker);

                    // Sent at once instead of waiting for the next batch, so the app-open event
                    // reaches the server straight away.
                    dispatch();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
