/*
 * Holds feedback about one restaurant's menu: the restaurant's id and name taken from a
 * BusinessEntity, a name and email prefilled from App's current user, and a blank message. toJson
 * builds the JSONObject with DeviceInfo's details. copyOf gives a separate instance, and isSameAs
 * compares the editable text.
 */
package com.galtadex.model;

import com.galtadex.util.DeviceInfo;
import com.galtadex.core.App;
import com.galtadex.model.businessentity.BusinessEntity;

import java.io.Serializable;

import org.json.JSONObject;

public class MenuFeedback implements Serializable {

    private static final String TAG = MenuFeedback.class.getSimpleName();

    private long businessEntityId;
    private String businessName;
    private String name;
    private String email;
    private String message;

    private MenuFeedback() {}

    public static MenuFeedback fromBusinessEntity(BusinessEntity businessEntity) {
        MenuFeedback feedback = null;
        try {
            // Returns null when the entity or its restaurant is missing, or when any step throws.
            if (businessEntity != null && businessEntity.getRestaurant() != null) {
                feedback = new MenuFeedback();
                feedback.businessEntityId = businessEntity.getRestaurant().getBusinessEntityID();
                feedback.businessName = businessEntity.getRestaurant().getBusinessName();
                if (App.getInstance().user != null) {
                    feedback.name = App.getInstance().user.getFullName();
                    feedback.email = App.getInstance().user.getEmail();
                } else {
                    feedback.name = "";
                    feedback.email = "";
                }
                feedback.message = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            feedback = null;
        }
        return feedback;
    }

    public static MenuFeedback copyOf(MenuFeedback menuFeedback) {
        MenuFeedback feedback = null;
        if (menuFeedback != null) {
            feedback = new MenuFeedback();
            feedback.businessEntityId = menuFeedback.businessEntityId;
            feedback.businessName = menuFeedback.businessName;
            feedback.name = menuFeedback.name;
            feedback.email = menuFeedback.email;
            feedback.message = menuFeedback.message;
        }
        return feedback;
    }

    // json

    public JSONObject toJson() {
        JSONObject json;
        try {
            json = new JSONObject();
            // Only the id identifies the restaurant here; businessName is not included in the
            // JSON.
            json.put("BusinessEntityID", businessEntityId);
            json.put("Name", name != null ? name : "");
            json.put("Email", email != null ? email : "");
            json.put("Message", message != null ? message : "");
            json.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike Feedback.toJson, a failure yields an empty object rather than null, so a null
            // check cannot detect it.
            json = new JSONObject();
        }
        return json;
    }

    // compare, etc

    public boolean isSameAs(MenuFeedback menuFeedback) {
        // Compares only name, email and message, so feedback for different restaurants with the
        // same text counts as the same. A null field on this side makes the result false.
        return  (menuFeedback != null) &&
                (name != null && name.equals(menuFeedback.name)) &&
                (email != null && email.equals(menuFeedback.email)) &&
                (message != null && message.equals(menuFeedback.message));
    }

    // Get / Set

    public String getBusinessName() {
        return businessName;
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
