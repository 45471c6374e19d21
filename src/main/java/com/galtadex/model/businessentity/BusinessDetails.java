/*
 * Turns one business JSON object into a snapshot of a store's address, phone, ordering, delivery,
 * payment, rating and opening-hours settings. The private constructor means fromJson is the only
 * way to get an instance, and it sets every instance field once; there are no setters. Missing
 * keys fall back to per-field defaults chosen in fromJson, so callers must read -1 (and 0.0 for
 * coordinates) as "not supplied". A few values are derived rather than copied: the ten-character
 * phone number, the line-broken delivery fee text and the rating visibility flag. The remaining
 * public methods combine payment flags to answer cash and card questions, and build a tracked
 * share link from the ordering URL.
 */
package com.galtadex.model.businessentity;

import com.galtadex.util.CardTypes;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

public class BusinessDetails implements Serializable {

	private static final String TAG = BusinessDetails.class.getSimpleName();
	
	/**
	 * Holds -1 when the JSON has no BusinessEntityID.
	 */
	private long businessEntityID;

	private String businessEntityGUID;

	private String businessName;
	
	private String onlineOrderURL;

	/*
	 * address
	 */
	private String street;

	private String aptUnitSuite;

	private String city;

	private String state;

	private String zipcode;

	/**
	 * Holds -1 when CountryID is absent.
	 */
	private int countryID;

	/**
	 * A missing coordinate reads as 0.0, which cannot be told apart from a real zero latitude or
	 * longitude.
	 */
	private double latitude;

	private double longitude;

	private String directions;

	/*
	 * phone number
	 */
	private String phoneNumber;

	private String cuisineNameList;

	private String surchargeText;

	private String creditCardProcessingFeeText;
	private boolean hasCreditCardProcessingFee;

	/*
	 * deliver info
	 */
	private boolean isPickup;
	private boolean isDelivery;
	private boolean hasDeliveryMultipleFees;
	
	/**
	 * ☆☆☆☆ を表示するかどうか
	 */
	private boolean showRating;
	
	/**
	 * 載っているレストランの店舗でオーダーオンライン（ショッピングカートに追加して注文）できるかどうか
	 */
	private boolean isOnlineOrderingEnabled;
	
	/**
	 * Discountの有無を示す
	 */
	private boolean hasDiscounts;
	
	/**
	 * 営業中かどうか
	 */
	private boolean isOpen;
	/**
	 * Openでない時の表示テキスト
	 */
	private String storeClosedMessage;
	
	/**
	 * 営業時間情報
	 */
	private ArrayList<ArrayList<OpenHours>> storeHours;	
	/**
	 * 配達可能かどうか
	 */
	private boolean isDeliveryOpen;
	
	/**
	 * Delivery OpenでないときのMessage
	 */
	private String deliveryClosedMessage;
	
	/**
	 * Holds -1.0 when Distance is absent.
	 */
	private double distance;
	
	/**
	 * Openでない時も注文を受け付けるかどうか
	 */
	private boolean isOrderAllowedWhenNotOpen;
	
	private String storeMessage;

	/**
	 * Both hold -1 when the JSON omits them; the raw int is kept with no conversion.
	 */
	private int nextOpeningTime;
	private int nextClosingTime;
	
	private String creditCardProcessingMessage;

	private boolean isCashAllowed;
	private boolean isCreditCardAllowed;
	
	private boolean isVisaAllowed;
	private boolean isMasterCardAllowed;
	private boolean isAmericanExpressAllowed;
	private boolean isDiscoverAllowed;
	/**
	 * Exposed to callers through isFullBillingAddressRequired, not under its own name.
	 */
	private boolean isCreditCardAddressNumberRequired;
	/**
	 * Besides its own getter, this flag makes canPayCashAtPickup true even when cash is not
	 * otherwise allowed.
	 */
	private boolean isPickupForcePayAtRestaurant;
	private boolean isDeliveryForcePayDriver;
	
	private String creditCardRequirement;

	private boolean isCustomerInputTipAllowed;
	
	private boolean allowCouponsBanner;

	private int defaultPaymentTypeID;

	private boolean isReservation;
	
	private int reservationMinimumCustomerNumber;
	
	private BigDecimal pickupMinimum;

	private BigDecimal deliveryMinimum;
	
	/**
	 * 配達料(基準値)
	 */
	private BigDecimal defaultDeliveryFee;
	
	private String deliveryChargeText;
	
	private String deliveryFee;
	/**
	 * The deliveryFee text rebuilt with one fee entry per line; it is empty when the copy in
	 * fromJson fails.
	 */
	private String deliveryFeeWithLineBreaks;
	
	private boolean payCreditCardOnline;

	private String deliveryDescription;
	
	private String deliveryTimeDescription;
	
	private String reservationNote;
	
	/**
	 * Both default to -1 and feed the showRating fallback in fromJson.
	 */
	private float ratingValue;
	private int ratingCount;

	/**
	 * Yelpレビューがあるかどうか
	 */
	private boolean hasYelpReviews;
	
	private boolean allowReviews;

	/*
	 * 支払い
	 */
	private boolean isMobilePayEnabled;
	private boolean isPayPalEnabled;

	private boolean enableOrderConfirmations;

	private int holidayBroadcastTypeID;
	private String holidayBroadcastMessage;
	
	private boolean showMenuGroupDefaultPhotos;
	
	private boolean disableMenuItemInstructions;
	private boolean disableOrderInstructions;
	
	/**
	 * Private so that instances can only come from fromJson.
	 */
	private BusinessDetails() {
	}

	/**
	 * Returns null for a null object; otherwise fills a new instance in one pass. Most reads are
	 * independent, but ratingValue and ratingCount must be read before showRating, because its
	 * fallback uses them.
	 */
	public static BusinessDetails fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		BusinessDetails businessEntity = new BusinessDetails();
		
		businessEntity.businessEntityID = json.optLong("BusinessEntityID", -1);
		businessEntity.businessEntityGUID = JsonUtils.getString(json, "BusinessEntityGUID");
		businessEntity.businessName = JsonUtils.getString(json, "BusinessName");
		
		businessEntity.onlineOrderURL = JsonUtils.getString (json, "OnlineOrderUrl");
		// Defaults to true, unlike most flags here, so a missing key leaves online ordering on.
		// Pickup, delivery, delivery-open and default menu group photos follow the same true
		// default.
		businessEntity.isOnlineOrderingEnabled = json.optBoolean("OnlineOrderingEnable", true);
			
		/*
		 * Address
		 */
		businessEntity.street = JsonUtils.getString(json, "Address");
		businessEntity.aptUnitSuite = JsonUtils.getString(json, "AptUnitSuite");
		businessEntity.city = JsonUtils.getString(json, "City");
		businessEntity.state = JsonUtils.getString(json, "State");
		businessEntity.zipcode = JsonUtils.getString(json, "Zipcode");

		businessEntity.directions = JsonUtils.getString(json, "Directions");
		businessEntity.countryID = json.optInt("CountryID", -1);

		businessEntity.latitude = json.optDouble("Latitude", 0.0d);
		businessEntity.longitude = json.optDouble("Longitude", 0.0d);

		/*
		 * Phone
		 */
		String areaCode = JsonUtils.getStringOrDefault(json, "Phone1AreaCode", "");
		String switchCode = JsonUtils.getStringOrDefault(json, "Phone1SwitchCode", "");
		String phoneCode = JsonUtils.getStringOrDefault(json, "Phone1PhoneCode", "");
		// Only the lengths are checked, not the characters. For example, the parts "555", "123"
		// and "4567" give "5551234567". A part of any other length gives an empty string, so
		// phoneNumber is never null.
		if (areaCode.length() == 3 && switchCode.length() == 3 && phoneCode.length() == 4) {
			businessEntity.phoneNumber = areaCode + switchCode + phoneCode;
		} else {
			businessEntity.phoneNumber = "";
		}
		
		/*
		 * delivery
		 */

		businessEntity.isPickup = json.optBoolean("TakeOutOrderEnable", true);
		businessEntity.pickupMinimum = PriceFormatter.parseDecimal(JsonUtils.getString(json, "PickupOrderMinimumAmount"));

		businessEntity.isDelivery = json.optBoolean("DeliveryOrderEnable", true);
		businessEntity.deliveryMinimum = PriceFormatter.parseDecimal(JsonUtils.getString(json, "DeliveryOrderMinimumAmount"));
		businessEntity.deliveryChargeText = JsonUtils.getString(json, "DeliveryChargeText");
		
		businessEntity.defaultDeliveryFee = PriceFormatter.parseDecimal(JsonUtils.getString(json, "DeliveryDefaultDeliveryFee"));
		businessEntity.hasDeliveryMultipleFees = json.optBoolean("DeliveryHasMultipleFees", false);
		businessEntity.deliveryFee = JsonUtils.getString(json, "DeliveryFee");
		
		// Treats commas and newlines alike as separators and puts each trimmed entry on its own
		// line. For example, "$2 under 1 mi, $4 under 3 mi" becomes "$2 under 1 mi" and "$4 under
		// 3 mi" on two lines. If the fee text is null, the String copy throws NullPointerException
		// and the catch stores an empty string.
		try {
			String s = new String (businessEntity.deliveryFee);
			StringBuilder sb = new StringBuilder();
			// Newlines become commas first, so a single split handles both separators.
			for (String substr : s.replaceAll("\n", ",").split(",")) {
				sb.append(substr.trim()).append("\n");
			}
			// The loop adds a newline after every entry; this trim removes the trailing one.
			businessEntity.deliveryFeeWithLineBreaks = sb.toString().trim();
		} catch (Exception e) {
			e.printStackTrace ();
			businessEntity.deliveryFeeWithLineBreaks = "";
		}

		businessEntity.deliveryDescription = JsonUtils.getString(json, "DeliveryDescription");
		businessEntity.deliveryTimeDescription = JsonUtils.getString(json, "DeliveryTimeDescription");

		businessEntity.isReservation = json.optBoolean("ReservationEnable", false);
		// Holds -1 when the JSON gives no minimum party size.
		businessEntity.reservationMinimumCustomerNumber = json.optInt("ReservationMinimumCustomerNumber", -1);
		businessEntity.reservationNote = JsonUtils.getString(json, "ReservationNote");

		/*
		 * 支払い
		 */
		businessEntity.isCashAllowed = json.optBoolean("AllowPayByCash", false);
		businessEntity.isCreditCardAllowed = json.optBoolean("AllowPayByCreditCard", false);
		businessEntity.isCreditCardAddressNumberRequired = json.optBoolean("CreditCardAddressNumberRequired", false);
		businessEntity.isVisaAllowed = json.optBoolean("CreditCardAllowVisa", false);
		businessEntity.isMasterCardAllowed = json.optBoolean("CreditCardAllowMaster", false);
		businessEntity.isAmericanExpressAllowed = json.optBoolean("CreditCardAllowAmericanExpress", false);
		businessEntity.isDiscoverAllowed = json.optBoolean("CreditCardAllowDiscover", false);

		businessEntity.isPickupForcePayAtRestaurant = json.optBoolean("PickupForcePayAtRestaurant", false);
		businessEntity.isDeliveryForcePayDriver = json.optBoolean("DeliveryForcePayDriver", false);
		
		businessEntity.creditCardRequirement = JsonUtils.getString(json, "CreditCardRequirement");
		businessEntity.creditCardProcessingMessage = JsonUtils.getString (json, "CreditCardProcessingMessage");
		
		businessEntity.storeMessage = JsonUtils.getString(json, "StoreMessage");
		
		businessEntity.hasYelpReviews = json.optBoolean("HaveYelpReview", false);
		
		businessEntity.isCustomerInputTipAllowed = json.optBoolean("AllowCustomerInputTip", false);
		
		businessEntity.cuisineNameList = JsonUtils.getString (json, "CuisineNameList");
		
		businessEntity.surchargeText = JsonUtils.getString (json, "SurchargeText");
		
		businessEntity.creditCardProcessingFeeText = JsonUtils.getString (json, "CreditCardProcessingFeeText");
		businessEntity.hasCreditCardProcessingFee = json.optBoolean("CreditCardPaymentHasProcessingFee", false);
		
		businessEntity.hasDiscounts = json.optBoolean("HaveDiscount", false);
		
		// isOpen defaults to false when absent, while isDeliveryOpen below defaults to true.
		businessEntity.isOpen = json.optBoolean("BusinessIsOpen", false);
		businessEntity.storeClosedMessage = JsonUtils.getString (json, "StoreClosedMessage");
		
		businessEntity.isDeliveryOpen = json.optBoolean("DeliveryIsOpen", true);
		businessEntity.deliveryClosedMessage = JsonUtils.getString (json, "DeliveryClosedMessage");

		businessEntity.distance = json.optDouble("Distance", -1.0);
		
		businessEntity.isOrderAllowedWhenNotOpen = json.optBoolean("AllowOrderWhenNotOpen", false);
		
		businessEntity.nextOpeningTime = json.optInt("NextOpeningTime", -1);
		businessEntity.nextClosingTime = json.optInt("NextClosingTime", -1);
		
		// Read as a double and narrowed to float; -1 when absent.
		businessEntity.ratingValue = (float) json.optDouble("RatingValue", -1);
		businessEntity.ratingCount = json.optInt("RatingCount", -1);
		
		// getBoolean throws when ShowRating is missing or not a boolean, which leads to the
		// fallback. For example, a RatingValue of 4.5 with a RatingCount of 12 gives true. A count
		// missing and so -1 gives false.
		try {
			businessEntity.showRating = json.getBoolean("ShowRating");
		} catch (Exception e) {
			e.printStackTrace();
			// showRatingがjsonに入っていなかったら以前の仕様で処理する
			businessEntity.showRating = (businessEntity.ratingValue > 0 && businessEntity.ratingCount > 0);
		}
		
		businessEntity.allowReviews = json.optBoolean ("AllowReviews", false);
		
		businessEntity.allowCouponsBanner = json.optBoolean("AllowCouponsBanner", false);
		
		
		// Holds -1 when the JSON names no default payment type.
		businessEntity.defaultPaymentTypeID = json.optInt("DefaultPaymentTypeID", -1);
		
		businessEntity.payCreditCardOnline = json.optBoolean("PayCreditCardOnline", false);

		businessEntity.isMobilePayEnabled = json.optBoolean("MobilePayEnabled", false);
		businessEntity.isPayPalEnabled = json.optBoolean("PayPalEnabled", false);

		businessEntity.enableOrderConfirmations = json.optBoolean("EnableOrderConfirmations", false);

		// Holds -1 when absent.
		businessEntity.holidayBroadcastTypeID = json.optInt("HolidayBroadcastTypeID", -1);
		businessEntity.holidayBroadcastMessage = JsonUtils.getString(json, "HolidayBroadcastMessage");
		
		businessEntity.showMenuGroupDefaultPhotos = json.optBoolean("ShowMenuGroupDefaultPhotos", true);
		businessEntity.disableMenuItemInstructions = json.optBoolean("DisableMenuItemInstructions", false);
		
		businessEntity.disableOrderInstructions = json.optBoolean("DisableOrderInstructions", false);
		
		// optJSONArray yields null when the key is missing or is not an array, and that null is
		// handed on to OpenHours.parseHours unchanged.
		JSONArray openingHourArray = json.optJSONArray ("OpeningHourInfo");
		businessEntity.storeHours = OpenHours.parseHours(openingHourArray);
		
		return businessEntity;
	}

	/**
	 * Builds a human-readable list such as "Cash, Visa, MasterCard". An empty string means nothing
	 * qualifies.
	 */
	public String getAcceptedPaymentTypes() {
		StringBuilder sb = new StringBuilder();

		// Cash is listed when it is allowed outright, and also when pickup must be paid at the
		// restaurant or delivery must be paid to the driver.
		if (canPayCashAtPickup() || canPayCashOnDelivery()) {
			sb.append("Cash, ");
		}

		// Card brands are listed only when card payment as a whole is allowed, even if individual
		// brand flags are set.
		if (isCreditCardAllowed) {
			if (isVisaAllowed) {
				sb.append("Visa, ");
			}
			if (isMasterCardAllowed) {
				sb.append("MasterCard, ");
			}
			if (isAmericanExpressAllowed) {
				sb.append("AmericanExpress, ");
			}
			if (isDiscoverAllowed) {
				sb.append("Discover, ");
			}
		}

		// Each entry ends in ", ". So "Cash, Visa, " trims to "Cash, Visa," and removeEnd drops
		// the last comma, giving "Cash, Visa".
		String acceptedPaymentTypes = sb.toString().trim();
		acceptedPaymentTypes = StringUtils.removeEnd(acceptedPaymentTypes, ",");
		return acceptedPaymentTypes;
	}

	/**
	 * Classifies the card type through CardTypes in the order Visa, MasterCard, American Express,
	 * Discover, and returns that brand's flag. It does not consult isCreditCardAllowed. An
	 * unrecognised type gives false.
	 */
	public boolean acceptsCardType(String type) {
		if (CardTypes.isVisa(type)) {
			return isVisaAllowed;
		} else if (CardTypes.isMasterCard(type)) {
			return isMasterCardAllowed;
		} else if (CardTypes.isAmericanExpress(type)) {
			return isAmericanExpressAllowed;
		} else if (CardTypes.isDiscover(type)) {
			return isDiscoverAllowed;
		}

		return false;
	}

	public boolean isPickupForcePayAtRestaurant() {
		return isPickupForcePayAtRestaurant;
	}

	/**
	 * True when cash is allowed in general or when pickup orders are forced to pay at the
	 * restaurant.
	 */
	public boolean canPayCashAtPickup() {
		return isCashAllowed || isPickupForcePayAtRestaurant;
	}

	/**
	 * True when cash is allowed in general or when delivery orders are forced to pay the driver.
	 */
	public boolean canPayCashOnDelivery() {
		return isCashAllowed || isDeliveryForcePayDriver;
	}

	/**
	 * Appends the two tracking parameters to the trimmed online order URL through
	 * EmailValidator.appendParams. A null or blank URL yields an empty string, never null.
	 */
	public String getShareUrl() {
		if (onlineOrderURL != null && onlineOrderURL.trim().length() > 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("utm_medium", "share_menu");
			params.put("utm_source", "android_app");
			return EmailValidator.appendParams(onlineOrderURL.trim(), params);
		}

		return "";
	}

	/**
	 * Getter
	 *
	 */
	public long getBusinessEntityID() {
		return businessEntityID;
	}

	public String getBusinessEntityGUID() {
		return businessEntityGUID;
	}

	public String getBusinessName() {
		return businessName;
	}

	public boolean isOnlineOrderingEnabled() {
		return isOnlineOrderingEnabled;
	}

	public String getStreet() {
		return street;
	}

	public String getAptUnitSuite() {
		return aptUnitSuite;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Defaults to true when TakeOutOrderEnable is absent.
	 */
	public boolean isPickup() {
		return isPickup;
	}

	/**
	 * Defaults to true when DeliveryOrderEnable is absent.
	 */
	public boolean isDelivery() {
		return isDelivery;
	}

	public BigDecimal getDeliveryMinimum() {
		return deliveryMinimum;
	}

	public String getDeliveryChargeText() {
		return deliveryChargeText;
	}

	public BigDecimal getDefaultDeliveryFee() {
		return defaultDeliveryFee;
	}

	public boolean hasDeliveryMultipleFees() {
		return hasDeliveryMultipleFees;
	}

	/**
	 * Entries separated by newlines. See the splitting step in fromJson.
	 */
	public String getDeliveryFeeWithLineBreaks() {
		return deliveryFeeWithLineBreaks;
	}

	public String getDeliveryDescription() {
		return deliveryDescription;
	}

	public String getDeliveryTimeDescription() {
		return deliveryTimeDescription;
	}

	public boolean isReservation() {
		return isReservation;
	}

	/**
	 * -1 means the JSON gave no minimum.
	 */
	public int getReservationMinimumCustomerNumber() {
		return reservationMinimumCustomerNumber;
	}

	public String getReservationNote() {
		return reservationNote;
	}

	public String getStoreMessage() {
		return storeMessage;
	}
	
	public boolean isCustomerInputTipAllowed() {
		return isCustomerInputTipAllowed;
	}

	/**
	 * Returns the CreditCardAddressNumberRequired flag under a broader name.
	 */
	public boolean isFullBillingAddressRequired() {
		return isCreditCardAddressNumberRequired;
	}

	public String getCuisineNameList() {
		return cuisineNameList;
	}

	public String getSurchargeText() {
		return surchargeText;
	}

	public String getCreditCardProcessingFeeText () {
		return creditCardProcessingFeeText;
	}

	public boolean hasDiscounts() {
		return hasDiscounts;
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	public String getStoreClosedMessage() {
		return storeClosedMessage;
	}
	
	public boolean isDeliveryOpen() {
		return isDeliveryOpen;
	}
	
	public String getDeliveryClosedMessage() {
		return deliveryClosedMessage;
	}
	
	public boolean isOrderAllowedWhenNotOpen() {
		return isOrderAllowedWhenNotOpen;
	}
	
	/**
	 * -1 when absent.
	 */
	public int getNextOpeningTime() {
		return nextOpeningTime;
	}
	
	public float getRatingValue() {
		return ratingValue;
	}
	
	public int getRatingCount() {
		return ratingCount;
	}
	
	/**
	 * Either the JSON's ShowRating value or, when that key is unusable, true only if both the
	 * rating value and the count are positive.
	 */
	public boolean isShowRating() {
		return showRating;
	}
	
	public boolean isAllowReviews() {
		return allowReviews;
	}
	
	public boolean isAllowCouponsBanner() {
		return allowCouponsBanner;
	}
	
	/**
	 * -1 when absent.
	 */
	public int getDefaultPaymentTypeID() {
		return defaultPaymentTypeID;
	}
	
	public boolean isPayCreditCardOnline() {
		return payCreditCardOnline;
	}

	public boolean isMobilePayEnabled() {
		return isMobilePayEnabled;
	}

	public boolean isPayPalEnabled() {
		return isPayPalEnabled;
	}

	public boolean isEnableOrderConfirmations() {
		return enableOrderConfirmations;
	}

	public int getHolidayBroadcastTypeID() {
		return holidayBroadcastTypeID;
	}

	public String getHolidayBroadcastMessage() {
		return holidayBroadcastMessage;
	}
	
	public boolean isShowMenuGroupDefaultPhotos() {
		return showMenuGroupDefaultPhotos;
	}

	public boolean isDisableMenuItemInstructions() {
		return disableMenuItemInstructions;
	}
	
	public boolean isDisableOrderInstructions() {
		return disableOrderInstructions;
	}
	
	/**
	 * Returns the stored list itself, so any change a caller makes to it also changes this object.
	 */
	public ArrayList<ArrayList<OpenHours>> getStoreHours() {
		return storeHours;
	}
	
	
}
