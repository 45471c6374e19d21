/*
 * Holds a process-wide cache of address predictions, with a separate map per search region so one
 * query string can hold different results in each region. getInstance builds the instance and its
 * three maps; get and put then pick the map that matches the SearchRegion they are given.
 */
package com.galtadex.core;

import com.galtadex.model.suggestion.PlacePrediction;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultCache {

    private static final String TAG = SearchResultCache.class.getSimpleName();

    private static volatile SearchResultCache instance = null;

    private SearchResultCache() {

    }

    private HashMap<String, ArrayList<PlacePrediction>> usaCache;
    private HashMap<String, ArrayList<PlacePrediction>> canadaCache;
    private HashMap<String, ArrayList<PlacePrediction>> usaAndCanadaCache;

    public static SearchResultCache getInstance() {
        // The maps are created right after the instance inside the lock, and get and put assume
        // they exist.
        if (instance == null) {
            synchronized (SearchResultCache.class) {
                instance = new SearchResultCache();
                instance.usaCache = new HashMap<>();
                instance.canadaCache = new HashMap<>();
                instance.usaAndCanadaCache = new HashMap<>();
            }
        }
        return instance;
    }

    /**
     * Returns the list stored for this exact query in the region's map. It returns null when
     * nothing is stored, when the region is not one of the three handled, or when the lookup
     * throws.
     */
    public ArrayList<PlacePrediction> get(String query, AddressAutocomplete.SearchRegion filterRegion) {
        try {
            if (filterRegion == AddressAutocomplete.SearchRegion.ONLY_USA) {
                return usaCache.get(query);
            } else if (filterRegion == AddressAutocomplete.SearchRegion.ONLY_CANADA) {
                return canadaCache.get(query);
            } else if (filterRegion == AddressAutocomplete.SearchRegion.USA_AND_CANADA) {
                return usaAndCanadaCache.get(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the list under the query in the region's map, replacing any earlier entry; a region
     * outside the three handled is ignored.
     */
    public void put(String query, ArrayList<PlacePrediction> results, AddressAutocomplete.SearchRegion filterRegion) {
        try {
            if (filterRegion == AddressAutocomplete.SearchRegion.ONLY_USA) {
                usaCache.put(query, results);
            } else if (filterRegion == AddressAutocomplete.SearchRegion.ONLY_CANADA) {
                canadaCache.put(query, results);
            } else if (filterRegion == AddressAutocomplete.SearchRegion.USA_AND_CANADA) {
                usaAndCanadaCache.put(query, results);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
