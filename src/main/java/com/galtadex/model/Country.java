package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.core.UsStates;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Country implements Serializable {
	public static final String TAG = Country.class.getSimpleName();
	
	public static List<Country> parseList(JSONArray jsonArr) {
		List<Country> objs = new ArrayList<>();
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				Country obj = parse(jsonArr.optJSONObject(i));
				if (obj != null)
					objs.add(obj);
			}
		}
		return objs;
	}
	
	/**
	 * StateList entries that are not strings are dropped, so stateList is never null for parsed
	 * countries.
	 */
	private static Country parse(JSONObject json) {
		if (json != null) {
			Country obj = new Country();
			obj.countryID = json.optInt("CountryID", -1);
			obj.name = JsonUtils.getString(json, "Name");
			obj.shortName = JsonUtils.getString(json, "ShortName");
			
			List<String> stateList = new ArrayList<>();
			JSONArray stateListJSON = json.optJSONArray("StateList");
			if (stateListJSON != null) {
				for (int i = 0; i < stateListJSON.length(); i++) {
					String state = stateListJSON.optString(i, null);
					if (state != null)
						stateList.add(state);
				}
			}
			obj.stateList = stateList;
			
			return obj;
		}
		return null;
	}
	
	/**
	 * Hard-coded fallback used before settings load. ID 1 matches the value getDefaultCountryID
	 * falls back to.
	 */
	public static Country unitedStates() {
		Country obj = new Country();
		obj.countryID = 1;
		obj.name = "United States";
		obj.shortName = "US";
		obj.stateList = UsStates.getStateList();
		return obj;
	}
	
	/**
	 * Gets list of countries from loaded settings. If nothing else is available,
	 * it just gets default U.S.
	 */
	public static List<Country> getCountries() {
		List<Country> countries = new ArrayList<>();
		if (App.getInstance().settings != null
				&& App.getInstance().settings.getCountryList() != null
				&& App.getInstance().settings.getCountryList()
						.size() > 0) {
			// Returns the settings list itself, not a copy, so changes to the result change the
			// settings.
			countries = App.getInstance().settings.getCountryList();
		} else {//if settings not loaded yet, we have no choice but to use default U.S.
			countries.add(Country.unitedStates());
		}
		return countries;
	}
	
	/**
	 * Build item selection entry for each country.
	 * 
	 * @param highlightCountryID
	 *            The country to be highlighted.
	 */
	public static ArrayList<CheckableItem> buildSelectionItems(List<Country> countries,
			int highlightCountryID) {
		// One item per country, in input order. A null name shows as "". More than one item can be
		// highlighted only if IDs repeat.
		ArrayList<CheckableItem> items = new ArrayList<>();
		if (countries != null) {
			for (Country obj : countries) {
				items.add(new CheckableItem(obj.name != null
						? obj.name
						: "", obj.countryID == highlightCountryID));
			}
		}
		return items;
	}
	
	// attributes --------------------------------------------------------------
	
	private int countryID;
	private String name;
	private String shortName;
	private List<String> stateList;
	
	private Country() {
	}
	
	public int getCountryID() {
		return countryID;
	}
	
	public String getName() {
		return name;
	}
	
	public List<String> getStateList() {
		return stateList;
	}
	
	// ---------------------------------------------------
	
	/**
	 * Figure out default country to show on address forms.
	 */
	public static int getDefaultCountryID() {
		
		// Order: the user's saved addresses first, then the device locale, then 1. Any exception,
		// such as settings being null below, falls through to 1.
		try {
			
			//at least 1 address exists
			if (App.getInstance().user != null
					&& App.getInstance().user.getAddressList() != null
					&& App.getInstance().user.getAddressList()
							.size() > 0) {
				
				//if only 1 address exists, just use that as the default
				int size = App.getInstance().user.getAddressList()
						.size();
				// A single address is returned without checking it against the supported
				// countries, unlike the multi-address case.
				if (size == 1) {
					return App.getInstance().user.getAddressList()
							.get(0).getCountryId();
				}
				//if more than 1 address, use that as default if they all match
				else if (size > 1) {
					boolean passSameCheck = true;
					int checkCountryID = App.getInstance().user.getAddressList()
							.get(0).getCountryId();
					for (int i = 1; i < App.getInstance().user.getAddressList()
							.size(); i++) {
						if (App.getInstance().user.getAddressList()
								.get(i).getCountryId() != checkCountryID) {
							passSameCheck = false;
							break;
						}
					}
					// When addresses span several countries, this falls through to the locale
					// check.
					if (passSameCheck == true) {
						//check that the user's country exists in list of supported countries
						if (App.getInstance().settings.getCountryById(checkCountryID) != null)
							return checkCountryID;
					}
				}
			}
			
			//still here? default to locale, if locale US or Canada. otherwise default to U.S.
			Locale locale = App.getInstance().getResources()
					.getConfiguration().locale;
			// Only en_CA and fr_CA match. Locales such as fr_FR or plain "en" fall back to 1.
			if (locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH)) {
				int countryID = 2;//assume canada's id is 2
				if (App.getInstance().settings.getCountryById(countryID) != null)
					return countryID;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 1;//1 is supposed to be U.S.
	}
	
	public interface OnCountrySelectedListener {
		void onCountrySelected(int countryID);
	}
	
}
