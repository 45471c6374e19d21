/*
 * Decides whether to schedule a one-time local notification after the user leaves a ready menu
 * during onboarding, packs the search data it needs into a broadcast, and shows the notification
 * when the broadcast arrives. shouldScheduleNotification checks the conditions.
 * createPendingIntent copies the restaurant count and the search location from the shared
 * searchResults into intent extras, and onReceive reads them back to build and show the
 * notification. A boolean in PreferenceStorage records that the notification was shown, and
 * hasNotificationBeenIssued then blocks any later scheduling.
 */
package com.galtadex.push.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtadex.R;
import com.galtadex.activity.MenuAndShoppingCartActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.DebugLog;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.core.SplashLaunchCounter;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.fragment.MenuFragment;
import com.galtadex.model.SearchLocation;
import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.PushMessage;

import java.util.Locale;

/**
 * Broadcast receiver that listens to the event of the notification firing off.
 */
public class OnboardingResignNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = OnboardingResignNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Get search results quantity and geocode result.
            int totalResults = intent.getIntExtra("OnboardingResignNotificationReceiver_NumberOfSearchResults", -1);
            SearchLocation geocodeResult = SearchLocation.readFromJSONString(intent.getStringExtra("OnboardingResignNotificationReceiver_GeocodeResult"));

            if (totalResults >= 2 && geocodeResult != null) {
                // Create notification.
                PushMessage localNotification = PushMessage.create(
                        "Fooderra", String.format(Locale.US, "%d restaurants found near %s", totalResults, geocodeResult.getShortFormattedAddress()),
                        "onboarding_notification");
                localNotification.setType(PushMessage.NotificationType.SEARCH_RESULTS_WITH_GEOCODE_RESULT);
                localNotification.setData(geocodeResult.writeToJSONString());
                NotificationNavigator.show(context, localNotification);

                // Mark notification as issued.
                markNotificationIssued();
            } else {
                DebugLog.log(TAG, "failed to obtain necessary data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a pending intent with a proper key-value pair in the extras.
     *
     * @return the pending intent
     */
    public static PendingIntent createPendingIntent() {
        try {
            Intent localIntent = new Intent(App.getInstance(), OnboardingResignNotificationReceiver.class);
            if (App.getInstance().searchResults != null
                    && App.getInstance().searchResults.getLocation() != null
                    && App.getInstance().searchResults.getRestaurants() != null
                    && App.getInstance().searchResults.getRestaurants().size() >= 2) {
                localIntent.putExtra("OnboardingResignNotificationReceiver_NumberOfSearchResults", App.getInstance().searchResults.getRestaurants().size());
                localIntent.putExtra("OnboardingResignNotificationReceiver_GeocodeResult", App.getInstance().searchResults.getLocation().writeToJSONString());
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls describe the same
            // pending broadcast, with its extras replaced by the latest ones; on any exception
            // null is returned, so callers must check the result.
            return PendingIntent.getBroadcast(App.getInstance(), 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decides whether the onboarding notification should be scheduled
     * for the given activity.
     *
     * @return true if one should schedule notification
     */
    public static boolean shouldScheduleNotification(BaseActivity activity) {
        boolean response = false;

        if (activity != null) {
            try {
                // Only the two menu activities count, and only when their menu fragment reports
                // that the menu is ready; any other activity leaves this false. If the fragment
                // lookup fails, the call throws and the method returns false through the catch.
                boolean resignFromOnboarding = false;
                if (activity instanceof MenuOnlyActivity)
                    resignFromOnboarding = ((MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menuFragment)).isMenuReady();
                else if (activity instanceof MenuAndShoppingCartActivity)
                    resignFromOnboarding = ((MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menuFragment)).isMenuReady();

                // Every condition must hold: onboarding enabled in settings, a ready menu, at
                // least two results, the app in the background, the first launch, and no
                // notification issued yet.
                if (App.getInstance().settings != null
                        && App.getInstance().settings.isOnBoardingEnabled()
                        && resignFromOnboarding
                        && App.getInstance().searchResults != null
                        && App.getInstance().searchResults.getRestaurants() != null
                        && App.getInstance().searchResults.getRestaurants().size() >= 2
                        && !App.getInstance().isInForeground()
                        && SplashLaunchCounter.isFirstLaunch()
                        && !hasNotificationBeenIssued()) {
                    PiwikTracker.trackEvent("menu", "close_from_redirect", "Yes OnBoarding");
                    DebugLog.log(TAG, "let's schedule #notification");
                    return true;
                }

                // The "No" event is recorded only when the menu was ready, so it counts exits from
                // a ready menu that did not qualify.
                if (resignFromOnboarding)
                    PiwikTracker.trackEvent("menu", "close_from_redirect", "No OnBoarding");
                DebugLog.log(TAG, "don't schedule #notification - conditions not met");
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DebugLog.log(TAG, "don't schedule #notification - some error");

        return response;
    }

    /**
     * Retrieves the status of the notification.
     *
     * @return true if the notification has already been issued before
     */
    public static boolean hasNotificationBeenIssued() {
        return PreferenceStorage.getBoolean("OnboardingResignNotificationReceiver_HasNotificationAlreadyBeenIssued", false);
    }

    /**
     * Sets the flag telling whether notification
     * has already been issued.
     */
    public static void markNotificationIssued() {
        PreferenceStorage.putBoolean("OnboardingResignNotificationReceiver_HasNotificationAlreadyBeenIssued", true);
    }

    /**
     * Returns the notification delay time (milliseconds).
     *
     * @return delay (ms)
     */
    public static long getNotificationDelay() {
        // A stored value is used only when it is positive; otherwise the default of 1000 * 30 =
        // 30000 ms, thirty seconds, applies.
        return notificationDelayMillis > 0 ? notificationDelayMillis : DEFAULT_NOTIFICATION_DELAY;
    }

    private static long notificationDelayMillis;
    private static final long DEFAULT_NOTIFICATION_DELAY = 1000 * 30;
}
