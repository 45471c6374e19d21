/*
 * A suggestion entry that the currentLocation factory labels "Current location", shown with the
 * current-location drawable; getIcon returns null if loading that drawable throws.
 */
package com.galtadex.model.suggestion;

import android.graphics.drawable.Drawable;

import com.galtadex.R;
import com.galtadex.core.App;

public class CurrentLocationItem extends SuggestionItem
{

	public CurrentLocationItem()
	{
		// nothing
	}

	public static CurrentLocationItem currentLocation()
	{
		CurrentLocationItem item = new CurrentLocationItem();
		item.setLabel("Current location");
		return item;
	}

	@Override
	public Drawable getIcon()
	{
		try {
			return App.getInstance().getResources().getDrawable(R.drawable.ic_suggestion_current_location);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
