/*
 * Builds the list of cuisine checkboxes for a restaurant filter. It keeps the restaurants the
 * filter accepts, counts how often each cuisine name appears among them, sorts the names and marks
 * those already chosen in the filter. getCheckedNames then reads the user's choices back as a list
 * of names.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CuisineOption implements Serializable {
	private static final String TAG = CuisineOption.class.getSimpleName();
	
	/**
	 * Returns in ascending alphabetical order.
	 */
	public static ArrayList<CuisineOption> buildCuisineOptions(
			ArrayList<BriefRestaurant> allRestaurants, RestaurantFilter searchFilter) {
		
		ArrayList<CuisineOption> cuisineOptions = new ArrayList<>();
		
		try {
			//keep only the restaurants that match the search filter
			ArrayList<BriefRestaurant> matchingRestaurants = new ArrayList<>();
			// Without a filter no restaurant is kept, so a null filter yields an empty option
			// list.
			if (allRestaurants != null && searchFilter != null) {
				for (BriefRestaurant restaurant : allRestaurants) {
					if (searchFilter.matchesRestaurant(restaurant) == true) {
						matchingRestaurants.add(restaurant);
					}
				}
			}
			
			//loop through restaurants, get cuisine names, put them in a map,
			//count for number of times each cuisine name appears
			HashMap<String, Integer> map = new HashMap<>();
			for (BriefRestaurant restaurant : matchingRestaurants) {
				String cuisineNameList = restaurant.getCuisineNameList();
				if (cuisineNameList != null) {
					// Cuisine lists are comma separated, and each piece is trimmed with blanks
					// dropped. For example, "Thai, Sushi,,Thai" counts Thai 2 and Sushi 1.
					String[] arr = cuisineNameList.split(",");
					if (arr.length > 0) {
						for (String cuisine : arr) {
							cuisine = cuisine.trim();
							if (cuisine.length() > 0) {
								Integer obj = map.get(cuisine);
								if (obj != null)
									map.put(cuisine, obj + 1);
								else
									map.put(cuisine, 1);
							}
						}
					}
				}
			}
			
			// sort names in alphabetical order
			ArrayList<String> tosortnames = new ArrayList<>(map.keySet());
			// Natural String order is case-sensitive, so capitalized names sort before lowercase
			// ones.
			Collections.sort(tosortnames);
			
			//build cuisine option
			for (String name : tosortnames) {
				CuisineOption scuisine = new CuisineOption();
				scuisine.name = name;
				scuisine.count = map.get(name);
				scuisine.isChecked = false;
				
				//look in search filter, if given, if cuisine is checked. if so, mark it.
				if (searchFilter != null && searchFilter.getCuisineNameList() != null) {
					if (searchFilter.getCuisineNameList()
							.size() > 0) {
						for (String name_inselected : searchFilter.getCuisineNameList()) {
							// A name is marked only if it equals one of the filter's names
							// exactly, including case.
							if (scuisine.name.equals(name_inselected)) {
								scuisine.isChecked = true;
								break;
							}
						}
					}
				}
				
				cuisineOptions.add(scuisine);
			}
			
		} catch (Exception ex) {
			// On failure, the options built up to that point are returned.
			ex.printStackTrace();
		}
		
		return cuisineOptions;
	}
	
	public static ArrayList<String> getCheckedNames(ArrayList<CuisineOption> options) {
		// Keeps the order of the given options; a null list gives an empty result.
		ArrayList<String> names = new ArrayList<>();
		if (options != null) {
			for (CuisineOption option : options) {
				if (option.isChecked)
					names.add(option.getName());
			}
		}
		return names;
	}
	
	private String name;
	private int count;
	/**
	 * Starts false and is set from the filter, or later by the user through setChecked.
	 */
	private boolean isChecked;
	
	private CuisineOption() {
	}
	
	public String getName() {
		return name;
	}
	
	public int getCount() {
		return count;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}
