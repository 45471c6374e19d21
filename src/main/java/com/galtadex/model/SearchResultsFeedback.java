/*
 * Builds a feedback record from a search session and serializes it to JSON for sending along with
 * device info. The record holds a text description of the search, its coordinates, and the
 * signed-in user's name and email. copy duplicates a record field by field, and isSameContactInfo
 * compares the name, email and message of two records.
 */
package com.galtadex.model;

import android.location.Location;

import com.galtadex.util.DeviceInfo;
import com.galtadex.core.App;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Feedback for search results.
 */
public class SearchResultsFeedback implements Serializable {
	
	private final static String TAG = SearchResultsFeedback.class.getSimpleName();

	private String description;
	
	private double latitude;
	private double longitude;
	
	private String name;
	private String email;
	private String message;
	
	private SearchResultsFeedback() {
		
	}
	
	/**
	 * Creates feedback for the given search request, or null if the request has no location.
	 */
	public static SearchResultsFeedback fromSearchRequest(SearchSession searchRequest) {
		
		try {
			
			if (searchRequest != null) {
				
				// A session without a location falls through to the final return null, and any
				// exception on the way also gives null.
				if (searchRequest.getLocation() != null) {
					
					SearchResultsFeedback obj = new SearchResultsFeedback();
					
					// A null or blank address gives the generic nearby description. For example,
					// address "Main St" gives "Searched for restaurants near Main St".
					String name = searchRequest.getAddress();
					if (name != null && name.trim().length() > 0) {
						obj.description = "Searched for restaurants near " + name;
					}
					else {
						obj.description = "Searched for restaurants nearby";
					}
					
					Location location = searchRequest.getLocation().getCoordinates();
					// If the coordinates object is null, latitude and longitude keep their default
					// of 0.0.
					if (location != null) {
						obj.latitude = location.getLatitude();
						obj.longitude = location.getLongitude();
					}
					
					// Without a signed-in user, name and email start as empty strings rather than
					// null.
					if (App.getInstance().user != null) {
						obj.name = App.getInstance().user.getFullName();
						obj.email = App.getInstance().user.getEmail();
					}
					else {
						obj.name = "";
						obj.email = "";
					}
					
					obj.message = "";
					
					return obj;
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	public static SearchResultsFeedback copy(SearchResultsFeedback obj) {
		
		SearchResultsFeedback copy = null;
		
		if (obj != null) {
			
			copy = new SearchResultsFeedback();
			
			copy.description = obj.description;
			
			copy.latitude = obj.latitude;
			copy.longitude = obj.longitude;
			
			copy.name = obj.name;
			copy.email = obj.email;
			copy.message = obj.message;
			
		}
		
		return copy;
		
	}
	
	public JSONObject toJson() {
		
		JSONObject json = null;
		
		try {
			
			// The description is not sent, and null strings become empty strings so every key is
			// present. On any exception, the partly filled object is replaced with an empty one.
			json = new JSONObject();
			
			json.put("Latitude", latitude);
			json.put("Longitude", longitude);
			
			json.put("Name", name != null ? name : "");
			json.put("Email", email != null ? email : "");
			json.put("Message", message != null ? message : "");
			
			json.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
			
		} catch (Exception e) {
			e.printStackTrace();
			json = new JSONObject();
		}
		
		return json;
		
	}
	
	/**
	 * Determines whether the feedback has the same contact info to another one.
	 */
	public boolean isSameContactInfo(SearchResultsFeedback obj) {
		
		if (obj != null) {
			
			// All three fields of this record must be non-null, so if name is null in both records
			// the result is still false. For example, name "A", email "b" and message "" on both
			// records gives true, while a null message on this record gives false.
			if (name != null && name.equals(obj.name)
					&& email != null && email.equals(obj.email)
					&& message != null && message.equals(obj.message)) {
				return true;
			}
			
		}
		
		return false;
		
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
}
