/*
 * Turns a JSON array of address objects into a list of address records, each holding street, city,
 * state and ZIP code plus a one-line formatted string that is built at parse time and cached in
 * the object.
 */
package com.galtadex.model;

import com.galtadex.util.AddressFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedAddress implements Serializable {
	
	private static final String TAG = RecommendedAddress.class.getSimpleName();
	
	private String address;
	private String city;
	private String state;
	private String zipCode;
	
	private String formattedAddress;
	
	private RecommendedAddress() {
		
	}
	
	public static ArrayList<RecommendedAddress> fromJsonArray(JSONArray jArr) {
		
		ArrayList<RecommendedAddress> obj = new ArrayList<RecommendedAddress>();
		
		if (jArr != null) {
			// A null array gives an empty list. An entry that is not a JSON object yields null
			// from optJSONObject and is skipped, so the list can be shorter than the array.
			for (int i=0; i<jArr.length(); i++) {
				JSONObject json = jArr.optJSONObject(i);
				RecommendedAddress item = RecommendedAddress.fromJson(json);
				if (item != null) {
					obj.add(item);
				}
			}
		}
		
		return obj;
		
	}
	
	private static RecommendedAddress fromJson(JSONObject json) {
		
		RecommendedAddress obj = null;
		
		if (json != null) {
			obj = new RecommendedAddress();
			obj.address = JsonUtils.getString(json, "Address");
			obj.city = JsonUtils.getString(json, "City");
			obj.state = JsonUtils.getString(json, "State");
			obj.zipCode = JsonUtils.getStringOrDefault(json, "ZipCode", null);
			// When the ZipCode lookup yields null, the differently capitalized Zipcode key is
			// tried.
			if (obj.zipCode == null) {
				obj.zipCode = JsonUtils.getString(json, "Zipcode");
			}
			
			// Called here only to fill the cache, so the formatted string is stored with the raw
			// fields.
			obj.getFormattedAddress();
		}
		
		return obj;
		
	}
	
	public String getFormattedAddress() {
		
		// If the formatter returns null, the field stays null and formatting runs again on the
		// next call.
		if (formattedAddress == null) {
			formattedAddress = AddressFormatter.formatAddress(getAddress(), null, getCity(), getState(), getZipCode(), false);
		}
		
		return formattedAddress;
		
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}

}
