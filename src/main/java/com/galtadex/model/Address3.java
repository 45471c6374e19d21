/*
 * Holds one customer address: its id, country, street parts, city, state, zip code and
 * coordinates. It can be built empty, copied, read from server JSON or filled from a geocoded
 * search location. Outbound JSON comes from buildJson, and the action passed to it decides whether
 * the id is written and whether the default flag is true. A display string is cached in
 * formattedAddress on first use by getFormattedAddress and matchesQuery, and every setter clears
 * it so the next read rebuilds it from the current fields. Each validate method returns an error
 * message, or an empty string when the field passes.
 */
package com.galtadex.model;

import com.galtadex.core.OptionPicker;
import com.galtadex.util.AddressFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Address3 implements Serializable {
	
	private final static String LOG_TAG = Address3.class.getSimpleName();

	/**
	 * Picks the shape buildJson writes: only EDIT_ADDRESS includes the address id, and only
	 * SET_ANONYMOUS_ADDRESS sends IsDefault as true.
	 */
	private static enum		AddressAction {
		ADD_ADDRESS,
		EDIT_ADDRESS,
		SET_ANONYMOUS_ADDRESS
	}
	
	private long			id;
	private int				countryID;
	private String			street;					// Customer address
	private String			aptUnitSuite;
	private String			crossStreet;
	private String			city;
	private String			state;
	private String			zipcode;
	private double			latitude;
	private double			longitude;
	
	// Cached properties
	private String			formattedAddress;
	
	/**
	 * Private, so instances come only from the static factories below.
	 */
	private Address3() {
		
	}

	/**
	 * Uses blank strings rather than nulls and an id of -1, the same id fromJson falls back to
	 * when CustomerAddrID is absent; the country is Country's default and both coordinates are 0.
	 */
	public static Address3 newEmpty() {
		Address3 dest = new Address3();
		dest.id = -1;
		dest.countryID = Country.getDefaultCountryID();
		dest.street = "";
		dest.aptUnitSuite = "";
		dest.crossStreet = "";
		dest.city = "";
		dest.state = "";
		dest.zipcode = "";
		dest.latitude = 0;
		dest.longitude = 0;

		return dest;
	}

	/**
	 * Copies the persisted fields one by one; the cached formatted string is not carried over, so
	 * the copy formats itself lazily on first use. A null source gives null.
	 */
	public static Address3 copy(Address3 source) {
		if (source == null)
			return null;
		
		Address3 dest = new Address3();
		dest.id = source.id;
		dest.countryID = source.countryID;
		dest.street = source.street;
		dest.aptUnitSuite = source.aptUnitSuite;
		dest.crossStreet = source.crossStreet;
		dest.city = source.city;
		dest.state = source.state;
		dest.zipcode = source.zipcode;
		dest.latitude = source.latitude;
		dest.longitude = source.longitude;
		
		return dest;
	}

	/**
	 * Always returns a list, empty for a null array. Entries that are not JSON objects come back
	 * null from optJSONObject and are skipped, so the result can be shorter than the array.
	 */
	public static ArrayList<Address3> fromJsonArray(JSONArray jAddressArray) {
		ArrayList<Address3> list = new ArrayList<>();
		if (jAddressArray != null) {
			for (int i = 0; i < jAddressArray.length(); i++) {
				JSONObject jAddress = jAddressArray.optJSONObject(i);
				Address3 address = Address3.fromJson(jAddress);
				if (address != null) {
					list.add(address);
				}
			}
		}
		return list;
	}

	/**
	 * Missing numeric keys fall back to -1 for the id, the default country, and 0 for both
	 * coordinates; string fields are read through JsonUtils.getString.
	 */
	public static Address3 fromJson(JSONObject jAddress) {
		if (jAddress == null)
			return null;
		
		Address3 address = new Address3();
		address.id = jAddress.optLong("CustomerAddrID", -1);
		address.countryID = jAddress.optInt("CountryID", Country.getDefaultCountryID());
		address.street = JsonUtils.getString(jAddress, "Address");
		address.aptUnitSuite = JsonUtils.getString(jAddress, "AptUnitSuite");
		address.crossStreet = JsonUtils.getString(jAddress, "CrossStreet");
		address.city = JsonUtils.getString(jAddress, "City");
		address.state = JsonUtils.getString(jAddress, "State");
		address.zipcode = JsonUtils.getString(jAddress, "Zipcode");
		address.latitude = jAddress.optDouble("Latitude", 0);
		address.longitude = jAddress.optDouble("Longitude", 0);
		
		return address;
	}
	
	/**
	 * Starts from newEmpty, so a null or non-geocode search location yields a blank address; the
	 * id and coordinates are never taken from the search location.
	 */
	public static Address3 fromSearchLocation(SearchLocation searchLocation) {
		Address3 address = Address3.newEmpty();
		
		if (searchLocation != null && searchLocation.isGeocodeResult()) {
			address.countryID = searchLocation.getCountryID(); 
			address.street = searchLocation.getStreet() != null ? searchLocation.getStreet() : "";
			address.city = searchLocation.getCity() != null ? searchLocation.getCity() : "";
			
			// Keeps the state as given when it is already a known option for this country;
			// otherwise asks OptionPicker for a matching option name, and falls back to an empty
			// string when none is found.
			if (OptionPicker.hasOption(address.countryID, searchLocation.getState()))
				address.state = searchLocation.getState();
			else {
				String optionName = OptionPicker.findOptionName(address.countryID, searchLocation.getState());
				address.state = optionName != null ? optionName : "";
			}

			address.zipcode = searchLocation.getZipcode() != null ? searchLocation.getZipcode() : "";
		}

		return address;
	}

	public JSONObject toAddJson() {
		return buildJson(AddressAction.ADD_ADDRESS);
	}

	public JSONObject toEditJson() {		
		return buildJson(AddressAction.EDIT_ADDRESS);
	}

	public JSONObject toAnonymousJson() {		
		return buildJson(AddressAction.SET_ANONYMOUS_ADDRESS);
	}
	
	/**
	 * Null text fields are sent as empty strings, CompanyName is always empty, and coordinates are
	 * not written. If a put throws, the trace is printed and null is returned, so callers of the
	 * three to...Json methods must handle null.
	 */
	private JSONObject buildJson(AddressAction action) {		
		JSONObject jAddress = new JSONObject();
		try {
			if (action == AddressAction.EDIT_ADDRESS)
				jAddress.put("CustomerAddrID", id);
			jAddress.put("CountryID", countryID);
			jAddress.put("CompanyName", "");
			jAddress.put("Address", street != null ? street : "");
			jAddress.put("AptUnitSuite", aptUnitSuite != null ? aptUnitSuite : "");
			jAddress.put("City", city != null ? city : "");
			jAddress.put("State", state != null ? state : "");
			jAddress.put("Zipcode", zipcode != null ? zipcode : "");
			jAddress.put("CrossStreet", crossStreet != null ? crossStreet : "");
			jAddress.put("IsDefault", action == AddressAction.SET_ANONYMOUS_ADDRESS);
			return jAddress;
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return null;
	}
	
	/**
	 * Formats only while the cache is empty; each setter resets it to null.
	 */
	public String getFormattedAddress() {
		if (formattedAddress == null)
			formattedAddress = AddressFormatter.formatAddress(this);
		return formattedAddress;
	}

	/**
	 * Not cached, unlike the full form, so each call formats again.
	 */
	public String getShortFormattedAddress() {
		return AddressFormatter.formatAddress(this, true);
	}
	
	/**
	 * Every non-blank query word must be a case-insensitive prefix of some word in the formatted
	 * address. For a formatted address like 12 Main St Springfield, the query main spr matches,
	 * since main starts Main and spr starts Springfield, while main oak fails on oak. A null or
	 * blank query matches everything.
	 */
	public boolean matchesQuery(String query) {
		if (query == null || query.trim().length() == 0)
			return true;

		String formattedAddress = getFormattedAddress();
		if (formattedAddress == null)
			return false;

		// Splitting on single spaces turns repeated spaces into empty words; the length check
		// below skips those on the query side.
		String queryWords[] = query.split(" ");
		String addressWords[] = formattedAddress.split(" ");
		for (String queryWord : queryWords) {
			String word = queryWord.trim().toLowerCase(Locale.US);
			if (word.length() > 0) {
				boolean found = false;
				for (String addressWord : addressWords) {
					if (addressWord.trim().toLowerCase(Locale.US).startsWith(word)) { 
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
		}

		return true;
	}

	public String validateStreet() {
		if (street == null || street.trim().length() == 0)
			return "Address must not be empty";
		
		return "";
	}

	public String validateCrossStreet() {
		if (crossStreet == null || crossStreet.trim().length() == 0)
			return "Cross Street must not be empty";
		
		return "";
	}
	
	public String validateCity() {
		if (city == null || city.trim().length() == 0)
			return "City must not be empty";
		
		return "";
	}
	
	public String validateState() {
		if (state == null || state.trim().length() == 0)
			return "State must not be empty";
		
		return "";
	}
	
	/**
	 * Checks the format only for country ids 1 and 2, per the USA and Canadian messages; any other
	 * country passes once the value is non-blank.
	 */
	public String validateZipcode() {
		if (zipcode == null || zipcode.trim().length() == 0)
			return "Zip Code must not be empty";

		if (countryID == 1 && !AddressFormatter.isValidUsZip(zipcode))
			return "It is not a valid USA zip code";
		
		if (countryID == 2 && !AddressFormatter.isValidCanadianPostalCode(zipcode))
			return "It is not a valid Canadian zip code";

		return "";
	}

	/**
	 * Compares the country and the six text fields, ignoring the id and coordinates. A null field
	 * on this address counts as a difference even when the other's is also null.
	 */
	public boolean isSameAddress(Address3 other) {
		if (other == null)
			return false;
		
		if (countryID != other.countryID)
			return false;
		
		if (street == null || !street.equals(other.street))
			return false;
		
		if (aptUnitSuite == null || !aptUnitSuite.equals(other.aptUnitSuite))
			return false;
		
		if (crossStreet == null || !crossStreet.equals(other.crossStreet))
			return false;
		
		if (city == null || !city.equals(other.city))
			return false;
		
		if (state == null || !state.equals(other.state))
			return false;
		
		if (zipcode == null || !zipcode.equals(other.zipcode))
			return false;

		return true;
	}

	public long getId() {
		return id;
	}
	
	public int getCountryId() {
		return countryID;
	}
	
	public String getStreet() {
		return street;
	}
	
	public String getAptUnitSuite() {
		return aptUnitSuite;
	}
	
	public String getCrossStreet() {
		return crossStreet;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getState() {
		return state;
	}
	
	public String getZipcode() {
		return zipcode;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * Like every setter here, clears the cached formatted string so a later getFormattedAddress
	 * reflects the change.
	 */
	public void setCountryId(int countryId) {
		this.countryID = countryId;
		this.formattedAddress = null;
	}
	
	public void setStreet(String street) {
		this.street = street;
		this.formattedAddress = null;
	}
	
	public void setAptUnitSuite(String aptUnitSuite) {
		this.aptUnitSuite = aptUnitSuite;
		this.formattedAddress = null;
	}
	
	public void setCrossStreet(String crossStreet) {
		this.crossStreet = crossStreet;
		this.formattedAddress = null;
	}
	
	public void setCity(String city) {
		this.city = city;
		this.formattedAddress = null;
	}
	
	public void setState(String state) {
		this.state = state;
		this.formattedAddress = null;
	}
	
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
		this.formattedAddress = null;
	}

}
