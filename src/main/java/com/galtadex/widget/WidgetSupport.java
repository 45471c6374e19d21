package com.galtadex.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.galtadex.core.App;

/**
 * Entry points for the recently-visited home screen widget: refresh the placed widgets and ask
 * the launcher to pin a new one.
 */
public class WidgetSupport {
    private static final String TAG = WidgetSupport.class.getSimpleName();

    private WidgetSupport() {
    }

    /**
     * Pinning from the app needs Android 8 and a launcher that accepts it.
     */
    public static boolean isWidgetSupported() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && AppWidgetManager.getInstance(App.getContext()).isRequestPinAppWidgetSupported();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void addWidgetToHomeScreen() {
        try {
            if (isWidgetSupported()) {
                AppWidgetManager.getInstance(App.getContext()).requestPinAppWidget(
                        new ComponentName(App.getContext(), RecentRestaurantsWidgetProvider.class), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the update broadcast to every placed widget, so they show the recent list as stored now.
     */
    public static void updateWidgets() {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(App.getContext());
            int[] ids = manager.getAppWidgetIds(new ComponentName(App.getContext(), RecentRestaurantsWidgetProvider.class));
            if (ids != null && ids.length > 0) {
                Intent intent = new Intent(App.getContext(), RecentRestaurantsWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                App.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
