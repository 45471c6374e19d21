/*
 * Wraps a SearchLocation read from the JSON of a SEARCH_RESULTS_WITH_GEOCODE_RESULT push message;
 * fromPushMessage builds it only when that location is non-null.
 */
package com.galtadex.model.deeplink;

import com.galtadex.model.SearchLocation;

import java.util.HashMap;

public class SearchResultsLink extends DeepLink {

	private SearchLocation searchLocation;
	
	SearchResultsLink(HashMap<String, String> queryParams, SearchLocation searchLocation) {
		super(queryParams);
		
		this.searchLocation = searchLocation;
	}

	public SearchResultsLink(SearchLocation searchLocation) {
		this(null, searchLocation);
	}
	
	public SearchLocation getSearchLocation() {
		return searchLocation;
	}

}
