package com.galtadex.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.galtadex.core.analytics.FirebaseTracker;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.cache.ExpiringCache;
import com.galtadex.model.Address3;
import com.galtadex.model.AppSettings;
import com.galtadex.model.AppVersionInfo;
import com.galtadex.model.Customer;
import com.galtadex.model.OrderDetails;
import com.galtadex.model.RestaurantFilter;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.SearchSession;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.deeplink.DeepLink;
import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.local.NotificationScheduler;
import com.galtadex.push.local.OnboardingResignNotificationReceiver;
import com.google.firebase.FirebaseApp;

import java.util.Date;

/**
 * The Application and the app-wide state: the signed-in customer, the current search, the open
 * restaurant, the server settings and the pending deep link.
 */
public class App extends Application {

    private static final String TAG = App.class.getSimpleName();

    private static App instance;

    /** Signed-in customer; null when signed out. */
    public Customer user;
    /** Location, keyword, time and results of the current restaurant search. */
    public SearchSession searchResults;
    /** Restaurant whose menu is open. */
    public BusinessEntity businessEntity;
    /** Server settings loaded at start. */
    public AppSettings settings;
    /** Version check result loaded at start. */
    public AppVersionInfo updateInfo;
    /** Notified when the order type is changed on the home screen. */
    public OrderTypeListener orderTypeListener;
    /** Recently loaded restaurants, by business entity id. */
    public ExpiringCache<Object, BusinessEntity> businessEntityCache;
    /** Recently loaded order details, by order id. */
    public ExpiringCache<Object, OrderDetails> orderDetailsCache;

    private RestaurantFilter restaurantFilter;
    private DeepLink deepLink;
    private boolean newSession;
    private int startedActivities;

    public interface OrderTypeListener {
        void onOrderTypeChanged();
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        searchResults = new SearchSession();
        restaurantFilter = new RestaurantFilter();
        // Both caches keep ten entries for ten minutes.
        businessEntityCache = new ExpiringCache<>(10 * 60 * 1000, 10);
        orderDetailsCache = new ExpiringCache<>(10 * 60 * 1000, 10);
        newSession = true;
        // FirebaseInitProvider has started Firebase already on a device; a host that creates no
        // content providers (Robolectric) starts it here.
        FirebaseApp.initializeApp(this);
        PiwikTracker.init(this);
        FirebaseTracker.init(this);
        NotificationNavigator.createChannel(this);
        // The local reminders wait while the app is in the foreground: they are set when its last
        // screen stops and cancelled when one starts again.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    NotificationScheduler.getInstance().cancelNotifications();
                }
            }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0 && activity instanceof BaseActivity) {
                    NotificationScheduler.getInstance().scheduleNotifications((BaseActivity) activity);
                    if (OnboardingResignNotificationReceiver.shouldScheduleNotification((BaseActivity) activity)) {
                        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + OnboardingResignNotificationReceiver.getNotificationDelay(),
                                OnboardingResignNotificationReceiver.createPendingIntent());
                    }
                }
            }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /** True while any activity of the app is started (visible). */
    public boolean isInForeground() {
        return startedActivities > 0;
    }

    public void clearNewSessionFlag() {
        newSession = false;
    }

    /**
     * The address just added in AddressActivity: the address list the server returns after an add
     * holds it last. Throws when there is no user or address.
     */
    public Address3 getSelectedAddress() {
        return user.getAddressList().get(user.getAddressList().size() - 1);
    }

    public RestaurantFilter getRestaurantFilter() {
        return restaurantFilter;
    }

    public void setRestaurantFilter(RestaurantFilter restaurantFilter) {
        this.restaurantFilter = restaurantFilter;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public void clearDeepLink() {
        deepLink = null;
    }

    // A changed location, keyword or time empties the results, so the search screen searches
    // again when it is next shown.
    public void setSearchLocation(SearchLocation location) {
        searchResults.setLocation(location);
        searchResults.clearRestaurants();
    }

    public void setSearchKeyword(String keyword) {
        searchResults.setSearchQuery(keyword);
        searchResults.clearRestaurants();
    }

    /** A null time means as soon as possible. */
    public void setSearchTime(Date time) {
        searchResults.setDate(time);
        searchResults.clearRestaurants();
    }
}
