/*
 * Fallback from DeepLink.parse when nothing matches; it keeps the URL's query parameters.
 */
package com.galtadex.model.deeplink;

import java.util.HashMap;

public class UnknownLink extends DeepLink {

	public UnknownLink(HashMap<String, String> queryParams) {
		super(queryParams);
	}

}
