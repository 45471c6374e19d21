/*
 * Stores a snapshot of a reservation request in PreferenceStorage, as an encrypted JSON string
 * plus a plain timestamp. A restore is attempted only when the should-try flag is set and less
 * than MAX_RESTORE_TIME has passed since the save. Saving does not set that flag, so
 * setShouldTryToRestore must be called separately. getReservationPath builds a route to the saved
 * business. restoreReservation copies saved values into a live request only when the business
 * matches. clearRestoreData removes all three keys.
 */
package com.galtadex.core;

import com.galtadex.model.ReservationRequest;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.JsonUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Saves a snapshot of a reservation request so that it can be restored for a
 * limited time afterwards.
 */
public class ReservationRestoreManager {
	private static final String TAG = ReservationRestoreManager.class.getSimpleName();
	
	/**
	 * 900,000 ms, compared against the wall-clock time elapsed since saveRestoreData.
	 */
	private static final long MAX_RESTORE_TIME = 1000 * 60 * 15; // Only try to restore for 15 minutes.
	private static final String KEY_SHOULD_TRY_TO_RESTORE = "ReservationRestoreManager_ShouldTryToRestore";
	private static final String KEY_TIMESTAMP = "ReservationRestoreManager_Timestamp";
	private static final String KEY_RESTORE_DATA_JSON = "ReservationRestoreManager_RestoreDataJSON";
	
	public static void saveRestoreData(ReservationRequest req) {
		if (req != null) {
			try {
				JSONObject json = SavedReservation.toJson(req);
				if (json != null) {
					// Both keys are written only when conversion succeeds, so a failed conversion
					// leaves the earlier snapshot and its time in place.
					PreferenceStorage.putEncryptedString(KEY_RESTORE_DATA_JSON, json.toString());
					PreferenceStorage.putLong(KEY_TIMESTAMP, System.currentTimeMillis());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getReservationPath() {
		try {
			if (shouldRestore()) {
				SavedReservation restoreData = loadRestoreData();
				if (restoreData != null && restoreData.businessEntityId > 0) {
					// Example: a saved ID of 42 gives "reservation/beid/42". A missing ID is read
					// back as -1, fails the check above, and yields null.
					return String.format(Locale.US, "reservation/beid/%d", restoreData.businessEntityId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static void restoreReservation(ReservationRequest req, BusinessDetails details, ArrayList<ServiceDay> allServiceDays) {
		try {
			// Bail out if we don't need to try to restore it.
			if (!shouldRestore()) {
				return;	
			}
			
			if (req == null || details == null) {
				return;
			}
			
			SavedReservation restoreData = loadRestoreData();
			if (restoreData == null) {
				// We couldn't read any of the saved data. Bail out.
				return;
			}

			if (req.getBusinessEntityID() != restoreData.businessEntityId) {
				// The business entity changed; we won't restore the data.
				return;
			}

			// Defaults that clear the request's day and hour when the saved day name matches no
			// current day.
			ServiceDay chosenDay = null;
			int chosenHour = -1;
			
			if (allServiceDays != null && restoreData.chosenDayName != null && restoreData.chosenDayName.trim().length() > 0) {
				for (ServiceDay currentDay : allServiceDays) {
					if (restoreData.chosenDayName.equals(currentDay.getDayName())) {
						chosenDay = currentDay;
						
						if (currentDay.getFormattedHourList() != null) {
							for (Integer currentAvailableHour : currentDay.getFormattedHourList()) {
								// Unboxes the list entry. If the day matches but the hour is no
								// longer offered, the day is kept and the hour is set to -1.
								if (restoreData.chosenHour == currentAvailableHour) {
									chosenHour = currentAvailableHour;
									break;
								}
							}
						}
						
						break;
					}
				}
			}
			
			req.setChosenDay(chosenDay);
			req.setChosenHour(chosenHour);
			
			// Only restore the first/last name and phone number where they
			// are missing.
			if (req.getFirstName() == null || req.getFirstName().trim().length() == 0) {
				if (restoreData.firstName != null && restoreData.firstName.trim().length() > 0) {
					req.setFirstName(restoreData.firstName);
				}
			}
			
			if (req.getLastName() == null || req.getLastName().trim().length() == 0) {
				if (restoreData.lastName != null && restoreData.lastName.trim().length() > 0) {
					req.setLastName(restoreData.lastName);
				}
			}
			
			if (req.getPhoneNumber() == null || req.getPhoneNumber().trim().length() == 0) {
				if (restoreData.phoneNumber != null && restoreData.phoneNumber.trim().length() > 0) {
					req.setPhoneNumber(restoreData.phoneNumber);
				}
			}

			// Unlike the name and phone fields, saved instructions overwrite whatever the request
			// already holds.
			if (restoreData.specialInstructions != null && restoreData.specialInstructions.trim().length() > 0) {
				req.setSpecialInstructions(restoreData.specialInstructions);
			}
			
			// Example: with a minimum of 2, a saved party of 1 (or a missing value read back as
			// -1) leaves the request's party size unchanged.
			if (restoreData.partySize >= details.getReservationMinimumCustomerNumber()) {
				req.setPartySize(restoreData.partySize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setShouldTryToRestore(boolean shouldTryToRestore) {
		PreferenceStorage.putBoolean(KEY_SHOULD_TRY_TO_RESTORE, shouldTryToRestore);
	}
	
	public static void clearRestoreData() {
		PreferenceStorage.removePreference(KEY_RESTORE_DATA_JSON);
		PreferenceStorage.removePreference(KEY_SHOULD_TRY_TO_RESTORE);
		PreferenceStorage.removePreference(KEY_TIMESTAMP);
	}
	
	private static boolean shouldRestore() {
		try {
			if (PreferenceStorage.getBoolean(KEY_SHOULD_TRY_TO_RESTORE, false)) {
				// A missing timestamp defaults to 0, making the elapsed time huge and the check
				// false.
				long timestamp = PreferenceStorage.getLong(KEY_TIMESTAMP, 0L);
				long timeElapsed = System.currentTimeMillis() - timestamp;
				return timeElapsed < MAX_RESTORE_TIME;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns null when nothing is stored or the stored string cannot be read or parsed.
	 */
	private static SavedReservation loadRestoreData() {
		try {
			String jsonStr = PreferenceStorage.getEncryptedString(KEY_RESTORE_DATA_JSON);
			if (jsonStr != null) {
				JSONObject json = new JSONObject(jsonStr);
				return SavedReservation.fromJson(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private static class SavedReservation {
		private long businessEntityId;
		private String firstName;
		private String lastName;
		private String chosenDayName;
		private int chosenHour;
		private int partySize;
		private String phoneNumber;
		private String specialInstructions;
		
		private static JSONObject toJson(ReservationRequest req) {
			if (req != null) {
				try {
					JSONObject json = new JSONObject();
					json.put("BusinessEntityID", req.getBusinessEntityID());
					json.put("FirstName", req.getFirstName());
					json.put("LastName", req.getLastName());
					// Stores "" when no day is chosen or the day has no name; restoreReservation
					// treats a blank name as no saved day.
					json.put("ChosenDayName", req.getChosenDay() != null ? (req.getChosenDay().getDayName() != null ? req.getChosenDay().getDayName() : "") : "");
					json.put("ChosenHour", req.getChosenHour());
					json.put("PartySize", req.getPartySize());
					json.put("PhoneNumber", req.getPhoneNumber());
					json.put("SpecialInstructions", req.getSpecialInstructions());
					return json;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		private static SavedReservation fromJson(JSONObject json) {
			if (json != null) {
				try {
					SavedReservation savedRequest = new SavedReservation();
					// Missing numeric fields fall back to -1, which the restore checks treat as
					// absent.
					savedRequest.businessEntityId = json.optLong("BusinessEntityID", -1);
					savedRequest.firstName = JsonUtils.getString(json, "FirstName");
					savedRequest.lastName = JsonUtils.getString(json, "LastName");
					savedRequest.chosenDayName = JsonUtils.getString(json, "ChosenDayName");
					savedRequest.chosenHour = json.optInt("ChosenHour", -1);
					savedRequest.partySize = json.optInt("PartySize", -1);
					savedRequest.phoneNumber = JsonUtils.getString(json, "PhoneNumber");
					savedRequest.specialInstructions = JsonUtils.getString(json, "SpecialInstructions");
					return savedRequest;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
	}
}
