/*
 * Turns a JSON array of contact topics into a list of objects that each hold an ID and a name.
 * parseList is the only way to build one, since both the constructor and parse are private.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsMessageType implements Serializable {
	private static final String TAG = ContactUsMessageType.class.getSimpleName();
	
	public static List<ContactUsMessageType> parseList(JSONArray jsonArr) {
		List<ContactUsMessageType> objs = new ArrayList<>();
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				// optJSONObject gives null for entries that are not objects, and parse then
				// returns null. Such entries are skipped instead of failing the whole list.
				ContactUsMessageType obj = parse(jsonArr.optJSONObject(i));
				if (obj != null)
					objs.add(obj);
			}
		}
		return objs;
	}
	
	private static ContactUsMessageType parse(JSONObject json) {
		if (json != null) {
			ContactUsMessageType obj = new ContactUsMessageType();
			// A missing ID becomes -1.
			obj.contactUsMessageTypeID = json
					.optInt("ContactUsMessageTypeID", -1);
			obj.contactUsMessageTypeName = JsonUtils.getString(json,
					"ContactUsMessageTypeName");
			return obj;
		}
		return null;
	}
	
	// attributes --------------------------------------------------------------
	
	private int contactUsMessageTypeID;
	private String contactUsMessageTypeName;
	
	private ContactUsMessageType() {
	}
	
	public int getContactUsMessageTypeID() {
		return contactUsMessageTypeID;
	}
	
	public String getContactUsMessageTypeName() {
		return contactUsMessageTypeName;
	}
	
}
