/*
 * Holds four three-state notification consent flags (SMS order updates, SMS offers, email feedback
 * and email offers) and converts them to and from JSON. Instances come only from the static
 * factories: parse reads server JSON, copy duplicates an instance, createDefault marks every flag
 * disabled, and fromRestaurant starts from a boolean default and lets the customer's email consent
 * override it. fillUnsetWithDefaults turns each unset flag into disabled. The boolean accessors
 * collapse the three states to enabled or not, and toJson writes the same four keys that parse
 * reads.
 */
package com.galtadex.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationPreferences implements Serializable {
	private static final String TAG = NotificationPreferences.class.getSimpleName();

	// 1 = enabled, 2 = disabled, 0 = not set
	private int allowSMSOrderStatusUpdates;
	private int allowSMSLocalRestaurantOffers;
	private int allowEmailRestaurantFeedback;
	private int allowEmailLocalRestaurantOffers;


	/**
	 * Private, so instances are made only through the static factories below.
	 */
	private NotificationPreferences() {

	}

	/**
	 * Returns null for a null object. A missing or non-numeric key becomes 0 (not set), so a
	 * partial response leaves those flags unset until fillUnsetWithDefaults runs.
	 */
	public static NotificationPreferences parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			NotificationPreferences notificationPreferences = new NotificationPreferences();
			notificationPreferences.allowSMSOrderStatusUpdates = jsonObject.optInt("AllowSMSOrderStatusUpdates", 0);
			notificationPreferences.allowSMSLocalRestaurantOffers = jsonObject.optInt("AllowSMSLocalRestaurantOffers", 0);
			notificationPreferences.allowEmailRestaurantFeedback = jsonObject.optInt("AllowEmailRestaurantFeedback", 0);
			notificationPreferences.allowEmailLocalRestaurantOffers = jsonObject.optInt("AllowEmailLocalRestaurantOffers", 0);

			return notificationPreferences;
		}
		return null;
	}

	/**
	 * Copies field by field, so later edits to the result do not change the source; null in gives
	 * null out.
	 */
	public static NotificationPreferences copy(NotificationPreferences $notificationPreferences) {
		if ($notificationPreferences != null) {
			NotificationPreferences notificationPreferences = new NotificationPreferences();
			notificationPreferences.allowSMSOrderStatusUpdates = $notificationPreferences.allowSMSOrderStatusUpdates;
			notificationPreferences.allowSMSLocalRestaurantOffers = $notificationPreferences.allowSMSLocalRestaurantOffers;
			notificationPreferences.allowEmailRestaurantFeedback = $notificationPreferences.allowEmailRestaurantFeedback;
			notificationPreferences.allowEmailLocalRestaurantOffers = $notificationPreferences.allowEmailLocalRestaurantOffers;
			return notificationPreferences;
		}
		return null;
	}

	/**
	 * Every flag is 2, so all four boolean getters return false.
	 */
	public static NotificationPreferences createDefault() {
		NotificationPreferences notificationPreferences = new NotificationPreferences();

		notificationPreferences.allowSMSOrderStatusUpdates = 2;
		notificationPreferences.allowSMSLocalRestaurantOffers = 2;
		notificationPreferences.allowEmailRestaurantFeedback = 2;
		notificationPreferences.allowEmailLocalRestaurantOffers = 2;


		return notificationPreferences;
	}

	/**
	 * Both channels start from defaultOpt (true gives 1, false gives 2), and only the two email
	 * flags can then be replaced from the customer's consent info. Example: defaultOpt false,
	 * consent email feedback 1 and email offers 0 give SMS 2 and 2, and email 1 and 2.
	 */
	public static NotificationPreferences fromRestaurant(Customer customer, boolean defaultOpt) {
		int smsOpt = defaultOpt? 1 : 2;
		int emailOpt = defaultOpt? 1 : 2;

		NotificationPreferences notificationPreferences = new NotificationPreferences();

		notificationPreferences.allowSMSOrderStatusUpdates = smsOpt;
		notificationPreferences.allowSMSLocalRestaurantOffers = smsOpt;
		notificationPreferences.allowEmailRestaurantFeedback = emailOpt;
		notificationPreferences.allowEmailLocalRestaurantOffers = emailOpt;

		// the customer's own email choices win over the default when they are set
		if (customer != null && customer.getConsentInfo() != null) {
			if (customer.getConsentInfo().getEmailRestaurantFeedback() != 0) {
				notificationPreferences.allowEmailRestaurantFeedback = customer.getConsentInfo().getEmailRestaurantFeedback();
			}
			if (customer.getConsentInfo().getEmailLocalRestaurantOffers() != 0) {
				notificationPreferences.allowEmailLocalRestaurantOffers = customer.getConsentInfo().getEmailLocalRestaurantOffers();
			}
		}

		return notificationPreferences;
	}

	/**
	 * Replaces each 0 with 2 and leaves 1 and 2 untouched, so afterwards no flag is in the not-set
	 * state.
	 */
	public void fillUnsetWithDefaults() {
		if (allowSMSOrderStatusUpdates == 0) {
			allowSMSOrderStatusUpdates = 2;
		}

		if (allowSMSLocalRestaurantOffers == 0) {
			allowSMSLocalRestaurantOffers = 2;
		}
		if (allowEmailRestaurantFeedback == 0) {
			allowEmailRestaurantFeedback = 2;
		}

		if (allowEmailLocalRestaurantOffers == 0) {
			allowEmailLocalRestaurantOffers = 2;
		}
	}

	/**
	 * Uses the same keys that parse reads, so parse(toJson()) keeps all three states, including 0.
	 * Returns null if building the object throws.
	 */
	public JSONObject toJson() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AllowSMSOrderStatusUpdates", allowSMSOrderStatusUpdates);
			jsonObject.put("AllowSMSLocalRestaurantOffers", allowSMSLocalRestaurantOffers);
			jsonObject.put("AllowEmailRestaurantFeedback", allowEmailRestaurantFeedback);
			jsonObject.put("AllowEmailLocalRestaurantOffers", allowEmailLocalRestaurantOffers);

			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only 1 counts as enabled; both 0 (not set) and 2 read as false.
	 */
	public boolean isSmsOrderStatusUpdatesEnabled() {
		return allowSMSOrderStatusUpdates == 1;
	}

	/**
	 * The setters write only 1 or 2, so a flag set through them never returns to 0.
	 */
	public void setSmsOrderStatusUpdatesEnabled(boolean enabled) {
		allowSMSOrderStatusUpdates = enabled? 1 : 2;
	}

	public boolean isSmsLocalRestaurantOffersEnabled() {
		return allowSMSLocalRestaurantOffers == 1;
	}

	public void setSmsLocalRestaurantOffersEnabled(boolean enabled) {
		allowSMSLocalRestaurantOffers = enabled? 1 : 2;
	}

	public boolean isEmailRestaurantFeedbackEnabled() {
		return allowEmailRestaurantFeedback == 1;
	}

	public void setEmailRestaurantFeedbackEnabled(boolean enabled) {
		allowEmailRestaurantFeedback = enabled? 1 : 2;
	}


	public boolean isEmailLocalRestaurantOffersEnabled() {
		return allowEmailLocalRestaurantOffers == 1;
	}

	public void setEmailLocalRestaurantOffersEnabled(boolean enabled) {
		allowEmailLocalRestaurantOffers = enabled? 1 : 2;
	}

	/**
	 * The int getters expose the raw three-state value, so callers can tell not set (0) from
	 * disabled (2).
	 */
	public int getSmsOrderStatusUpdates() {
		return allowSMSOrderStatusUpdates;
	}

	public int getSmsLocalRestaurantOffers() {
		return allowSMSLocalRestaurantOffers;
	}

	public int getEmailRestaurantFeedback() {
		return allowEmailRestaurantFeedback;
	}

	public int getEmailLocalRestaurantOffers() {
		return allowEmailLocalRestaurantOffers;
	}
}
