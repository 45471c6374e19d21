/*
 * Holds one restaurant's listing, ordering, delivery, reservation and payment settings as read
 * from a JSON object. fromJson is the only way to build an instance, and it fills every field at
 * once with a fallback for any missing key. Several fields are reshaped on the way in: the phone
 * parts are joined, the delivery fee text is split into lines and the opening hours are handed to
 * OpenHours for parsing. After that the object is only read. The logic methods combine the payment
 * flags into display text, card-brand acceptance and cash availability.
 */
package com.galtadex.model.businessentity;

import com.galtadex.util.CardTypes;
import com.galtadex.util.PriceFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class Restaurant implements Serializable {
    private static final String TAG = Restaurant.class.getSimpleName();
    /**
     * Numeric fields fall back to -1 when their key is missing or cannot be converted, so -1 means
     * unknown for the id, country, reservation minimum, distance, next opening and closing times,
     * rating value and count, and default payment type.
     */
    private long businessEntityId;
    private String businessEntityGuid;
    private String businessName;
    private String onlineOrderUrl;
    /**
     * Boolean defaults differ by flag in fromJson: online ordering, take-out, delivery ordering
     * and delivery-open default to true when absent, and all the other flags default to false.
     */
    private boolean onlineOrderingEnabled;
    private String address;
    private String aptUnitSuite;
    private String city;
    private String state;
    private String zipcode;
    private String directions;
    private int countryId;
    /**
     * Coordinates fall back to 0 rather than -1, so a missing value reads the same as a real
     * position of 0.
     */
    private double latitude;
    private double longitude;
    private String phone;
    private boolean takeOutOrderEnabled;
    private BigDecimal pickupOrderMinimumAmount;
    private boolean deliveryOrderEnabled;
    private BigDecimal deliveryOrderMinimumAmount;
    private String deliveryChargeText;
    private BigDecimal deliveryDefaultDeliveryFee;
    private boolean deliveryHasMultipleFees;
    /**
     * deliveryFeeRaw keeps the server text as received, and deliveryFees holds the same entries
     * rebuilt one per line by fromJson.
     */
    private String deliveryFeeRaw, deliveryFees;
    private String deliveryDescription;
    private String deliveryTimeDescription;
    private boolean reservationEnabled;
    private int reservationMinimumCustomerNumber;
    private String reservationNote;
    private boolean allowPayByCash;
    private boolean allowPayByCreditCard;
    private boolean creditCardAddressNumberRequired;
    private boolean creditCardAllowVisa, creditCardAllowMaster, creditCardAllowAmericanExpress, creditCardAllowDiscover;
    /**
     * These force flags count as accepting cash in allowsCashPickup and allowsCashDelivery even
     * when allowPayByCash is false.
     */
    private boolean pickupForcePayAtRestaurant, deliveryForcePayDriver;
    private String creditCardRequirement;
    private String creditCardProcessingMessage;
    private String storeMessage;
    private boolean haveYelpReview;
    private boolean allowCustomerInputTip;
    private String cuisineNameList;
    private String surchargeText;
    private String creditCardProcessingFeeText;
    private boolean creditCardPaymentHasProcessingFee;
    private boolean haveDiscount;
    private boolean businessIsOpen;
    private String storeClosedMessage;
    private boolean deliveryIsOpen;
    private String deliveryClosedMessage;
    private double distance;
    private boolean allowOrderWhenNotOpen;
    private int nextOpeningTime;
    private int nextClosingTime;
    private float ratingValue;
    private int ratingCount;
    private boolean allowReviews;
    private boolean allowCouponsBanner;
    private int defaultPaymentTypeId;
    private boolean mobilePayEnabled;
    private boolean payPalEnabled;

    /**
     * Built by OpenHours.parseHours, which decides what each inner list groups.
     */
    private ArrayList<ArrayList<OpenHours>> openingHours;

    /**
     * Private so that fromJson is the only way to create an instance.
     */
    private Restaurant() {
    }

    /**
     * Returns null for a null object. Otherwise it reads each key with its own fallback, so a
     * sparse object still yields a complete instance.
     */
    public static Restaurant fromJson(JSONObject jsonObject) {
        Restaurant r = null;
        if (jsonObject != null) {
            r = new Restaurant();
            r.businessEntityId = jsonObject.optLong("BusinessEntityID", -1);
            r.businessEntityGuid = JsonUtils.getString(jsonObject, "BusinessEntityGUID");
            r.businessName = JsonUtils.getString(jsonObject, "BusinessName");
            r.onlineOrderUrl = JsonUtils.getString(jsonObject, "OnlineOrderUrl");
            r.onlineOrderingEnabled = jsonObject.optBoolean("OnlineOrderingEnable", true);
            r.address = JsonUtils.getString(jsonObject, "Address");
            r.aptUnitSuite = JsonUtils.getString(jsonObject, "AptUnitSuite");
            r.city = JsonUtils.getString(jsonObject, "City");
            r.state = JsonUtils.getString(jsonObject, "State");
            r.zipcode = JsonUtils.getString(jsonObject, "Zipcode");
            r.directions = JsonUtils.getString(jsonObject, "Directions");
            r.countryId = jsonObject.optInt("CountryID", -1);
            r.latitude = jsonObject.optDouble("Latitude", 0);
            r.longitude = jsonObject.optDouble("Longitude", 0);

            // The parts default to an empty string so that the length checks below run even when a
            // key is missing.
            String p1 = JsonUtils.getStringOrDefault(jsonObject, "Phone1AreaCode", "");
            String p2 = JsonUtils.getStringOrDefault(jsonObject, "Phone1SwitchCode", "");
            String p3 = JsonUtils.getStringOrDefault(jsonObject, "Phone1PhoneCode", "");

            // The phone is kept only when the parts are 3, 3 and 4 characters long, giving a
            // 10-character string with no separators. For example, a 2-character area code makes
            // the whole phone "".
            r.phone = p1.length() == 3 && p2.length() == 3 && p3.length() == 4 ? p1 + p2 + p3 : "";

            r.takeOutOrderEnabled = jsonObject.optBoolean("TakeOutOrderEnable", true);
            // The amounts arrive as strings and are turned into BigDecimal by PriceFormatter,
            // which decides what a missing or malformed value becomes.
            r.pickupOrderMinimumAmount = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "PickupOrderMinimumAmount"));
            r.deliveryOrderEnabled = jsonObject.optBoolean("DeliveryOrderEnable", true);
            r.deliveryOrderMinimumAmount = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "DeliveryOrderMinimumAmount"));
            r.deliveryChargeText = JsonUtils.getString(jsonObject, "DeliveryChargeText");
            r.deliveryDefaultDeliveryFee = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "DeliveryDefaultDeliveryFee"));
            r.deliveryHasMultipleFees = jsonObject.optBoolean("DeliveryHasMultipleFees", false);
            r.deliveryFeeRaw = JsonUtils.getString(jsonObject, "DeliveryFee");
            // If deliveryFeeRaw is null, the String copy constructor throws a
            // NullPointerException, which is caught below so that deliveryFees ends up as "".
            try {
                // Put each comma- or newline-separated fee entry on its own trimmed line.
                String deliveryFeeRawClone = new String(r.deliveryFeeRaw);
                StringBuilder deliveryFeeRawClean = new StringBuilder();
                // Newlines become commas, so both separators split alike. For example, "A,\n B"
                // becomes "A,, B", which splits into "A", "" and " B" and is rebuilt as "A\n\nB",
                // so an empty entry leaves a blank line.
                String[] splits = deliveryFeeRawClone.replaceAll("\n", ",").split(",");
                for (String split : splits) {
                    deliveryFeeRawClean.append(split.trim()).append("\n");
                }
                // trim drops the newline appended after the last entry.
                r.deliveryFees = deliveryFeeRawClean.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
                r.deliveryFees = "";
            }
            r.deliveryDescription = JsonUtils.getString(jsonObject, "DeliveryDescription");
            r.deliveryTimeDescription = JsonUtils.getString(jsonObject, "DeliveryTimeDescription");
            r.reservationEnabled = jsonObject.optBoolean("ReservationEnable", false);
            r.reservationMinimumCustomerNumber = jsonObject.optInt("ReservationMinimumCustomerNumber", -1);
            r.reservationNote = JsonUtils.getString(jsonObject, "ReservationNote");
            r.allowPayByCash = jsonObject.optBoolean("AllowPayByCash", false);
            r.allowPayByCreditCard = jsonObject.optBoolean("AllowPayByCreditCard", false);
            r.creditCardAddressNumberRequired = jsonObject.optBoolean("CreditCardAddressNumberRequired", false);
            r.creditCardAllowVisa = jsonObject.optBoolean("CreditCardAllowVisa", false);
            r.creditCardAllowMaster = jsonObject.optBoolean("CreditCardAllowMaster", false);
            r.creditCardAllowAmericanExpress = jsonObject.optBoolean("CreditCardAllowAmericanExpress", false);
            r.creditCardAllowDiscover = jsonObject.optBoolean("CreditCardAllowDiscover", false);
            r.pickupForcePayAtRestaurant = jsonObject.optBoolean("PickupForcePayAtRestaurant", false);
            r.deliveryForcePayDriver = jsonObject.optBoolean("DeliveryForcePayDriver", false);
            r.creditCardRequirement = JsonUtils.getString(jsonObject, "CreditCardRequirement");
            r.creditCardProcessingMessage = JsonUtils.getString(jsonObject, "CreditCardProcessingMessage");
            r.storeMessage = JsonUtils.getString(jsonObject, "StoreMessage");
            r.haveYelpReview = jsonObject.optBoolean("HaveYelpReview", false);
            r.allowCustomerInputTip = jsonObject.optBoolean("AllowCustomerInputTip", false);
            r.cuisineNameList = JsonUtils.getString(jsonObject, "CuisineNameList");
            r.surchargeText = JsonUtils.getString(jsonObject, "SurchargeText");
            r.creditCardProcessingFeeText = JsonUtils.getString(jsonObject, "CreditCardProcessingFeeText");
            r.creditCardPaymentHasProcessingFee = jsonObject.optBoolean("CreditCardPaymentHasProcessingFee", false);
            r.haveDiscount = jsonObject.optBoolean("HaveDiscount", false);
            r.businessIsOpen = jsonObject.optBoolean("BusinessIsOpen", false);
            r.storeClosedMessage = JsonUtils.getString(jsonObject, "StoreClosedMessage");
            r.deliveryIsOpen = jsonObject.optBoolean("DeliveryIsOpen", true);
            r.deliveryClosedMessage = JsonUtils.getString(jsonObject, "DeliveryClosedMessage");
            r.distance = jsonObject.optDouble("Distance", -1);
            r.allowOrderWhenNotOpen = jsonObject.optBoolean("AllowOrderWhenNotOpen", false);
            r.nextOpeningTime = jsonObject.optInt("NextOpeningTime", -1);
            r.nextClosingTime = jsonObject.optInt("NextClosingTime", -1);
            r.ratingValue = (float) jsonObject.optDouble("RatingValue", -1);
            r.ratingCount = jsonObject.optInt("RatingCount", -1);
            r.allowReviews = jsonObject.optBoolean("AllowReviews", false);
            r.allowCouponsBanner = jsonObject.optBoolean("AllowCouponsBanner", false);
            r.defaultPaymentTypeId = jsonObject.optInt("DefaultPaymentTypeID", -1);
            r.mobilePayEnabled = jsonObject.optBoolean("MobilePayEnabled", false);
            r.payPalEnabled = jsonObject.optBoolean("PayPalEnabled", false);
            // optJSONArray yields null when the key is absent or not an array, and that null is
            // passed to parseHours as is.
            r.openingHours = OpenHours.parseHours(jsonObject.optJSONArray("OpeningHourInfo"));
        }
        return r;
    }

    // *********************************************************************************************************************
    // Logic
    // *********************************************************************************************************************

    public String getPaymentTypesText() {
        // Lists names in a fixed order: Cash, then Visa, MasterCard, AmericanExpress and Discover.
        // Card names appear only when allowPayByCreditCard is set. For example, cash plus Visa
        // gives "Cash, Visa", and no enabled option gives "".
        StringBuilder types = new StringBuilder();
        if (allowsCashPickup() || allowsCashDelivery()) {
            types.append("Cash, ");
        }
        if (allowPayByCreditCard) {
            if (creditCardAllowVisa) {
                types.append("Visa, ");
            }
            if (creditCardAllowMaster) {
                types.append("MasterCard, ");
            }
            if (creditCardAllowAmericanExpress) {
                types.append("AmericanExpress, ");
            }
            if (creditCardAllowDiscover) {
                types.append("Discover, ");
            }
        }
        // The trim leaves a trailing "," after the last name, which is passed to StringUtils.removeEnd together with
        // ",".
        String result = types.toString().trim();
        result = StringUtils.removeEnd(result, ",");
        return result;
    }

    /**
     * Tests the brands in order Visa, MasterCard, American Express, Discover, and the first
     * CardTypes match decides, returning that brand's allow flag. An unmatched value returns
     * false. allowPayByCreditCard is not consulted here.
     */
    public boolean acceptsCardBrand(String mask) {
        return CardTypes.isVisa(mask)
                ? creditCardAllowVisa
                : CardTypes.isMasterCard(mask)
                ? creditCardAllowMaster
                : CardTypes.isAmericanExpress(mask)
                ? creditCardAllowAmericanExpress
                : CardTypes.isDiscover(mask)
                ? creditCardAllowDiscover
                : false;
    }

    /**
     * Also used by getPaymentTypesText to decide whether "Cash" is listed.
     */
    public boolean allowsCashPickup() {
        return allowPayByCash || pickupForcePayAtRestaurant;
    }

    /**
     * Mirrors allowsCashPickup, but uses the driver-payment flag for delivery.
     */
    public boolean allowsCashDelivery() {
        return allowPayByCash || deliveryForcePayDriver;
    }

    // *********************************************************************************************************************
    // Getters
    // *********************************************************************************************************************

    public long getBusinessEntityId() {
        return businessEntityId;
    }

    public String getBusinessEntityGuid() {
        return businessEntityGuid;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getOnlineOrderUrl() {
        return onlineOrderUrl;
    }

    public boolean isOnlineOrderingEnabled() {
        return onlineOrderingEnabled;
    }

    public String getAddress() {
        return address;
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

    /**
     * Returns either the 10-character joined number or "" when any part had the wrong length.
     */
    public String getPhone() {
        return phone;
    }

    public boolean isTakeOutOrderEnabled() {
        return takeOutOrderEnabled;
    }

    public boolean isDeliveryOrderEnabled() {
        return deliveryOrderEnabled;
    }

    public BigDecimal getDeliveryOrderMinimumAmount() {
        return deliveryOrderMinimumAmount;
    }

    public String getDeliveryChargeText() {
        return deliveryChargeText;
    }

    public BigDecimal getDeliveryDefaultDeliveryFee() {
        return deliveryDefaultDeliveryFee;
    }

    public boolean hasMultipleDeliveryFees() {
        return deliveryHasMultipleFees;
    }

    /**
     * Returns the line-per-entry form built in fromJson, or "" if the raw text could not be
     * processed.
     */
    public String getDeliveryFees() {
        return deliveryFees;
    }

    public String getDeliveryDescription() {
        return deliveryDescription;
    }

    public String getDeliveryTimeDescription() {
        return deliveryTimeDescription;
    }

    public boolean isReservationEnabled() {
        return reservationEnabled;
    }

    /**
     * Returns -1 when the key was missing.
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

    public boolean isAllowCustomerInputTip() {
        return allowCustomerInputTip;
    }

    public String getCuisineNameList() {
        return cuisineNameList;
    }

    public String getSurchargeText() {
        return surchargeText;
    }

    public String getCreditCardProcessingFeeText() {
        return creditCardProcessingFeeText;
    }

    public boolean hasDiscount() {
        return haveDiscount;
    }

    public boolean isBusinessOpen() {
        return businessIsOpen;
    }

    public String getStoreClosedMessage() {
        return storeClosedMessage;
    }

    public boolean isDeliveryOpen() {
        return deliveryIsOpen;
    }

    public String getDeliveryClosedMessage() {
        return deliveryClosedMessage;
    }

    public boolean isAllowOrderWhenNotOpen() {
        return allowOrderWhenNotOpen;
    }

    /**
     * Returns -1 when the key was missing or not a number.
     */
    public int getNextOpeningTime() {
        return nextOpeningTime;
    }

    /**
     * The value is read as a double and narrowed to float, and it is -1 when missing.
     */
    public float getRatingValue() {
        return ratingValue;
    }

    /**
     * Returns -1 when the key was missing, so it cannot be read as zero ratings.
     */
    public int getRatingCount() {
        return ratingCount;
    }

    public boolean isAllowReviews() {
        return allowReviews;
    }

    public boolean isAllowCouponsBanner() {
        return allowCouponsBanner;
    }

    /**
     * Returns -1 when the key was missing.
     */
    public int getDefaultPaymentTypeId() {
        return defaultPaymentTypeId;
    }

    public boolean isMobilePayEnabled() {
        return mobilePayEnabled;
    }

    public boolean isPayPalEnabled() {
        return payPalEnabled;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this restaurant's
     * hours.
     */
    public ArrayList<ArrayList<OpenHours>> getOpeningHours() {
        return openingHours;
    }
}
