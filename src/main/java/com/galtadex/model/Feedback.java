/*
 * Holds a feedback form's name, email and message, prefilled from App's current user, and turns
 * them into a JSONObject together with DeviceInfo's details. copyOf gives a separate instance, and
 * isSameAs compares the three text fields.
 */
package com.galtadex.model;

import com.galtadex.util.DeviceInfo;
import com.galtadex.core.App;

import java.io.Serializable;

import org.json.JSONObject;

public class Feedback implements Serializable {

    private static final String TAG = Feedback.class.getSimpleName();

    private String name;
    private String email;
    private String message;

    private Feedback() {}

    public static Feedback createFromCurrentUser() {
        Feedback feedback = new Feedback();
        // When App has no user, name and email start blank; the message always starts blank.
        if (App.getInstance().user != null) {
            feedback.name = App.getInstance().user.getFullName();
            feedback.email = App.getInstance().user.getEmail();
        } else {
            feedback.name = "";
            feedback.email = "";
        }
        feedback.message = "";
        return feedback;
    }

    public static Feedback copyOf(Feedback feedback) {
        Feedback f = null;
        if (feedback != null) {
            f = new Feedback();
            f.name = feedback.name;
            f.email = feedback.email;
            f.message = feedback.message;
        }
        return f;
    }

    // to JSON

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Null fields are written as empty strings.
            json.put("Name", name != null ? name : "");
            json.put("Email", email != null ? email : "");
            json.put("Message", message != null ? message : "");
            json.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any failure, so callers must check the result before using it.
            json = null;
        }
        return json;
    }

    // compare, etc

    public boolean isSameAs(Feedback f) {
        // Returns false if this instance has a null field, even when the other's is null too; with
        // all fields set, it is a plain equals on each field.
        return  (f != null) &&
                (name != null && name.equals(f.name)) &&
                (email != null && email.equals(f.email)) &&
                (message != null && message.equals(f.message));
    }

    // Get / Set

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
