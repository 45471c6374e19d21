/*
 * Counts how many restaurants passing a SearchResultsFilter list each cuisine, sorts the names,
 * and marks as selected those the filter already holds. The user can toggle entries with
 * setSelected, and getSelectedNames reads the selection back as plain names.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Cuisine implements Serializable {

    private static final String TAG = Cuisine.class.getSimpleName();

    private String name;
    private int count;
    private boolean selected;

    private Cuisine() {}

    public static ArrayList<Cuisine> fromRestaurants(ArrayList<BriefRestaurant> restaurants, SearchResultsFilter filter) {
        ArrayList<Cuisine> cuisines = new ArrayList<>();
        try {
            ArrayList<BriefRestaurant> filteredRestaurants = new ArrayList<>();
            // With a null restaurant list or a null filter nothing passes, so the result is an
            // empty list.
            if (restaurants != null && filter != null) {
                for (BriefRestaurant r : restaurants) {
                    if (filter.matchesFilters(r)) {
                        filteredRestaurants.add(r);
                    }
                }
            }
            HashMap<String, Integer> hash = new HashMap<>();
            for (BriefRestaurant r : filteredRestaurants) {
                String cuisineNames = r.getCuisineNameList();
                if (cuisineNames != null) {
                    // Cuisine names arrive as one comma-separated string, and each trimmed,
                    // non-blank piece adds one to its count. For example "Thai, Sushi" and "Thai"
                    // give Sushi 1 and Thai 2; a name repeated within one string counts each time.
                    String[] split = cuisineNames.split(",");
                    if (split.length > 0) {
                        Integer value;
                        for (String s : split) {
                            s = s.trim();
                            if (s.length() > 0) {
                                value = hash.get(s);
                                if (value != null) {
                                    hash.put(s, value + 1);
                                } else {
                                    hash.put(s, 1);
                                }
                            }
                        }
                    }
                }
            }
            ArrayList<String> names = new ArrayList<>(hash.keySet());
            // Uses natural String order, so sorting is case-sensitive and uppercase names come
            // before lowercase.
            Collections.sort(names);
            Cuisine cuisine;
            boolean hasFilters = filter != null && filter.getCuisines() != null && filter.getCuisines().size() > 0;
            for (String name : names) {
                cuisine = new Cuisine();
                cuisine.name = name;
                cuisine.count = hash.get(name);
                cuisine.selected = false;
                // mark the cuisine as selected if the filter contains it
                if (hasFilters == true) {
                    // Matching is an exact equals against the trimmed name.
                    for (String s : filter.getCuisines()) {
                        if (cuisine.name.equals(s)) {
                            cuisine.selected = true;
                            break;
                        }
                    }
                }
                cuisines.add(cuisine);
            }
        } catch (Exception e) {
            // Any exception is printed, and the cuisines built so far are returned.
            e.printStackTrace();
        }
        return cuisines;
    }

    public static ArrayList<String> getSelectedNames(ArrayList<Cuisine> cuisines) {
        // Keeps the order of the given list; a null list gives an empty result.
        ArrayList<String> selectedCuisineNames = new ArrayList<>();
        if (cuisines != null) {
            for (Cuisine cuisine : cuisines) {
                if (cuisine.selected == true) {
                    selectedCuisineNames.add(cuisine.getName());
                }
            }
        }
        return selectedCuisineNames;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
