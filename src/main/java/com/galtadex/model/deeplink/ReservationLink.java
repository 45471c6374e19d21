package com.galtadex.model.deeplink;

import com.galtadex.core.BusinessEntityUtils;

import java.util.HashMap;
import com.galtadex.util.DeviceInfo;

public class ReservationLink extends DeepLink {

	private int businessEntityID;
	private String businessEntityGUID;
	
	ReservationLink(HashMap<String, String> queryParams, int businessEntityID) {
		super(queryParams);
		
		this.businessEntityID = businessEntityID;
		// Looked up once from the id through DeviceInfo when the link is made.
		this.businessEntityGUID = DeviceInfo.getBusinessEntityGuid(businessEntityID);
	}


	public int getBusinessEntityID() {
		return businessEntityID;
	}
	
	public String getBusinessEntityGUID() {
		return businessEntityGUID;
	}
}
