/*
 * Collects what a user enters on a contact form through setters, then toJson turns it into the
 * JSON body for a contact message, together with device details.
 */
package com.galtadex.model;

import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PhoneUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ContactUsRequest implements Serializable {
	private static final String TAG = ContactUsRequest.class.getSimpleName();
	
	public JSONObject toJson() {
		try
		{
			JSONObject json = new JSONObject();
			
			// With no topic chosen, -1 is sent as the message type ID.
			int contactUsMessageTypeID = (chosenTopic != null)
					? chosenTopic.getContactUsMessageTypeID()
					: -1;
					
			// With no order chosen, -1 is sent as the order ID. Order order IDs are long, so
			// this stays a long.
			long orderID = (chosenOrder != null)
					? chosenOrder.getOrderID()
					: -1;
			
			json.put("ContactUsMessageTypeID", contactUsMessageTypeID);
			json.put("OrderID", orderID);
			// Null text fields are sent as empty strings, so every key is present whenever the
			// method returns an object.
			json.put("Email", (email != null) ? email : "");
			json.put("Name", (name != null) ? name : "");
			// Spaces are removed from the phone number through PhoneUtils before it is sent.
			json.put("PhoneNumber", (phoneNumber != null) ? PhoneUtils.stripSpaces(phoneNumber) : "");
			json.put("Message", (message != null) ? message : "");
			json.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
			
			return json;
			
		} catch (Exception e) {
			// Any failure while building, including one from DeviceInfo, is logged and the method
			// returns null, so callers must check the result.
			e.printStackTrace();
		}
		return null;
	}
	
	// attributes --------------------------------------------------------------
	
	private ContactUsMessageType chosenTopic;
	/**
	 * Only the order's ID is read from this field when serializing.
	 */
	private Order chosenOrder;
	private String email;
	private String name;
	private String phoneNumber;
	private String message;
	
	public ContactUsMessageType getChosenTopic() {
		return chosenTopic;
	}
	
	public void setChosenTopic(ContactUsMessageType chosenTopic) {
		this.chosenTopic = chosenTopic;
	}
	
	public Order getChosenOrder() {
		return chosenOrder;
	}
	
	public void setChosenOrder(Order chosenOrder) {
		this.chosenOrder = chosenOrder;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
}
