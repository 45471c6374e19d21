/*
 * Represents the signed-in customer: contact details, social connection flags, consent
 * preferences, session hash, saved addresses and two favourite-restaurant lists. fromJson reads
 * the CustomerInfo object through parseCustomerInfo and then attaches the address and
 * brief-favourite arrays. toJson writes back only contact data, splitting each phone into three
 * parts. saveToApp replaces the app-wide user held by App.getInstance() and keeps the previous
 * user's lists whenever the new object has none. copy rebuilds each list through the element
 * types' own copy methods instead of sharing it.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customer implements Serializable {
	
	private final static String LOG_TAG = Customer.class.getSimpleName();
	
	private String 								email;
	private String 								firstName;
	private String 								lastName;
	private String 								phoneNumber1;
	private String 								phoneNumber2;
	private String								orderNote;
	private boolean 							isConnectedToFacebook;
	private boolean 							isConnectedToGoogle;
	private NotificationPreferences				consentInfo;
	private String								sessionHash;
	
	private ArrayList<Address3> 				addressList;
	private ArrayList<BriefFavoriteRestaurant> 	briefFavoriteRestaurantList;
	private ArrayList<BriefRestaurant> 			favoriteRestaurantList;
	
	private Customer() {
		
	}
	
	/**
	 * Null lists stay null, and null entries are dropped from copied lists. Strings and flags are
	 * assigned directly, and consent info goes through NotificationPreferences.copy.
	 */
	public static Customer copy(Customer source) {
		if (source == null)
			return null;
		
		Customer dest = new Customer();
		dest.email = source.email;
		dest.firstName = source.firstName;
		dest.lastName = source.lastName;
		dest.phoneNumber1 = source.phoneNumber1;
		dest.phoneNumber2 = source.phoneNumber2;
		dest.orderNote = source.orderNote;
		dest.isConnectedToFacebook = source.isConnectedToFacebook;
		dest.isConnectedToGoogle = source.isConnectedToGoogle;
		dest.sessionHash = source.sessionHash;
		dest.consentInfo = NotificationPreferences.copy(source.getConsentInfo());

		if (source.addressList != null) {
			ArrayList<Address3> addressListCopy = new ArrayList<>();
			for (Address3 address : source.addressList) {
				Address3 addressCopy = Address3.copy(address);
				if (addressCopy != null) {
					addressListCopy.add(addressCopy);
				}
			}
			dest.addressList = addressListCopy;
		}
		
		if (source.briefFavoriteRestaurantList != null) {
			ArrayList<BriefFavoriteRestaurant> briefFavoriteRestaurantListCopy = new ArrayList<>();
			for (BriefFavoriteRestaurant briefFavoriteRestaurant : source.briefFavoriteRestaurantList) {
				BriefFavoriteRestaurant briefFavoriteRestaurantCopy = BriefFavoriteRestaurant.copy(briefFavoriteRestaurant);
				if (briefFavoriteRestaurantCopy != null) {
					briefFavoriteRestaurantListCopy.add(briefFavoriteRestaurantCopy);
				}
			}
			dest.briefFavoriteRestaurantList = briefFavoriteRestaurantListCopy;
		}

		if (source.favoriteRestaurantList != null) {
			ArrayList<BriefRestaurant> favoriteRestaurantListCopy = new ArrayList<>();
			for (BriefRestaurant restaurant : source.favoriteRestaurantList) {
				BriefRestaurant restaurantCopy = BriefRestaurant.copyOf(restaurant);
				if (restaurantCopy != null) {
					favoriteRestaurantListCopy.add(restaurantCopy);
				}
			}
			dest.favoriteRestaurantList = favoriteRestaurantListCopy;
		}
		
		return dest;
	}
	
	/**
	 * Needs a CustomerInfo object, else returns null. favoriteRestaurantList is not filled here
	 * and stays null, so saveToApp carries over the previous user's list.
	 */
	public static Customer fromJson(JSONObject jCustomer) {
		if (jCustomer == null)
			return null;
		
		JSONObject jCustomerInfo = jCustomer.optJSONObject("CustomerInfo");
		if (jCustomerInfo == null)
			return null;

		Customer customer = parseCustomerInfo(jCustomerInfo);
		if (customer != null) {
			customer.addressList = Address3.fromJsonArray(jCustomer.optJSONArray("CustomerAddressList"));
			customer.briefFavoriteRestaurantList = BriefFavoriteRestaurant.fromJsonArray(jCustomer.optJSONArray("CustomerBriefFavoriteRestaurantList"));
			
		}
		return customer;
	}

	/**
	 * Reads only the scalar fields, the social flags and consent info; the address and favourite
	 * lists are left null.
	 */
	public static Customer parseCustomerInfo(JSONObject jCustomerInfo) {
		if (jCustomerInfo == null)
			return null;
		
		Customer customer = new Customer();
		customer.email = JsonUtils.getString(jCustomerInfo, "Email");
		customer.firstName = JsonUtils.getString(jCustomerInfo, "FirstName");
		customer.lastName = JsonUtils.getString(jCustomerInfo, "LastName");
		customer.phoneNumber1 = parsePhone1(jCustomerInfo);
		customer.phoneNumber2 = parsePhone2(jCustomerInfo);
		customer.orderNote = JsonUtils.getString(jCustomerInfo, "OrderNote");
		customer.isConnectedToFacebook = false;
		customer.isConnectedToGoogle = false;

		// Both flags start false. Value 2 sets the Facebook flag and 4 the Google flag, while
		// other values and non-integers (read as -1) are ignored; duplicates are harmless.
		JSONArray socialPlatformTypes = jCustomerInfo.optJSONArray("ConnectedSocialPlatformTypeIDList");
		if (socialPlatformTypes != null) {
			for (int i = 0; i < socialPlatformTypes.length(); i++) {
				int socialPlatformType = socialPlatformTypes.optInt(i, -1);
				if (socialPlatformType == 2) {
					customer.isConnectedToFacebook = true;
				} else if (socialPlatformType == 4) {
					customer.isConnectedToGoogle = true;
				}
			}
		}

		customer.sessionHash = JsonUtils.getString(jCustomerInfo, "SessionHash");
		customer.consentInfo = NotificationPreferences.parse(jCustomerInfo.optJSONObject("ConsentInfo"));

		return customer;
	}
	
	/**
	 * Joins the three phone parts only when they are 3, 3 and 4 characters long; for example 212,
	 * 555 and 0100 give 2125550100. A missing part defaults to empty and fails the length check,
	 * so the result is an empty string. Only lengths are checked, not digits.
	 */
	public static String parsePhone1(JSONObject jCustomer) {
		String phone = "";
		if (jCustomer == null)
			return phone;
		
		String areaCode = JsonUtils.getStringOrDefault(jCustomer, "Phone1AreaCode", "");
		String switchCode = JsonUtils.getStringOrDefault(jCustomer, "Phone1SwitchCode", "");
		String phoneCode = JsonUtils.getStringOrDefault(jCustomer, "Phone1PhoneCode", "");
		
		if (areaCode.length() == 3 && switchCode.length() == 3 && phoneCode.length() == 4)
			phone = areaCode + switchCode + phoneCode;
		
		return phone;
	}

	/**
	 * Same rule as parsePhone1, applied to the Phone2 keys.
	 */
	public static String parsePhone2(JSONObject jCustomer) {
		String phone = "";
		if (jCustomer == null)
			return phone;
		
		String areaCode = JsonUtils.getStringOrDefault(jCustomer, "Phone2AreaCode", "");
		String switchCode = JsonUtils.getStringOrDefault(jCustomer, "Phone2SwitchCode", "");
		String phoneCode = JsonUtils.getStringOrDefault(jCustomer, "Phone2PhoneCode", "");
		
		if (areaCode.length() == 3 && switchCode.length() == 3 && phoneCode.length() == 4)
			phone = areaCode + switchCode + phoneCode;
		
		return phone;
	}
	
	/**
	 * Linear scan by entity id; returns false when the brief list is null or has no match.
	 */
	public boolean hasBriefFavoriteRestaurant(long businessEntityId) {
		if (briefFavoriteRestaurantList != null) {
			for (BriefFavoriteRestaurant restaurant : briefFavoriteRestaurantList) {
				if (restaurant.getBusinessEntityId() == businessEntityId)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Empty unless both names are set; each name is trimmed before they are joined with one space.
	 */
	public String getFullName() {
		if (firstName != null && lastName != null)
			return firstName.trim() + " " + lastName.trim();
		return "";
	}

	public String validateFirstName() {
		if (firstName == null || firstName.trim().length() == 0)
			return "First Name must not be empty";

		return "";
	}

	public String validateLastName() {
		if (lastName == null || lastName.trim().length() == 0)
			return "Last Name must not be empty";

		return "";
	}

	public String validateEmail() {
		if (email == null || email.trim().length() == 0)
			return "Email must not be empty";

		if (!EmailValidator.isValidEmail(email)) 
			return "Email has invalid format";

		return "";
	}

	/**
	 * The phone is optional: null or empty passes, and only a non-empty value is checked by
	 * PhoneUtils.
	 */
	public String validatePhone1() {
		if (phoneNumber1 == null || phoneNumber1.length() <= 0)
			return "";

		if (!PhoneUtils.isValidPhone(phoneNumber1)) 
			return "Phone # 1 has invalid format";

		return "";
	}

	public String validatePhone2() {
		if (phoneNumber2 == null || phoneNumber2.length() <= 0)
			return "";

		if (!PhoneUtils.isValidPhone(phoneNumber2)) 
			return "Phone # 2 has invalid format";

		return "";
	}
	
	/**
	 * Compares names, email and both phones. A null field on this customer counts as a difference
	 * even if the other's is null too.
	 */
	public boolean isSameContactInfo(Customer other) {
		if (other == null)
			return false;
		
		if (firstName == null || !firstName.equals(other.firstName))
			return false;
		
		if (lastName == null || !lastName.equals(other.lastName))
			return false;
		
		if (email == null || !email.equals(other.email))
			return false;
		
		if (phoneNumber1 == null || !phoneNumber1.equals(other.phoneNumber1))
			return false;

		if (phoneNumber2 == null || !phoneNumber2.equals(other.phoneNumber2))
			return false;

		return true;
	}
	
	/**
	 * Writes contact fields only. Each phone is split back into area code, prefix and line number
	 * by PhoneUtils, under the same keys parsePhone1 and parsePhone2 read. PreferOrderTypeID is
	 * always 2. On exception the trace is printed and the partly filled object is still returned.
	 */
	public JSONObject toJson() {
		
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("Email", email);
			jObject.put("FirstName", firstName);
			jObject.put("LastName", lastName);
			jObject.put("Phone1AreaCode", PhoneUtils.getAreaCode(phoneNumber1));
			jObject.put("Phone1SwitchCode", PhoneUtils.getPrefix(phoneNumber1));
			jObject.put("Phone1PhoneCode", PhoneUtils.getLineNumber(phoneNumber1));
			jObject.put("Phone2AreaCode", PhoneUtils.getAreaCode(phoneNumber2));
			jObject.put("Phone2SwitchCode", PhoneUtils.getPrefix(phoneNumber2));
			jObject.put("Phone2PhoneCode", PhoneUtils.getLineNumber(phoneNumber2));
			jObject.put("PreferOrderTypeID", 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return jObject;
	}
	
	/**
	 * Does nothing when there is no current app user or when customer is null.
	 */
	public static void saveToApp(Customer customer) {
		try {
			if (App.getInstance().user != null && customer != null) {
				// Captured before the swap so these lists survive the replacement below.
				ArrayList<BriefFavoriteRestaurant> briefFavoriteRestaurantList = App.getInstance().user.getBriefFavoriteRestaurantList();
				ArrayList<BriefRestaurant> favoriteRestaurantList = App.getInstance().user.getFavoriteRestaurantList();
				ArrayList<Address3> addressList = App.getInstance().user.getAddressList();
				App.getInstance().user = customer;
				// Each list is restored from the previous user only when the new customer's list
				// is null or empty, so a non-empty list from the new object wins.
				if (App.getInstance().user.getBriefFavoriteRestaurantList() == null || App.getInstance().user.getBriefFavoriteRestaurantList().size() == 0) {
					App.getInstance().user.setBriefFavoriteRestaurantList(briefFavoriteRestaurantList);
				}
				if (App.getInstance().user.getFavoriteRestaurantList() == null || App.getInstance().user.getFavoriteRestaurantList().size() == 0) {
					App.getInstance().user.setFavoriteRestaurantList(favoriteRestaurantList);
				}
				if (App.getInstance().user.getAddressList() == null || App.getInstance().user.getAddressList().size() == 0) {
					App.getInstance().user.setAddressList(addressList);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * True when consent info is absent or when either SMS setting reads 0.
	 */
	public boolean isConsentMissing() {
		if (this.consentInfo == null)
			return true;
		if (this.consentInfo.getSmsOrderStatusUpdates() == 0) {
			return true;
		}
		if (this.consentInfo.getSmsLocalRestaurantOffers() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the address with the highest id, sorting a copy so addressList keeps its order. For
	 * ids 5, 12 and -1 it returns the address with id 12. Collections.sort is stable, so among
	 * equal ids the earliest one in the list wins.
	 */
	public Address3 getPrimaryAddress() {
		if (addressList != null && !addressList.isEmpty()) {
			// Highest id first
			ArrayList<Address3> sortedAddresses = new ArrayList<>(addressList);
			// Compares with relational operators, so no long subtraction can overflow into a wrong
			// sign.
			Collections.sort(sortedAddresses, new Comparator<Address3>() {
				@Override
				public int compare(Address3 a1, Address3 a2) {
					if (a1.getId() > a2.getId()) {
						return -1;
					} else if (a1.getId() < a2.getId()) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			return sortedAddresses.get(0);
		}
		
		return null;
	}

	/**
	 * Returns the first address with the given id, or null when the list is null or has no match.
	 */
	public Address3 getAddressById(long addrID) {
		if (addressList != null) {
			for (Address3 address : addressList) {
				if (address.getId() == addrID) {
					return address;
				}
			}
		}

		return null;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getEmail() {
		return email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getFirstName() {
		return firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getLastName() {
		return lastName;
	}

	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}
	
	public String getPhoneNumber1() {
		return phoneNumber1;
	}

	public void setPhoneNumber2(String phoneNumber2) {
		this.phoneNumber2 = phoneNumber2;
	}
	
	public String getPhoneNumber2() {
		return phoneNumber2;
	}

	public boolean isConnectedToFacebook() {
		return isConnectedToFacebook;
	}

	public void setConnectedToFacebook(boolean isConnectedToFacebook) {
		this.isConnectedToFacebook = isConnectedToFacebook;
	}

	public boolean isConnectedToGoogle() {
		return isConnectedToGoogle;
	}

	public void setConnectedToGoogle(boolean isConnectedToGoogle) {
		this.isConnectedToGoogle = isConnectedToGoogle;
	}

	public ArrayList<Address3> getAddressList() {
		return addressList;
	}
	
	public void setAddressList(ArrayList<Address3> addressList) {
		this.addressList = addressList;
	}
	
	public void setBriefFavoriteRestaurantList(ArrayList<BriefFavoriteRestaurant> briefFavoriteRestaurantList) {
		this.briefFavoriteRestaurantList = briefFavoriteRestaurantList;
	}
	
	public ArrayList<BriefFavoriteRestaurant> getBriefFavoriteRestaurantList() {
		return briefFavoriteRestaurantList;
	}

	public void setFavoriteRestaurantList(ArrayList<BriefRestaurant> favoriteRestaurantList) {
		this.favoriteRestaurantList = favoriteRestaurantList;
	}
	
	public ArrayList<BriefRestaurant> getFavoriteRestaurantList() {
		return favoriteRestaurantList;
	}

	public NotificationPreferences getConsentInfo() {
		return consentInfo;
	}

	public String getSessionHash() {
		return sessionHash;
	}

}
