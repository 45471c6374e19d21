package com.galtadex.model.suggestion;

import android.graphics.drawable.Drawable;

import com.galtadex.core.App;

public class CurrentLocationItem extends SuggestionItem
{

	public CurrentLocationItem()
	{
		// nothing
	}

	/**
	 * Preset entry labelled "Current location"; carries no coordinates itself.
	 */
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
			// Returns null if the resource cannot be loaded.
			return App.getInstance().getResources().getDrawable(2131165445);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
