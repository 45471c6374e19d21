/*
 * Keeps a newest-first history of search locations in the user database through ORMLite. Before
 * writing, saveRecentLocation deletes rows with the same formatted address or place ID, so a
 * repeated place moves to the top with a fresh date instead of appearing twice. Readers sort by
 * "date" descending. Query failures return null rather than an empty list.
 */
package com.galtadex.core;

import com.galtadex.core.database.UserDatabaseHelper;
import com.galtadex.model.SearchLocation;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class RecentLocations {
	private static final String TAG = RecentLocations.class.getSimpleName();
	
	public static List<SearchLocation> getRecentLocations() {
		try {
			UserDatabaseHelper helper = UserDatabaseHelper.getInstance();
			QueryBuilder<SearchLocation, Long> builder = helper.getSearchLocationDao().queryBuilder();
			// false selects descending order, so index 0 is the newest row.
			builder.orderBy("date", false);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static void saveRecentLocation(SearchLocation location) {
		if (location != null) {
			try {
				UserDatabaseHelper helper = UserDatabaseHelper.getInstance();
				Dao<SearchLocation, Long> dao = helper.getSearchLocationDao();
				
				// Delete existing entry with the same formatted address.
				if (location.getFormattedAddress() != null) {
					DeleteBuilder<SearchLocation, Long> deleteBuilder = dao.deleteBuilder();
					deleteBuilder.where().eq("formattedAddress", location.getFormattedAddress());
					deleteBuilder.delete();
				}
				
				// Delete existing entry with the same place ID.
				if (location.getPlaceID() != null && location.getPlaceID().trim().length() > 0) {
					DeleteBuilder<SearchLocation, Long> deleteBuilder = dao.deleteBuilder();
					deleteBuilder.where().eq("placeID", location.getPlaceID());
					deleteBuilder.delete();
				}
				
				// A fresh date before the write puts this row first in every date-ordered query.
				location.updateDate();
				dao.createOrUpdate(location);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static SearchLocation getLastLocation() {
		try {
			List<SearchLocation> recentLocations = RecentLocations.getRecentLocations();
			if (recentLocations != null && recentLocations.size() > 0) {
				SearchLocation lastLocation = recentLocations.get(0);
				// If the newest row is the current location, the result is null; older rows are
				// not searched.
				if (!lastLocation.isCurrentLocation()) {
					return lastLocation;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static List<SearchLocation> getFrequentLocations() {
		try {
			UserDatabaseHelper helper = UserDatabaseHelper.getInstance();
			QueryBuilder<SearchLocation, Long> builder = helper.getSearchLocationDao().queryBuilder();
			// Keeps only rows with typeID 3 and a place ID, and at most the three newest of them.
			builder.where()
			.eq("typeID", 3)
			.and()
			.isNotNull("placeID");
			builder.orderBy("date", false);
			builder.limit(3L);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
