package com.galtadex.model;

import com.galtadex.util.DeviceInfo;
import com.galtadex.util.EmailValidator;
import com.galtadex.core.App;
import com.galtadex.core.ChannelStorage;
import com.galtadex.model.businessentity.Restaurant;

import java.io.Serializable;

import org.json.JSONObject;
import com.galtadex.util.PhoneUtils;
import com.galtadex.core.BusinessEntityUtils;

/**
 * The class has all info needed for making reservation.
 */
public class ReservationHelper implements Serializable {
	
	private static final String TAG = ReservationHelper.class.getSimpleName();
	
	// Fields will be send for making reservation
	private long restaurantId;
	private String restaurantName;
	private OrderDateTime orderDateTime = null;
	private int requestTime = 0;
	private int customerNumber = 0;
	private String firstName = "";
	private String lastName = "";
	private String phoneNumber = "";
	private String orderNote = "";
	
	private ReceiptInfo receiptInfo = null;
	
	private ReservationHelper() {
		
	}

	/**
	 * Returns null when restaurant is null. Name fields start empty and take profile values only
	 * when they are non-blank.
	 */
	public static ReservationHelper create(Restaurant restaurant, OrderDateTime orderDateTime, int requestTime) {
		
		ReservationHelper reservation = null;
		if (restaurant != null) {
            reservation = new ReservationHelper();

			reservation.restaurantId = restaurant.getBusinessEntityId();
			reservation.restaurantName = restaurant.getBusinessName();

			reservation.orderDateTime = orderDateTime;
			reservation.requestTime = requestTime;

			// The party size starts at the restaurant's minimum, so an untouched form still meets
			// it.
			reservation.customerNumber = restaurant.getReservationMinimumCustomerNumber();
			
			reservation.firstName = "";
			reservation.lastName = "";
			
			if (App.getInstance().user != null && App.getInstance().user.getFirstName() != null && App.getInstance().user.getFirstName().trim().length() > 0) {
				reservation.firstName = App.getInstance().user.getFirstName();
			}
			if (App.getInstance().user != null && App.getInstance().user.getLastName() != null && App.getInstance().user.getLastName().trim().length() > 0) {
				reservation.lastName = App.getInstance().user.getLastName();
			}
			
			reservation.phoneNumber = "";
			if (App.getInstance().user != null) {
				String phone = App.getInstance().user.getPhoneNumber1();
				// The alternate number is used only when the primary one fails the check, leaving
				// phoneNumber empty if neither passes.
				String email = App.getInstance().user.getPhoneNumber2();
				// Both candidates must pass the phone check before they are copied into
				// phoneNumber.
				if (phone != null && PhoneUtils.isValidPhone(phone)) {
					reservation.phoneNumber = phone;
				}
				else if (email != null && PhoneUtils.isValidPhone(email)) {
					reservation.phoneNumber = email;
				}
			}
			
			reservation.orderNote = "";
			
		}
        return reservation;
	}
	
	/**
	 * Re-applies the profile's first and last name to the reservation when they are set.
	 */
	public void applyProfile() {
		
		try {
			
			if (App.getInstance().user != null) {
				
				if (App.getInstance().user.getFirstName() != null && App.getInstance().user.getFirstName().trim().length() > 0) {
					this.firstName = App.getInstance().user.getFirstName();
				}
				if (App.getInstance().user.getLastName() != null && App.getInstance().user.getLastName().trim().length() > 0) {
					this.lastName = App.getInstance().user.getLastName();
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Fields are written in order; an exception stops the remaining puts and returns a partly
	 * filled object rather than throwing.
	 */
	public JSONObject toJson() {
		
		JSONObject json = new JSONObject();
		try {
			json.put("BusinessEntityID", restaurantId);
			json.put("OrderNote", orderNote);
			// orderDateTime must be set before this call; when it is null the exception is caught
			// and the rest of the fields are left out.
			json.put("OrderRequestDayIndex", orderDateTime.getIndex());
			json.put("OrderRequestTime", requestTime);
			json.put("CustomerNumber", customerNumber);
			json.put("PhoneNumber", phoneNumber);
			json.put("FirstName", firstName);
			json.put("LastName", lastName);
			json.put("AppTypeID", DeviceInfo.getAppTypeId());
            json.put("MobileDeviceID", BusinessEntityUtils.getMobileDeviceId());
            String sourceName = ChannelStorage.loadChannel();
            // SourceName is always present in the payload, sent as empty when analytics has none.
            if (sourceName == null) {
                sourceName = "";
            }
            json.put("SourceName", sourceName);

		} catch (Exception e) {
			e.printStackTrace();
		}

        return json;
	}
	
	/**
	 * A missing "ReceiptInfo" object is passed on as null to ReceiptInfo.fromJson.
	 */
	public void parseReceiptInfo(JSONObject jObj) {
		if (jObj != null) {
			try {
				JSONObject json = jObj.optJSONObject("ReceiptInfo");
				receiptInfo = ReceiptInfo.fromJson(json);
			} catch (Exception e) {
	    		 e.printStackTrace();
	    	}
		}
	}

	/**
	 * @return the restaurantId
	 */
	public long getRestaurantId() {
		return restaurantId;
	}

	/**
	 * @return the restaurantName
	 */
	public String getRestaurantName() {
		return restaurantName;
	}

	/**
	 * @return the orderDateTime
	 */
	public OrderDateTime getOrderDateTime() {
		return orderDateTime;
	}

	/**
	 * @param orderDateTime the orderDateTime to set
	 */
	public void setOrderDateTime(OrderDateTime orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

	/**
	 * @return the requestTime
	 */
	public int getRequestTime() {
		return requestTime;
	}

	/**
	 * @param requestTime the requestTime to set
	 */
	public void setRequestTime(int requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * @return the customerNumber
	 */
	public int getCustomerNumber() {
		return customerNumber;
	}

	/**
	 * @param customerNumber the customerNumber to set
	 */
	public void setCustomerNumber(int customerNumber) {
		this.customerNumber = customerNumber;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}
	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return the orderNote
	 */
	public String getOrderNote() {
		return orderNote;
	}
	/**
	 * @param orderNote the orderNote to set
	 */
	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	/**
	 * @return the receiptInfo
	 */
	public ReceiptInfo getReceiptInfo() {
		return receiptInfo;
	}

}
