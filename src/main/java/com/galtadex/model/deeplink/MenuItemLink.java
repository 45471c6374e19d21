package com.galtadex.model.deeplink;

import com.galtadex.core.BusinessEntityUtils;

import java.util.HashMap;
import com.galtadex.util.DeviceInfo;

public class MenuItemLink extends DeepLink {

	private int businessEntityID;
	private String businessEntityGUID;
	private int menuItemID;
	
	MenuItemLink(HashMap<String, String> queryParams, int businessEntityID, int menuItemID) {
		super(queryParams);
		
		this.businessEntityID = businessEntityID;
		// The GUID is looked up once from the entity id through DeviceInfo and kept with the link.
		this.businessEntityGUID = DeviceInfo.getBusinessEntityGuid(businessEntityID);
		this.menuItemID = menuItemID;
	}

	public int getBusinessEntityID() {
		return businessEntityID;
	}

	public String getBusinessEntityGUID() {
		return businessEntityGUID;
	}

	public int getMenuItemID() {
		return menuItemID;
	}

}
