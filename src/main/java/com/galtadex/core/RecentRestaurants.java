/*
 * Keeps a newest-first history of restaurants in the user database, one row per businessEntityID.
 * Each successful save, removal or clear is followed by WidgetSupport.updateWidgets so widgets
 * show the new list. When a database call throws, the exception is printed and the widget update
 * is skipped.
 */
package com.galtadex.core;

import com.galtadex.core.database.UserDatabaseHelper;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.widget.WidgetSupport;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class RecentRestaurants {
	private static final String TAG = RecentRestaurants.class.getSimpleName();
	
	public static List<RecentRestaurant> getRecentRestaurants() {
		try {
			UserDatabaseHelper helper = UserDatabaseHelper.getInstance();
			QueryBuilder<RecentRestaurant, Long> queryBuilder = helper.getRecentRestaurantDao().queryBuilder();
			// false sorts descending, so the most recently saved restaurant comes first.
			queryBuilder.orderBy("date", false);
			return queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static void saveRecentRestaurant(RecentRestaurant restaurant) {
		if (restaurant != null) {
			try {
				UserDatabaseHelper helper = UserDatabaseHelper.getInstance();
				Dao<RecentRestaurant, Long> dao = helper.getRecentRestaurantDao();
				// Deleting by business ID before createOrUpdate keeps a single row per business,
				// even when the new object carries a different database ID.
				DeleteBuilder<RecentRestaurant, Long> deleteBuilder = dao.deleteBuilder();
				deleteBuilder.where().eq("businessEntityID", restaurant.getBusinessEntityID());
				deleteBuilder.delete();
				dao.createOrUpdate(restaurant);
				WidgetSupport.updateWidgets();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removing an ID that has no row deletes nothing and still refreshes the widgets.
	 */
	public static void removeRecentRestaurant(long businessEntityID) {
		try {
			UserDatabaseHelper helper = UserDatabaseHelper.getInstance();
			Dao<RecentRestaurant, Long> dao = helper.getRecentRestaurantDao();
			DeleteBuilder<RecentRestaurant, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("businessEntityID", businessEntityID);
			deleteBuilder.delete();
			WidgetSupport.updateWidgets();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearRecentRestaurants() {
		try {
			UserDatabaseHelper helper = UserDatabaseHelper.getInstance();
			Dao<RecentRestaurant, Long> dao = helper.getRecentRestaurantDao();
			DeleteBuilder<RecentRestaurant, Long> deleteBuilder = dao.deleteBuilder();
			// With no where clause, the delete removes every row in the table.
			deleteBuilder.delete();
			WidgetSupport.updateWidgets();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
