/*
 * Holds a saved customer credit card as the JSON payload describes it: only the BIN and last four
 * digits of the number, the card type, the cardholder and billing address, the expiry and a
 * Braintree token. parseList builds cards from a JSON array and drops inactive ones, copyOf makes
 * a field-by-field duplicate, and getDisplayNumber and getMaskedNumber derive printable forms of
 * the number. The CVV is never read from JSON and is set only through setCvv. The billing address
 * fields can be changed after parsing.
 */
package com.galtadex.model;

import com.galtadex.util.CardTypes;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerCreditCard implements Serializable {
	private static final String TAG = CustomerCreditCard.class.getSimpleName();
	/**
	 * Reads timestamps of the form yyyy-MM-ddTHH:mm:ss with no zone, so they are taken in the
	 * default time zone.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	/**
	 * Copies all nineteen fields, including the CVV and any billing address changed through the
	 * setters. The two Date fields are copied by reference.
	 */
	public static CustomerCreditCard copyOf(CustomerCreditCard source) {
		if (source != null) {
			CustomerCreditCard obj = new CustomerCreditCard();
			obj.customerCreditCardID = source.customerCreditCardID;
			obj.customerID = source.customerID;
			obj.useCount = source.useCount;
			obj.binNumber = source.binNumber;
			obj.last4 = source.last4;
			obj.creditCardTypeID = source.creditCardTypeID;
			obj.cardholderName = source.cardholderName;
			obj.cardAddress = source.cardAddress;
			obj.cardAptUnitSuite = source.cardAptUnitSuite;
			obj.cardCity = source.cardCity;
			obj.cardState = source.cardState;
			obj.cardZipcode = source.cardZipcode;
			obj.expireMonth = source.expireMonth;
			obj.expireYear = source.expireYear;
			obj.braintreeToken = source.braintreeToken;
			obj.isActive = source.isActive;
			obj.addDateTime = source.addDateTime;
			obj.deleteDateTime = source.deleteDateTime;
			obj.cvv = source.cvv;
			return obj;
		}
		return null;
	}
	
	public static ArrayList<CustomerCreditCard> parseList(JSONArray jsonArr) {
		ArrayList<CustomerCreditCard> objs = new ArrayList<>();
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				CustomerCreditCard obj = parse(jsonArr.optJSONObject(i));
				if (obj != null) {
					// Cards flagged inactive are left out, so the result holds only active cards.
					// A card without an IsActive key counts as active.
					if (obj.isActive)// only add if card is active
						objs.add(obj);
				}
			}
		}
		return objs;
	}
	
	private static CustomerCreditCard parse(JSONObject json) {
		if (json != null) {
			CustomerCreditCard obj = new CustomerCreditCard();
			obj.customerCreditCardID = json.optInt("CustomerCreditCardID", -1);
			obj.customerID = json.optInt("CustomerID", -1);
			obj.useCount = json.optInt("UseCount", 0);
			obj.binNumber = JsonUtils.getString(json, "BinNumber");
			obj.last4 = JsonUtils.getString(json, "Last4");
			obj.creditCardTypeID = json.optInt("CreditCardTypeID", -1);
			obj.cardholderName = JsonUtils.getString(json, "CardholderName");
			obj.cardAddress = JsonUtils.getString(json, "CardAddress");
			obj.cardAptUnitSuite = JsonUtils.getString(json, "CardAptUnitSuite");
			obj.cardCity = JsonUtils.getString(json, "CardCity");
			obj.cardState = JsonUtils.getString(json, "CardState");
			obj.cardZipcode = JsonUtils.getString(json, "CardZipcode");
			obj.expireMonth = JsonUtils.getString(json, "ExpireMonth");
			obj.expireYear = JsonUtils.getString(json, "ExpireYear");
			obj.braintreeToken = JsonUtils.getString(json, "BraintreeToken");
			obj.isActive = json.optBoolean("IsActive", true);
			try {
				// A missing or malformed timestamp leaves the date null and only logs the
				// exception, so parsing of the card continues.
				obj.addDateTime = DATE_FORMAT.parse(JsonUtils.getString(json, "AddDateTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				obj.deleteDateTime = DATE_FORMAT.parse(JsonUtils.getString(json, "DeleteDateTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The CVV is not part of the payload; it starts empty and is filled by setCvv.
			obj.cvv = "";
			return obj;
		}
		return null;
	}
	
	/**
	 * Combines the type name that CardTypes gives for creditCardTypeID with the last four digits,
	 * through CardTypes.formatMaskedCard.
	 */
	public String getDisplayNumber() {
		
		//get card type name from selected card type id
		String typeName = CardTypes.getCardTypeName(creditCardTypeID);
		
		//build display string with card type name and last four digits
		String display = CardTypes.formatMaskedCard(typeName, last4);
		
		return display;
	}
	
	/*
	 * Builds a card number from the 6 digit BIN number and the last four
	 * digits, with the middle digits masked.
	 */
	public String getMaskedNumber() {
		
		// Both parts must have their exact lengths; otherwise an empty string is returned instead
		// of a partial number.
		if (binNumber != null
				&& binNumber.length() == 6
				&& last4 != null
				&& last4.length() == 4) {
			
			int amexCardType = 3;
			// Length is 6 BIN digits + 6 filler + 4 last digits = 16. For card type 3 the filler
			// drops to 5, giving 15 digits.
			int middledigits = 6;//16 digit card numbers
			if (creditCardTypeID == amexCardType)
				middledigits = 5;//amex card numbers have 15 digits
			
			return binNumber + EmailValidator.fillerDigits(middledigits) + last4;
		}
		
		return "";
	}

	// attributes --------------------------------------------------------------
	
	private int customerCreditCardID;
	private int customerID;
	private int useCount;// how many times the card was used
	
	private String binNumber;// first six digits of card
	private String last4;// last 4 digits of card
	
	private int creditCardTypeID;// Amex, Visa, MC
	private String cardholderName;
		
	/**
	 * Set from IsActive, defaulting to true; parseList uses it to filter cards.
	 */
	private boolean isActive;
	private Date addDateTime;
	
	private Date deleteDateTime;
	private String cvv;
	
	private String expireMonth;
	private String expireYear;
	private String braintreeToken;
	
	private String cardAddress;
	private String cardAptUnitSuite;
	private String cardCity;
	private String cardState;
	private String cardZipcode;
	
	private CustomerCreditCard() {
	}
	
	public int getCustomerCreditCardID() {
		return customerCreditCardID;
	}
	
	public String getBinNumber() {
		return binNumber;
	}
	
	public String getLast4() {
		return last4;
	}
	
	public int getCreditCardTypeID() {
		return creditCardTypeID;
	}
	
	public String getCardholderName() {
		return cardholderName;
	}
	
	public String getCardAddress() {
		return cardAddress;
	}
	
	public String getCardAptUnitSuite() {
		return cardAptUnitSuite;
	}
	
	public String getCardCity() {
		return cardCity;
	}
	
	public String getCardState() {
		return cardState;
	}
	
	public String getCardZipcode() {
		return cardZipcode;
	}
	
	public String getExpireMonth() {
		return expireMonth;
	}
	
	public String getExpireYear() {
		return expireYear;
	}
	
	public String getBraintreeToken() {
		return braintreeToken;
	}
	
	public String getCvv() {
		return cvv;
	}
	
	/**
	 * The only way the CVV gets a value after parsing; copyOf carries it over.
	 */
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}
	
	/**
	 * These setters let a card's billing address be edited after it is parsed.
	 */
	public void setCardAddress(String cardAddress) {
		this.cardAddress = cardAddress;
	}
	
	public void setCardAptUnitSuite(String cardAptUnitSuite) {
		this.cardAptUnitSuite = cardAptUnitSuite;
	}
	
	public void setCardCity(String cardCity) {
		this.cardCity = cardCity;
	}
	
	public void setCardState(String cardState) {
		this.cardState = cardState;
	}
	
	public void setCardZipcode(String cardZipcode) {
		this.cardZipcode = cardZipcode;
	}
	
}
