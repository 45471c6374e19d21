/*
 * Holds one delivery address with its id, country, street fields and coordinates, and converts it
 * to and from the server's JSON. Instances come from createEmpty, copy, fromJson or
 * fromSearchLocation. The three request builders share buildJson, with ApiMode choosing the keys
 * that differ. The validate methods return an empty string or a message, isValid runs them in
 * order, and getFullAddress feeds the word-prefix matching in matchesSearch.
 */
package com.galtadex.model;

import com.galtadex.util.AddressFormatter;
import com.galtadex.util.JsonUtils;
import com.galtadex.core.OptionPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAddress implements Serializable {

    private static final String TAG = UserAddress.class.getSimpleName();


    /**
     * Selects the request body variant in buildJson: EDIT_ADDRESS adds the address id, and only
     * SET_ANONYMOUS_ADDRESS sends IsDefault as true.
     */
    private enum ApiMode {
        ADD_ADDRESS, EDIT_ADDRESS, SET_ANONYMOUS_ADDRESS
    }


    /**
     * addressId is -1 when there is no server id, both from createEmpty and when CustomerAddrID is
     * missing in fromJson.
     */
    private long addressId;
    private int countryId;
    private String address;
    private String aptUnitSuite;
    private String crossStreet;
    private String city;
    private String state;
    private String zipcode;
    private double latitude;
    private double longitude;

    /**
     * Filled on first use by getFullAddress; copy and fromJson leave it null, so each new instance
     * formats its own.
     */
    private String cachedFullAddress;


    private UserAddress() {

    }


    /**
     * Every string starts as an empty string rather than null, so the validators report empty
     * fields and buildJson sends empty values.
     */
    public static UserAddress createEmpty() {
        UserAddress userAddress = new UserAddress();
        userAddress.addressId = -1;
        userAddress.countryId = Country.getDefaultCountryID();
        userAddress.address = "";
        userAddress.aptUnitSuite = "";
        userAddress.crossStreet = "";
        userAddress.city = "";
        userAddress.state = "";
        userAddress.zipcode = "";
        userAddress.latitude = 0;
        userAddress.longitude = 0;
        return userAddress;
    }

    /**
     * Returns null for null input; copies every stored field except cachedFullAddress, which the
     * copy rebuilds on first use.
     */
    public static UserAddress copy(UserAddress userAddress){
        UserAddress copy = null;
        if(userAddress != null){
            copy = new UserAddress();
            copy.addressId = userAddress.addressId;
            copy.countryId = userAddress.countryId;
            copy.address = userAddress.address;
            copy.aptUnitSuite = userAddress.aptUnitSuite;
            copy.crossStreet = userAddress.crossStreet;
            copy.city = userAddress.city;
            copy.state = userAddress.state;
            copy.zipcode = userAddress.zipcode;
            copy.latitude = userAddress.latitude;
            copy.longitude = userAddress.longitude;
        }
        return copy;
    }


    /**
     * Never returns null: a missing array gives an empty list, and entries that are not JSON
     * objects are skipped because optJSONObject gives null and fromJson then returns null.
     */
    public static ArrayList<UserAddress> listFromJson(JSONArray jsonArray) {
        ArrayList<UserAddress> userAddresses = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                UserAddress userAddress = UserAddress.fromJson(jsonArray.optJSONObject(i));
                if (userAddress != null) {
                    userAddresses.add(userAddress);
                }
            }
        }

        return userAddresses;
    }


    /**
     * Missing numeric keys fall back to -1 for the id, the default country for CountryID, and 0
     * for the coordinates.
     */
    public static UserAddress fromJson(JSONObject jsonObject) {
        UserAddress userAddress = null;

        if (jsonObject != null) {
            userAddress = new UserAddress();

            userAddress.addressId = jsonObject.optLong("CustomerAddrID", -1);
            userAddress.countryId = jsonObject.optInt("CountryID", Country.getDefaultCountryID());
            userAddress.address = JsonUtils.getString(jsonObject, "Address");
            userAddress.aptUnitSuite = JsonUtils.getString(jsonObject, "AptUnitSuite");
            userAddress.crossStreet = JsonUtils.getString(jsonObject, "CrossStreet");
            userAddress.city = JsonUtils.getString(jsonObject, "City");
            userAddress.state = JsonUtils.getString(jsonObject, "State");
            userAddress.zipcode = JsonUtils.getString(jsonObject, "Zipcode");
            userAddress.latitude = jsonObject.optDouble("Latitude", 0);
            userAddress.longitude = jsonObject.optDouble("Longitude", 0);
        }

        return userAddress;
    }


    /**
     * Always returns an address, left empty unless the location is a geocode result. The state is
     * kept as given when OptionPicker knows it for the country; otherwise findOptionName maps it,
     * and no match leaves the state empty so validateState fails. Id and cross street keep their
     * empty defaults.
     */
    public static UserAddress fromSearchLocation(SearchLocation searchLocation) {
        UserAddress userAddress = createEmpty();

        if ((searchLocation != null) && searchLocation.isGeocodeResult()) {
            userAddress.countryId = searchLocation.getCountryID();
            userAddress.address = (searchLocation.getStreet() != null) ? searchLocation.getStreet() : "";
            userAddress.city = (searchLocation.getCity() != null) ? searchLocation.getCity() : "";
            if (OptionPicker.hasOption(userAddress.countryId, searchLocation.getState())) {
                userAddress.state = searchLocation.getState();
            } else {
                String state = OptionPicker.findOptionName(userAddress.countryId, searchLocation.getState());
                userAddress.state = (state != null) ? state : "";
            }
            userAddress.zipcode = (searchLocation.getZipcode() != null) ? searchLocation.getZipcode() : "";
        }

        return userAddress;
    }


    public JSONObject toAddJson() {
        return buildJson(ApiMode.ADD_ADDRESS);
    }


    public JSONObject toEditJson() {
        return buildJson(ApiMode.EDIT_ADDRESS);
    }

    public JSONObject toAnonymousJson() {
        return buildJson(ApiMode.SET_ANONYMOUS_ADDRESS);
    }

    /**
     * Null fields are sent as empty strings, CompanyName is always empty and coordinates are not
     * sent. If a put throws, the error is printed and null is returned, so callers must handle a
     * null body.
     */
    private JSONObject buildJson(ApiMode apiMode){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (apiMode == ApiMode.EDIT_ADDRESS) {
                jsonObject.put("CustomerAddrID", addressId);
            }

            jsonObject.put("CountryID", countryId);
            jsonObject.put("CompanyName", "");
            jsonObject.put("Address", (address != null) ? address : "");
            jsonObject.put("AptUnitSuite", (aptUnitSuite != null) ? aptUnitSuite : "");
            jsonObject.put("City", (city != null) ? city : "");
            jsonObject.put("State", (state != null) ? state : "");
            jsonObject.put("Zipcode", (zipcode != null) ? zipcode : "");
            jsonObject.put("CrossStreet", (crossStreet != null) ? crossStreet : "");
            jsonObject.put("IsDefault", (apiMode == ApiMode.SET_ANONYMOUS_ADDRESS));

        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }


    /**
     * Formats on the first call and returns the stored string afterwards; it differs from
     * getDisplayAddress only in the last flag and in that getDisplayAddress formats on every call.
     */
    public String getFullAddress() {
        if (cachedFullAddress == null) {
            cachedFullAddress = AddressFormatter.formatAddress(getAddress(), getAptUnitSuite(), getCity(), getState(), getZipcode(), false);
        }
        return cachedFullAddress;
    }


    public String getDisplayAddress() {
        return AddressFormatter.formatAddress(getAddress(), getAptUnitSuite(), getCity(), getState(), getZipcode(), true);
    }


    /**
     * A null or blank query matches everything. Otherwise each non-blank query word must be a
     * case-insensitive prefix of some address word, and the loop stops at the first word without
     * one. Against the words "123", "Main", "Street," the query "main st" matches because "st"
     * starts "street,", while "oak" does not.
     */
    public boolean matchesSearch(String query) {
        if ((query == null) || (query.trim().length() == 0)) {
            return true;
        }

        String fullAddress = getFullAddress();
        if (fullAddress != null) {
            boolean matched = false;

            // Splitting on single spaces leaves empty words where spaces repeat; empty query words
            // are skipped by the length check, and empty address words never match a non-empty
            // prefix.
            String[] queryWords = query.split(" ");
            String[] fullAdddressWords = fullAddress.split(" ");
            for (String queryWord : queryWords) {
                String formattedQueryWord = queryWord.trim().toLowerCase(Locale.US);
                if (formattedQueryWord.length() > 0) {
                    matched = false;
                    for (String fullAddressWord : fullAdddressWords) {
                        String formattedFullAddressWord = fullAddressWord.trim().toLowerCase(Locale.US);
                        if (formattedFullAddressWord.startsWith(formattedQueryWord)) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        break;
                    }
                }
            }
            return matched;
        }

        return false;
    }


    public String validateAddress() {
        String errorMessage = "";

        if ((address == null) || (address.trim().length() == 0)) {
            errorMessage = "Address must not be empty";
        }

        return errorMessage;
    }


    /**
     * Cross street is required, unlike aptUnitSuite, which no validator checks.
     */
    public String validateCrossStreet() {
        String errorMessage = "";

        if ((crossStreet == null) || (crossStreet.trim().length() == 0)) {
            errorMessage = "Cross Street must not be empty";
        }

        return errorMessage;
    }


    public String validateCity() {
        String errorMessage = "";

        if ((city == null) || (city.trim().length() == 0)) {
            errorMessage = "City must not be empty";
        }

        return errorMessage;
    }


    public String validateState() {
        String errorMessage = "";

        if ((state == null) || (state.trim().length() == 0)) {
            errorMessage = "State must not be empty";
        }

        return errorMessage;
    }


    /**
     * After the blank check the format is checked only for country id 1, with the US zip check,
     * and 2, with the Canadian postal code check; other ids accept any non-blank value.
     */
    public String validateZipcode() {
        String errorMessage = "";

        if ((zipcode == null) || (zipcode.trim().length() == 0)) {
            errorMessage = "Zip Code must not be empty";
        } else {
            if ((countryId == 1) && !AddressFormatter.isValidUsZip(zipcode)) {
                errorMessage = "It is not a valid USA zip code";
            } else if ((countryId == 2) && !AddressFormatter.isValidCanadianPostalCode(zipcode)) {
                errorMessage = "It is not a valid Canadian zip code";
            }
        }

        return errorMessage;
    }


    /**
     * Checks address, cross street, city, state and zip in that order and returns false at the
     * first non-blank message; the message itself is dropped.
     */
    public boolean isValid() {
        String errorMessage = "";

        errorMessage = validateAddress();
        if ((errorMessage != null) && (errorMessage.trim().length() > 0)) {
            return false;
        }

        errorMessage = validateCrossStreet();
        if ((errorMessage != null) && (errorMessage.trim().length() > 0)) {
            return false;
        }

        errorMessage = validateCity();
        if ((errorMessage != null) && (errorMessage.trim().length() > 0)) {
            return false;
        }

        errorMessage = validateState();
        if ((errorMessage != null) && (errorMessage.trim().length() > 0)) {
            return false;
        }

        errorMessage = validateZipcode();
        if ((errorMessage != null) && (errorMessage.trim().length() > 0)) {
            return false;
        }

        return true;
    }


    /**
     * Needs the same country id and equal, non-null values on this side for all six text fields;
     * the id and coordinates are not compared.
     */
    public boolean isSameAddress(UserAddress source) {
        boolean result = ((source != null)
                && (countryId == source.countryId)
                && (address != null) && (address.equals(source.address)
                && (aptUnitSuite != null) && (aptUnitSuite.equals(source.aptUnitSuite))
                && (crossStreet != null) && (crossStreet.equals(source.crossStreet))
                && (city != null) && (city.equals(source.city))
                && (state != null) && (state.equals(source.state))
                && (zipcode != null) && (zipcode.equals(source.zipcode))));
        return result;
    }


    public long getAddressId() {
        return addressId;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getAddress() {
        return address;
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



    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAptUnitSuite(String aptUnitSuite) {
        this.aptUnitSuite = aptUnitSuite;
    }

    public void setCrossStreet(String crossStreet) {
        this.crossStreet = crossStreet;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
