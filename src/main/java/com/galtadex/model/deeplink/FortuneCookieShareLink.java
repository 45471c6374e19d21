/*
 * Holds the id from a sharedcookie path such as sharedcookie/id/42, built by DeepLink.parsePath
 * together with any query parameters.
 */
package com.galtadex.model.deeplink;

import java.util.HashMap;

public class FortuneCookieShareLink extends DeepLink {

	private int fortuneCookieShareID;
	
	FortuneCookieShareLink(HashMap<String, String> queryParams, int fortuneCookieShareID) {
		super(queryParams);
		
		this.fortuneCookieShareID = fortuneCookieShareID;
	}

	public int getFortuneCookieShareID() {
		return fortuneCookieShareID;
	}	
	
}
