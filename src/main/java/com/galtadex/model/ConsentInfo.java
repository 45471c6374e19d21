/*
 * Stores four consent flags, two for SMS and two for e-mail, each as an int. As the setters,
 * fillDefaults and the boolean getters treat them, 0 means unset, 1 means on and 2 means off.
 * Objects come from fromJson, copy, forUser or createDefault. They are sent back either as JSON
 * with the raw ints or as a query string with booleans.
 */
package com.galtadex.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Contains user consent information.
 *
 */

public class ConsentInfo implements Serializable {

    private static final String TAG = ConsentInfo.class.getSimpleName();

    /**
     * Expected values are 0, 1 and 2; the boolean getters treat every value except 1 as false.
     */
    private int smsOrderStatusUpdates;
    private int smsLocalRestaurantOffers;
    private int emailRestaurantFeedback;
    private int emailLocalRestaurantOffers;

    /**
     * Only constructor. If you need a default instance use {@link #createDefault()}.
     */
    private ConsentInfo() {
    }

    /**
     * Builds a {@link ConsentInfo} instance from a JSON object.
     *
     * @param json The input data.
     *
     * @return The newly created object.
     */
    public static ConsentInfo fromJson(JSONObject json) {
        ConsentInfo result = null;

        // A null input returns null, not a default object.
        if (json != null) {
            result = new ConsentInfo();
            // Absent keys become 0, the unset state, which fillDefaults can later turn into 2.
            result.smsOrderStatusUpdates = json.optInt("AllowSMSOrderStatusUpdates", 0);
            result.smsLocalRestaurantOffers = json.optInt("AllowSMSLocalRestaurantOffers", 0);
            result.emailRestaurantFeedback = json.optInt("AllowEmailRestaurantFeedback", 0);
            result.emailLocalRestaurantOffers = json.optInt("AllowEmailLocalRestaurantOffers", 0);
        }

        return result;
    }

    /**
     * Creates a copy of the object.
     *
     * @param other The consent info to copy from.
     *
     * @return The newly created object.
     */
    public static ConsentInfo copy(ConsentInfo other) {
        ConsentInfo result = null;

        if (other != null) {
            result = new ConsentInfo();
            result.smsOrderStatusUpdates = other.smsOrderStatusUpdates;
            result.smsLocalRestaurantOffers = other.smsLocalRestaurantOffers;
            result.emailRestaurantFeedback = other.emailRestaurantFeedback;
            result.emailLocalRestaurantOffers = other.emailLocalRestaurantOffers;
        }

        return result;
    }

    /**
     * Creates consent info from the master toggle, keeping the user's stored e-mail consents (if present).
     *
     * @param user Cached user value.
     * @param masterPermission The master toggle permission  (all on/all off).
     *
     * @return The newly created object.
     */
    public static ConsentInfo forUser(User user, boolean masterPermission) {
        // Example: masterPermission true sets all four flags to 1. If the stored user has e-mail
        // feedback 2 and e-mail offers 0, the result is SMS 1 and 1, e-mail feedback 2 and e-mail
        // offers 1, because only non-zero stored e-mail values override the master value.
        int masterPermissionValue = (masterPermission ? 1 : 2);

        ConsentInfo result = new ConsentInfo();
        result.smsOrderStatusUpdates = masterPermissionValue;
        result.smsLocalRestaurantOffers = masterPermissionValue;
        result.emailRestaurantFeedback = masterPermissionValue;
        result.emailLocalRestaurantOffers = masterPermissionValue;

        // A null user or a null consent info leaves all four flags at the master value; SMS flags
        // are never taken from the user.
        if (user != null) {
            if (user.getConsentInfo() != null) {
                if (user.getConsentInfo().getEmailRestaurantFeedbackValue() != 0) {
                    result.emailRestaurantFeedback = user.getConsentInfo().getEmailRestaurantFeedbackValue();
                }
                if (user.getConsentInfo().getEmailLocalRestaurantOffersValue() != 0) {
                    result.emailLocalRestaurantOffers = user.getConsentInfo().getEmailLocalRestaurantOffersValue();
                }
            }
        }

        return result;
    }

    /**
     * Factory method.
     *
     * @return The fresh new object.
     */
    public static ConsentInfo createDefault() {
        ConsentInfo consentInfo = new ConsentInfo();
        // A default object has every consent off (2), not unset (0).
        consentInfo.smsOrderStatusUpdates = 2;
        consentInfo.smsLocalRestaurantOffers = 2;
        consentInfo.emailRestaurantFeedback = 2;
        consentInfo.emailLocalRestaurantOffers = 2;

        return consentInfo;
    }

    public void fillDefaults() {
        // Only unset (0) flags change, and explicit 1 or 2 values are kept. Example: flags 0, 1,
        // 2, 0 become 2, 1, 2, 2.
        if (smsOrderStatusUpdates == 0)
            smsOrderStatusUpdates = 2;
        if (smsLocalRestaurantOffers == 0)
            smsLocalRestaurantOffers = 2;
        if (emailRestaurantFeedback == 0)
            emailRestaurantFeedback = 2;
        if (emailLocalRestaurantOffers == 0)
            emailLocalRestaurantOffers = 2;
    }

    /**
     * Returns a json representation of current {@link ConsentInfo}.
     *
     * @return Json object, or null on error.
     */
    public JSONObject toJson() {
        // The raw ints are written, so an unset flag is sent as 0, whereas toQueryString turns it
        // into false.
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("AllowSMSOrderStatusUpdates", smsOrderStatusUpdates);
            json.put("AllowSMSLocalRestaurantOffers", smsLocalRestaurantOffers);
            json.put("AllowEmailRestaurantFeedback", emailRestaurantFeedback);
            json.put("AllowEmailLocalRestaurantOffers", emailLocalRestaurantOffers);
        } catch (Exception ex) {
            ex.printStackTrace();
            json = null;
        }

        return json;
    }

    public boolean isSmsOrderStatusUpdates() {
        return smsOrderStatusUpdates == 1;
    }

    public void setSmsOrderStatusUpdates(boolean smsOrderStatusUpdates) {
        // false stores 2 rather than 0, so after a setter call the flag is no longer unset.
        this.smsOrderStatusUpdates = smsOrderStatusUpdates ? 1 : 2;
    }

    public boolean isSmsLocalRestaurantOffers() {
        return smsLocalRestaurantOffers == 1;
    }

    public void setSmsLocalRestaurantOffers(boolean smsLocalRestaurantOffers) {
        this.smsLocalRestaurantOffers = smsLocalRestaurantOffers ? 1 : 2;
    }

    public boolean isEmailRestaurantFeedback() {
        return emailRestaurantFeedback == 1;
    }

    public void setEmailRestaurantFeedback(boolean emailRestaurantFeedback) {
        this.emailRestaurantFeedback = emailRestaurantFeedback ? 1 : 2;
    }

    public boolean isEmailLocalRestaurantOffers() {
        return emailLocalRestaurantOffers == 1;
    }

    public void setEmailLocalRestaurantOffers(boolean emailLocalRestaurantOffers) {
        this.emailLocalRestaurantOffers = emailLocalRestaurantOffers ? 1 : 2;
    }

    /**
     * The raw getters return the stored int, which may be 0, 1 or 2; forUser uses them to tell an
     * unset stored e-mail value from an explicit one.
     */
    public int getSmsOrderStatusUpdatesValue() {
        return smsOrderStatusUpdates;
    }

    public int getSmsLocalRestaurantOffersValue() {
        return smsLocalRestaurantOffers;
    }

    public int getEmailRestaurantFeedbackValue() {
        return emailRestaurantFeedback;
    }

    public int getEmailLocalRestaurantOffersValue() {
        return emailLocalRestaurantOffers;
    }

    /**
     * Builds a query string from consent information.
     *
     * @return The query string.
     */
    public String toQueryString() {
        StringBuilder queryString = new StringBuilder();
        try {
            // Each value comes from a boolean getter, so both 0 and 2 appear as false. Example:
            // flags 1, 0, 2, 1 give
            // sms_order_status_updates=true&sms_local_restaurant_offers=false&email_restaurant_feedback=false&email_local_restaurant_offers=true.
            queryString.append("sms_order_status_updates=").append(isSmsOrderStatusUpdates());
            queryString.append("&sms_local_restaurant_offers=").append(isSmsLocalRestaurantOffers());
            queryString.append("&email_restaurant_feedback=").append(isEmailRestaurantFeedback());
            queryString.append("&email_local_restaurant_offers=").append(isEmailLocalRestaurantOffers());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return queryString.toString();
    }
}
