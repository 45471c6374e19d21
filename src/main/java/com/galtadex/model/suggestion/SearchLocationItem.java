/*
 * Presents stored search locations as suggestion entries with the saved-location icon, each
 * labelled with the location's formatted address.
 */
package com.galtadex.model.suggestion;

import android.graphics.drawable.Drawable;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.RecentLocations;
import com.galtadex.model.SearchLocation;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationItem extends SuggestionItem
{

	private static final String TAG = SearchLocationItem.class.getSimpleName();

	private SearchLocation location;

	public SearchLocationItem()
	{
		// nothing
	}

	/**
	 * Keeps the passed SearchLocation itself rather than a copy; null input gives null.
	 */
	public static SearchLocationItem fromLocation(SearchLocation location)
	{
		if(location != null) {
			SearchLocationItem item = new SearchLocationItem();
			item.location = location;

			item.setLabel(location.getFormattedAddress());

			return item;
		}

		return null;
	}

	@Override
	public Drawable getIcon()
	{
		try {
			return App.getInstance().getResources().getDrawable(R.drawable.ic_suggestion_saved_location);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Wraps each location from RecentLocations.getFrequentLocations, keeping its order. A null or
	 * empty result leaves the list empty, and an exception leaves only the items added before the
	 * failure.
	 */
	public static ArrayList<SearchLocationItem> loadSavedLocations()
	{
		ArrayList<SearchLocationItem> list = new ArrayList<>();

		try {

			List<SearchLocation> locationList = RecentLocations.getFrequentLocations();

			if(locationList != null  &&  locationList.size() > 0) {
				for(SearchLocation location: locationList) {
					list.add(fromLocation(location));
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public SearchLocation getLocation()
	{
		return location;
	}
}
