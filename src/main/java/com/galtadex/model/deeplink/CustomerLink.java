/*
 * Holds the email taken from a customer path, which DeepLink.parsePath builds only for logged-in
 * users.
 */
package com.galtadex.model.deeplink;

import java.util.HashMap;

public class CustomerLink extends DeepLink {

	private String email;
	
	CustomerLink(HashMap<String, String> queryParams, String email) {
		super(queryParams);
		
		this.email = email;
	}

	public String getEmail() {
		return email;
	}	
	
}
