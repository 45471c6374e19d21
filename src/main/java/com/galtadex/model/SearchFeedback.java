/*
 * Holds feedback about a location search, prefilled from a SearchSession and the signed-in user,
 * then edited through its setters. copy makes a field-by-field duplicate, isSameAs compares the
 * editable fields, and toJson builds the payload with the coordinates, contact fields, message and
 * device info.
 */
package com.galtadex.model;

import android.location.Location;

import com.galtadex.core.App;
import com.galtadex.util.DeviceInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchFeedback implements Serializable {

    private static final String TAG = SearchFeedback.class.getSimpleName();

    private String searchString;
    private double latitude;
    private double longitude;
    private String name;
    private String email;
    private String message;

    private SearchFeedback() {

    }

    /**
     * Returns null when the session or its location is missing, or when any step throws.
     */
    public static SearchFeedback fromSearch(SearchSession session) {
        try {
            if (session == null || session.getLocation() == null) {
                return null;
            }
            SearchFeedback instance = new SearchFeedback();
            String address = session.getAddress();
            // SearchSession.getAddress returns an empty string rather than null when no address is
            // known, so that case falls through to the "nearby" text.
            if (address != null && address.trim().length() > 0) {
                instance.searchString = "Searched for restaurants near " + address;
            } else {
                instance.searchString = "Searched for restaurants nearby";
            }
            Location position = session.getLocation().getCoordinates();
            // Without coordinates the latitude and longitude keep their default of 0.
            if (position != null) {
                instance.latitude = position.getLatitude();
                instance.longitude = position.getLongitude();
            }
            if (App.getInstance().user != null) {
                instance.name = App.getInstance().user.getFullName();
                instance.email = App.getInstance().user.getEmail();
            } else {
                instance.name = "";
                instance.email = "";
            }
            instance.message = "";
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SearchFeedback copy(SearchFeedback obj) {
        if (obj == null) {
            return null;
        }
        SearchFeedback instance = new SearchFeedback();
        instance.searchString = obj.searchString;
        instance.latitude = obj.latitude;
        instance.longitude = obj.longitude;
        instance.name = obj.name;
        instance.email = obj.email;
        instance.message = obj.message;
        return instance;
    }

    /**
     * Null strings are sent as empty strings; if building fails, an empty object is returned
     * instead of a partial one.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("Latitude", latitude);
            json.put("Longitude", longitude);
            json.put("Name", name != null ? name : "");
            json.put("Email", email != null ? email : "");
            json.put("Message", message != null ? message : "");
            json.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Compares only name, email and message, so two objects with different coordinates or search
     * strings can still match; a null field on this object makes the result false, even when the
     * other's field is also null.
     */
    public boolean isSameAs(SearchFeedback obj) {
        if (obj == null) {
            return false;
        }
        if (name == null || !name.equals(obj.name)) {
            return false;
        }
        if (email == null || !email.equals(obj.email)) {
            return false;
        }
        if (message == null || !message.equals(obj.message)) {
            return false;
        }
        return true;
    }

    public String getSearchString() {
        return searchString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
