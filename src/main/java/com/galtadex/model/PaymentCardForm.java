/*
 * Holds the values of a payment card entry form as strings, with a flag for forms filled from a
 * saved user card. Since the constructor is private, forms come from empty, fromCard or copy and
 * are then edited through setters. The expiry is kept as one MMYY string, and getExpirationMonth
 * and getExpirationYear split it. isEmpty tells whether any text field holds a non-blank value.
 */
package com.galtadex.model;

import java.io.Serializable;

public class PaymentCardForm implements Serializable {
	private static final String TAG = PaymentCardForm.class.getSimpleName();
	
	public static PaymentCardForm empty() {
		// Every text field starts as an empty string rather than null, and stored stays false.
		PaymentCardForm obj = new PaymentCardForm();
		obj.number = "";
		obj.expirationDate = "";
		obj.cvv = "";
		obj.holder = "";
		obj.billingAddress = "";
		obj.billingAptUnitSuite = "";
		obj.billingCity = "";
		obj.billingState = "";
		obj.billingZipcode = "";
		return obj;
	}
	
	/**
	 * Build form entry from user card. Number, holder and billing zip code are
	 * taken from the card; expiration date, cvv and the other billing fields
	 * are left empty.
	 */
	public static PaymentCardForm fromCard(UserCreditCard card) {
		if (card != null) {
			PaymentCardForm obj = new PaymentCardForm();
			obj.number = card.getNumber();
			obj.expirationDate = "";
			obj.cvv = "";
			obj.holder = card.getHolder();
			obj.billingAddress = "";
			obj.billingAptUnitSuite = "";
			obj.billingCity = "";
			obj.billingState = "";
			obj.billingZipcode = card.getBillingZipcode();
			// Marks the form as filled from a saved card, so isStored returns true; empty leaves
			// it false.
			obj.stored = true;
			return obj;
		}
		return null;
	}
	
	/**
	 * Copies all ten fields, including stored, into a new form; a null form gives null.
	 */
	public static PaymentCardForm copy(PaymentCardForm form) {
		if (form != null) {
			PaymentCardForm obj = new PaymentCardForm();
			obj.holder = form.holder;
			obj.number = form.number;
			obj.cvv = form.cvv;
			obj.expirationDate = form.expirationDate;
			obj.billingAddress = form.billingAddress;
			obj.billingAptUnitSuite = form.billingAptUnitSuite;
			obj.billingCity = form.billingCity;
			obj.billingState = form.billingState;
			obj.billingZipcode = form.billingZipcode;
			obj.stored = form.stored;
			return obj;
		}
		return null;
	}
	
	/**
	 * Takes the first two characters of the MMYY string. A non-blank expiry shorter than two
	 * characters throws inside the try and yields an empty string.
	 */
	public String getExpirationMonth() {
		try {
			if (expirationDate != null
					&& expirationDate.trim()
							.length() > 0)
				return expirationDate.substring(0, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Takes characters two and three of MMYY. With fewer than four characters the exception is
	 * logged and an empty string is returned; characters past the fourth are ignored.
	 */
	public String getExpirationYear() {
		try {
			if (expirationDate != null
					&& expirationDate.trim()
							.length() > 0)
				return expirationDate.substring(2, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns true if there are no values set to this object. NOTE: The way it
	 * is designed now, all attributes of this class are strings. If you add
	 * other attributes that aren't strings, please revisit this implementation.
	 */
	/** True for a form filled from a saved card. */
	public boolean isStored() {
		return stored;
	}

	/**
	 * Checks only the nine text fields, and whitespace-only values count as empty. stored does not
	 * affect the result, so a form from fromCard whose card values are blank counts as empty.
	 */
	public boolean isEmpty() {
		//any usable values ?
		if (holder != null
				&& holder.trim()
						.length() > 0)
			return false;
		if (number != null
				&& number.trim()
						.length() > 0)
			return false;
		if (expirationDate != null
				&& expirationDate.trim()
						.length() > 0)
			return false;
		if (cvv != null
				&& cvv.trim()
						.length() > 0)
			return false;
		if (billingAddress != null
				&& billingAddress.trim()
						.length() > 0)
			return false;
		if (billingAptUnitSuite != null
				&& billingAptUnitSuite.trim()
						.length() > 0)
			return false;
		if (billingCity != null
				&& billingCity.trim()
						.length() > 0)
			return false;
		if (billingState != null
				&& billingState.trim()
						.length() > 0)
			return false;
		if (billingZipcode != null
				&& billingZipcode.trim()
						.length() > 0)
			return false;
		
		return true;
	}
	
	// attributes --------------------------------------------------------------
	
	private String holder;
	private String number;
	private String cvv;
	/**
	 * Four characters, the month followed by a two-digit year, as the expiry getters read it.
	 */
	private String expirationDate;//MMYY
	private String billingAddress;
	private String billingAptUnitSuite;
	private String billingCity;
	private String billingState;
	private String billingZipcode;
	/**
	 * False unless set by fromCard or carried over by copy; no setter changes it.
	 */
	private boolean stored;
	
	private PaymentCardForm() {
	}
	
	public String getHolder() {
		return holder;
	}
	
	public void setHolder(String holder) {
		this.holder = holder;
	}
	
	public String getNumber() {
		return number;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getCvv() {
		return cvv;
	}
	
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}
	
	public String getExpirationDate() {
		return expirationDate;
	}
	
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	public String getBillingAddress() {
		return billingAddress;
	}
	
	public void setBillingAddress(String billingAddress) {
		this.billingAddress = billingAddress;
	}
	
	public String getBillingAptUnitSuite() {
		return billingAptUnitSuite;
	}
	
	public void setBillingAptUnitSuite(String billingAptUnitSuite) {
		this.billingAptUnitSuite = billingAptUnitSuite;
	}
	
	public String getBillingCity() {
		return billingCity;
	}
	
	public void setBillingCity(String billingCity) {
		this.billingCity = billingCity;
	}
	
	public String getBillingState() {
		return billingState;
	}
	
	public void setBillingState(String billingState) {
		this.billingState = billingState;
	}
	
	public String getBillingZipcode() {
		return billingZipcode;
	}
	
	public void setBillingZipcode(String billingZipcode) {
		this.billingZipcode = billingZipcode;
	}
	
}
