/*
 * Holds a minimal favourite-restaurant record of entity id, GUID and name. It is built only by
 * copying, by parsing a JSON array, or by converting BriefRestaurant objects, and it exposes
 * getters but no setters.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BriefFavoriteRestaurant implements Serializable {
	
	private final static String LOG_TAG = BriefFavoriteRestaurant.class.getSimpleName();

	private long		businessEntityID;
	private String		businessEntityGUID;
	private String		businessName;

	private BriefFavoriteRestaurant() {
		
	}
	
	/**
	 * Copies all three fields; a null source gives null.
	 */
	public static BriefFavoriteRestaurant copy(BriefFavoriteRestaurant source) {
		if (source == null)
			return null;
		
		BriefFavoriteRestaurant dest = new BriefFavoriteRestaurant();
		dest.businessEntityID = source.businessEntityID;
		dest.businessEntityGUID = source.businessEntityGUID;
		dest.businessName = source.businessName;

		return dest;
	}

	/**
	 * Always returns a list, empty for a null array. Non-object entries are skipped because
	 * optJSONObject returns null for them and fromJson passes that null back.
	 */
	public static ArrayList<BriefFavoriteRestaurant> fromJsonArray(JSONArray jRestaurantArray) {
		ArrayList<BriefFavoriteRestaurant> list = new ArrayList<>();
		if (jRestaurantArray != null) {
			for (int i = 0; i < jRestaurantArray.length(); i++) {
				JSONObject jRestaurant = jRestaurantArray.optJSONObject(i);
				BriefFavoriteRestaurant briefFavoriteRestaurant = fromJson(jRestaurant);
				if (briefFavoriteRestaurant != null) {
					list.add(briefFavoriteRestaurant);
				}
			}
		}
		return list;
	}

	/**
	 * Private, so outside code parses only through fromJsonArray; a missing BusinessEntityID
	 * becomes -1.
	 */
	private static BriefFavoriteRestaurant fromJson(JSONObject jRestaurant) {
		if (jRestaurant == null)
			return null;

		BriefFavoriteRestaurant briefFavoriteRestaurant = new BriefFavoriteRestaurant();
		briefFavoriteRestaurant.businessEntityID = jRestaurant.optLong("BusinessEntityID", -1);
		briefFavoriteRestaurant.businessEntityGUID = JsonUtils.getString(jRestaurant, "BusinessEntityGUID");
		briefFavoriteRestaurant.businessName = JsonUtils.getString(jRestaurant, "BusinessName");

		return briefFavoriteRestaurant;
	}
	
	/**
	 * Keeps only the id, GUID and name of each BriefRestaurant, in the same order; a null input
	 * list gives an empty list.
	 */
	public static ArrayList<BriefFavoriteRestaurant> fromBriefRestaurants(ArrayList<BriefRestaurant> briefRestaurants) {
		ArrayList<BriefFavoriteRestaurant> list = new ArrayList<>();
		if (briefRestaurants != null) {
			for (BriefRestaurant briefRestaurant : briefRestaurants) {
				BriefFavoriteRestaurant briefFavoriteRestaurant = new BriefFavoriteRestaurant();
				briefFavoriteRestaurant.businessEntityID = briefRestaurant.getBusinessEntityID();
				briefFavoriteRestaurant.businessEntityGUID = briefRestaurant.getBusinessEntityGUID();
				briefFavoriteRestaurant.businessName = briefRestaurant.getBusinessName();
				list.add(briefFavoriteRestaurant);
			}
		}
		return list;
	}

	public long getBusinessEntityId() {
		return businessEntityID;
	}
	
	public String getBusinessEntityGUID() {
		return businessEntityGUID;
	}
	
	public String getBusinessName() {
		return businessName;
	}
	
}
