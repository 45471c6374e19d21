package com.galtadex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galtadex.R;
import com.galtadex.activity.SplashActivity;
import com.galtadex.core.RecentRestaurants;
import com.galtadex.model.RecentRestaurant;

import java.util.List;

/**
 * Home screen widget listing the recently visited restaurants; a tap opens the app.
 */
public class RecentRestaurantsWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        StringBuilder names = new StringBuilder();
        List<RecentRestaurant> recentRestaurants = RecentRestaurants.getRecentRestaurants();
        if (recentRestaurants != null) {
            for (RecentRestaurant restaurant : recentRestaurants) {
                names.append(restaurant.getBusinessName()).append("\n");
            }
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.recent_restaurants_widget);
        views.setTextViewText(R.id.restaurantNamesTV, names.length() > 0 ? names.toString().trim() : "No recently visited restaurants");
        views.setOnClickPendingIntent(R.id.restaurantNamesTV, PendingIntent.getActivity(context, 0,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
