/*
 * Holds a contact message addressed to one restaurant, prefilled with the logged-in user's name
 * and email, and builds its JSON body together with device info. copy produces a field-for-field
 * duplicate, and isSameAs compares only the user-editable text fields.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.util.DeviceInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class BusinessContactMessage implements Serializable
{
	private static final String TAG = BusinessContactMessage.class.getSimpleName();
	
	private long businessEntityID;
	private String businessName;
	private String name;
	private String email;
	private String message;

	private BusinessContactMessage()
	{ 
	}

	/**
	 * Returns null when the entity or its restaurant is missing or when anything throws. Without a
	 * logged-in user, name and email start as empty strings, as does the message.
	 */
	public static BusinessContactMessage createFor(BusinessEntity restaurant)
	{
		try
		{
			if (restaurant != null &&
				restaurant.getRestaurant() != null)
			{
				BusinessContactMessage message = new BusinessContactMessage();
				
				message.businessEntityID = restaurant.getRestaurant().getBusinessEntityID();
				message.businessName = restaurant.getRestaurant().getBusinessName();
				
				if (App.getInstance().user != null)
				{
					message.name = App.getInstance().user.getFullName();
					message.email = App.getInstance().user.getEmail();
				}
				else
				{
					message.name = "";
					message.email = "";
				}
				
				message.message = "";
				
				return message;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static BusinessContactMessage copy(BusinessContactMessage businessContactMessage)
	{
		if (businessContactMessage != null)
		{
			BusinessContactMessage copyMessage = new BusinessContactMessage();
			
			copyMessage.businessEntityID = businessContactMessage.businessEntityID;
			copyMessage.businessName = businessContactMessage.businessName;
			copyMessage.name = businessContactMessage.name;
			copyMessage.email = businessContactMessage.email;
			copyMessage.message = businessContactMessage.message;
			
			return copyMessage;
		}
		
		return null;
	}
	
	/**
	 * The business name is not sent, and null text fields become empty strings. If building fails,
	 * the result is an empty JSONObject rather than null.
	 */
	public JSONObject toJson()
	{
		JSONObject j = null;
		
		try
		{
			//"BusinessEntityID","Name","Email","Message"
			j = new JSONObject();
			
			j.put("BusinessEntityID", businessEntityID);
			j.put("Name", name != null ? name : "");
			j.put("Email", email != null ? email : "");
			j.put("Message", message != null ? message : "");
			j.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			j = new JSONObject();
		}
		
		return j;
	}
	
	/**
	 * The nested ifs return true only when name, email and message are all non-null here and equal
	 * to the other's. For example, two messages that both have a null name compare as different.
	 * The business ID and name are never compared.
	 */
	public boolean isSameAs(BusinessContactMessage businessContactMessage)
	{
		if (businessContactMessage == null)
			return false;
		
		if (name != null && name.equals(businessContactMessage.name))
		if (email != null && email.equals(businessContactMessage.email))
		if (message != null && message.equals(businessContactMessage.message))
			return true;

		return false;
	}
	
	public String getBusinessName()
	{
		return businessName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

}
