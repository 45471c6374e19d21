/*
 * Holds a general contact message with no restaurant attached, prefilled from the logged-in user,
 * copied field by field and turned into JSON with device info.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.util.DeviceInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class ContactMessage implements Serializable
{
	private static final String TAG = ContactMessage.class.getSimpleName();
	
	private String name;
	private String email;
	private String message;

	private ContactMessage()
	{ 
	}

	/**
	 * Never returns null; without a logged-in user, name and email start as empty strings.
	 */
	public static ContactMessage createDefault()
	{
		ContactMessage message = new ContactMessage();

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
	
	public static ContactMessage copy(ContactMessage contactMessage)
	{
		if (contactMessage != null)
		{
			ContactMessage copyMessage = new ContactMessage();
			
			copyMessage.name = contactMessage.name;
			copyMessage.email = contactMessage.email;
			copyMessage.message = contactMessage.message;
			
			return copyMessage;
		}
		
		return null;
	}
	
	/**
	 * Null text fields are sent as empty strings. A failure while building returns null, so
	 * callers must check the result.
	 */
	public JSONObject toJson()
	{
		JSONObject j = null;
		
		try
		{
			//"Name","Email","Message"
			j = new JSONObject();
			j.put("Name", name != null ? name : "");
			j.put("Email", email != null ? email : "");
			j.put("Message", message != null ? message : "");
			j.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			j = null;
		}
		
		return j;
	}
	
	/**
	 * True only when all three fields are non-null on this side and equal to the other's; a null
	 * field on either side makes it false.
	 */
	public boolean isSameAs(ContactMessage contactMessage)
	{
		if (contactMessage == null)
			return false;
		
		if (name != null && name.equals(contactMessage.name))
		if (email != null && email.equals(contactMessage.email))
		if (message != null && message.equals(contactMessage.message))
			return true;

		return false;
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
