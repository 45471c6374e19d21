/*
 * Points at a business entity's menu. DeepLink builds it from menu paths, shortcut and menu scheme
 * URLs, and web menu URLs; the public constructor builds one with an empty query map.
 */
package com.galtadex.model.deeplink;

import com.galtadex.core.BusinessEntityUtils;

import java.util.HashMap;
import com.galtadex.util.DeviceInfo;

public class MenuLink extends DeepLink {

	private int businessEntityID;
	private String businessEntityGUID;
	
	MenuLink(HashMap<String, String> queryParams, int businessEntityID) {
		super(queryParams);
		
		this.businessEntityID = businessEntityID;
		// Resolved once from the id at construction through DeviceInfo.
		this.businessEntityGUID = DeviceInfo.getBusinessEntityGuid(businessEntityID);
	}

	public MenuLink(int businessEntityID) {
		this(null, businessEntityID);
	}

	public int getBusinessEntityID() {
		return businessEntityID;
	}

	public String getBusinessEntityGUID() {
		return businessEntityGUID;
	}	
	
}
