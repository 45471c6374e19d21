/*
 * Callback for when a search location is chosen or cleared.
 */
package com.galtadex.model.suggestion;

import com.galtadex.model.SearchLocation;

public interface LocationSelectionListener
{
	void onLocationSelected(SearchLocation location);
	void onLocationCleared();
}
