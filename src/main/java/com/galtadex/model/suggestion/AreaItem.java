/*
 * Wraps a saved address of the app's user as a suggestion entry with an area icon, labelled with
 * its formatted address.
 */
package com.galtadex.model.suggestion;

import android.graphics.drawable.Drawable;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.model.Address3;

import java.util.ArrayList;

public class AreaItem extends SuggestionItem
{

	private Address3 area;

	public AreaItem()
	{
		// nothing
	}

	/**
	 * Stores Address3.copy of the address, while the label is read from the passed address; null
	 * input gives null.
	 */
	public static AreaItem fromArea(Address3 area)
	{
		if(area != null) {
			AreaItem item = new AreaItem();
			item.area = Address3.copy(area);

			item.setLabel(area.getFormattedAddress());

			return item;
		}

		return null;
	}

	@Override
	public Drawable getIcon()
	{
		try {
			return App.getInstance().getResources().getDrawable(R.drawable.ic_suggestion_area);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static ArrayList<AreaItem> allAreas()
	{
		return filterAreas(null);
	}

	/**
	 * Reads the address list of App's user; a null query keeps every address, and otherwise
	 * Address3.matchesQuery decides. No user or no list gives an empty list.
	 */
	public static ArrayList<AreaItem> filterAreas(String query)
	{
		ArrayList<AreaItem> list = new ArrayList<>();

		if(App.getInstance().user != null  &&  App.getInstance().user.getAddressList() != null) {

			for(Address3 area : App.getInstance().user.getAddressList()) {

				if(query == null  ||  area.matchesQuery(query)) {

					AreaItem item = fromArea(area);
					if(item != null) {
						list.add(item);
					}
				}
			}
		}

		return list;
	}

	public Address3 getArea()
	{
		return area;
	}
}
