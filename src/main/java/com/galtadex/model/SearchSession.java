/*
 * Holds the state of one restaurant search: the location, date, query text, the restaurants found
 * and the time recorded by setTimestamp. isStale reports whether more than ten minutes have passed
 * since that timestamp, and getAddress gives the location's formatted address or an empty string.
 */
package com.galtadex.model;

import java.util.ArrayList;
import java.util.Date;

public class SearchSession {

    private static final String TAG = SearchSession.class.getSimpleName();

    private SearchLocation location;
    private Date date;
    private String searchQuery;
    /**
     * Starts as an empty list, and the methods that change it recreate it if it is null.
     */
    private ArrayList<BriefRestaurant> restaurants = new ArrayList<>();
    private long timestamp;

    /**
     * Returns an empty string, never null, when there is no location or no formatted address.
     */
    public String getAddress() {
        try {
            if (location != null && location.getFormattedAddress() != null) {
                return location.getFormattedAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isStale() {
        // Ten minutes, 10 * 60 * 1000 = 600000 ms; a session whose timestamp was never set stays
        // at 0 and so is always stale.
        return System.currentTimeMillis() - timestamp > 10 * 60 * 1000;
    }

    public SearchLocation getLocation() {
        return location;
    }

    public void setLocation(SearchLocation location) {
        this.location = location;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Returns the live list, so changes made by the caller affect the session.
     */
    public ArrayList<BriefRestaurant> getRestaurants() {
        return restaurants;
    }

    public void addRestaurant(BriefRestaurant restaurant) {
        if (restaurants == null) {
            restaurants = new ArrayList<>();
        }
        restaurants.add(restaurant);
    }

    public void clearRestaurants() {
        if (restaurants == null) {
            restaurants = new ArrayList<>();
        } else {
            restaurants.clear();
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
