/*
 * Collects checkout data (contact details, the order note, card or wallet payment data and the
 * requested order time) and serializes it into the order request JSON. createDefault prefills the
 * name and phone from App.getInstance().user and the reviews flag from the ShoppingCart
 * restaurant. prefillContactInfo later fills only fields that are still blank or invalid. toJson
 * reads the ShoppingCart's order info and restaurant and picks one of six payment branches from
 * ccPaymentMode and the data present. The contact setters and prefillContactInfo also call
 * OrderCart.restoreFromSession after updating state.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.ChannelStorage;
import com.galtadex.core.InstallSource;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.util.BraintreeUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PhoneUtils;
import com.braintreepayments.api.models.GooglePaymentCardNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.braintreepayments.api.models.VisaCheckoutAddress;
import com.braintreepayments.api.models.VisaCheckoutNonce;
import com.pelvinex.checkout.Profile;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderPayment implements Serializable {
	private static final String TAG = OrderPayment.class.getSimpleName();

	private PaymentSettings paymentInfo;


	private String firstName;
	private String lastName;
	/**
	 * setPhoneNumber accepts any string; only prefillContactInfo and hasRequiredContactInfo
	 * validate it.
	 */
	private String phoneNumber;
	private String specialInstructions;



	/**
	 * Selects which branch of toJson supplies the card fields: CLASSIC uses a typed or saved card,
	 * and the other three use paymentMethodNonce.
	 */
	public enum CreditCardPaymentMode {
		CLASSIC,
		GOOGLE_PAYMENT,
		PAY_PAL,
		SRC,
	}

	/**
	 * Copied once from the restaurant in createDefault; no setter changes it.
	 */
	private boolean allowReviews;
	/**
	 * Typed card details. In classic mode toJson prefers these over customerCreditCard whenever
	 * they are non-empty.
	 */
	private PaymentCardForm creditCard;
	/**
	 * isClassicPaymentMode treats a null mode as CLASSIC.
	 */
	private CreditCardPaymentMode ccPaymentMode;
	/**
	 * The three wallet branches of toJson require this. If it is null those branches are skipped,
	 * and because the mode is not classic, every card field goes out blank.
	 */
	private PaymentMethodNonce paymentMethodNonce;

	private CustomerCreditCard customerCreditCard;
	/**
	 * Sent as DeviceData, or as an empty string when null.
	 */
	private String deviceData;

	/**
	 * Not read by toJson; createDefault clears it.
	 */
	private Profile srcProfile;

	/**
	 * Sent unchanged as BypassDuplicateOrderCheck; createDefault resets it to false.
	 */
	private boolean bypassDuplicateOrderCheck;

	// Order time picked on the order details screen: ASAP, or a day and an HHMM time (-1 = none).
	private boolean asap;
	/**
	 * toJson does not write these; callers read them through the getters.
	 */
	private OrderDateTime requestDay;
	private int requestHour = -1;

	private OrderPayment() {

	}

	/**
	 * Names that are blank on the user stay empty strings. The phone is the first of user phone
	 * one and phone two that PhoneUtils.isValidPhone accepts, else empty. The card starts as
	 * PaymentCardForm.empty() in CLASSIC mode, with no nonce, saved card or profile.
	 */
	public static OrderPayment createDefault() {
		OrderPayment orderPayment = new OrderPayment();

		orderPayment.firstName = "";
		orderPayment.lastName = "";
		// A name made only of spaces is not copied, so the field stays empty.
		if (App.getInstance().user != null
			&& App.getInstance().user.getFirstName() != null
			&& App.getInstance().user.getFirstName().trim().length() > 0) {

			orderPayment.firstName = App.getInstance().user.getFirstName();
		}

		if (App.getInstance().user != null
			&& App.getInstance().user.getLastName() != null
			&& App.getInstance().user.getLastName().trim().length() > 0) {

			orderPayment.lastName = App.getInstance().user.getLastName();
		}
		orderPayment.phoneNumber = "";
		if (App.getInstance().user != null) {
			String phoneNumberOne = App.getInstance().user.getPhoneNumber1();
			String phoneNumberTwo = App.getInstance().user.getPhoneNumber2();

			if (phoneNumberOne != null && PhoneUtils.isValidPhone(phoneNumberOne)) {
				orderPayment.phoneNumber = phoneNumberOne;
			} else
			if (phoneNumberTwo != null && PhoneUtils.isValidPhone(phoneNumberTwo)) {
				orderPayment.phoneNumber = phoneNumberTwo;
			}
		}
		orderPayment.creditCard = PaymentCardForm.empty();
		orderPayment.customerCreditCard = null;
		orderPayment.ccPaymentMode = CreditCardPaymentMode.CLASSIC;
		orderPayment.paymentMethodNonce = null;
		orderPayment.specialInstructions = "";
		orderPayment.bypassDuplicateOrderCheck = false;

		// allowReviews falls back to false when the cart has no business entity or restaurant yet.
		if (ShoppingCart.getInstance().getBusinessEntity() != null
			&& ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null) {

			orderPayment.allowReviews = ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isAllowReviews();
		} else {
			orderPayment.allowReviews = false;
		}

		orderPayment.srcProfile = null;

		return orderPayment;
	}

	/**
	 * A field is overwritten only when it is blank, or for the phone when it fails validation, so
	 * values the user typed are kept. If the user has no usable value, the field keeps what it
	 * had. For example, a stored phone that isValidPhone rejects is replaced by the first valid
	 * user phone, or left as is if neither is valid.
	 */
	public void prefillContactInfo() {
		if (firstName == null
			|| firstName.trim().length() == 0) {

			if (App.getInstance().user != null
				&& App.getInstance().user.getFirstName() != null
				&& App.getInstance().user.getFirstName().trim().length() > 0) {

				firstName = App.getInstance().user.getFirstName();
			}
		}

		if (lastName == null
			|| lastName.trim().length() == 0) {

			if (App.getInstance().user != null
				&& App.getInstance().user.getLastName() != null
				&& App.getInstance().user.getLastName().trim().length() > 0) {

				lastName = App.getInstance().user.getLastName();
			}
		}

		if (phoneNumber == null
			|| !PhoneUtils.isValidPhone(phoneNumber)) {
			if (App.getInstance().user != null) {
				String phoneNumberOne = App.getInstance().user.getPhoneNumber1();
				String phoneNumberTwo = App.getInstance().user.getPhoneNumber2();

				if (phoneNumberOne != null && PhoneUtils.isValidPhone(phoneNumberOne)) {
					phoneNumber = phoneNumberOne;
				}
				else if (phoneNumberTwo != null && PhoneUtils.isValidPhone(phoneNumberTwo)) {
					phoneNumber = phoneNumberTwo;
				}
			}
		}


		OrderCart.restoreFromSession();
	}

	/**
	 * Always returns an object. If an exception is thrown partway, it is printed and the keys put
	 * so far are returned. Contact, note, payment type and device data come first, then one set of
	 * card keys, then app, device, channel and install source.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();

		try {

			// Kept in a local, so blanking it for the request leaves the stored note unchanged.
			String $specialInstructions = specialInstructions;
			BusinessEntity businessEntity = ShoppingCart.getInstance().getBusinessEntity();
			// the order note is not sent when the business has it turned off
			if (businessEntity != null && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isDisableOrderInstructions()) {
				$specialInstructions = "";
			}

			jsonObject.put("FirstName", firstName);
			jsonObject.put("LastName", lastName);
			jsonObject.put("PhoneNumber", phoneNumber);
			jsonObject.put("OrderNote", $specialInstructions);

			jsonObject.put("IsSaveOrderNote", false);

			jsonObject.put("PaymentTypeID", ShoppingCart.getInstance().getOrderInfo().getPaymentTypeID());

			jsonObject.put("DeviceData", deviceData != null? deviceData : "");

			// Branches are tried in order, and only the first match writes card keys. The wallet
			// branches need card payment, their mode and a nonce. Otherwise classic mode with a
			// non-empty typed card wins over a saved card, and anything else sends every card key
			// as an empty string.
			if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isGooglePaymentMode() && paymentMethodNonce != null) {
				String $creditCardHolder = "";
				String $creditCardNumber = "";
				String $creditCardExpireMonth = "";
				String $creditCardExpireYear = "";
				String $creditCardCVV = "";

				String $creditCardAddress = "";
				String $creditCardApartmentUnit = "";
				String $creditCardCity = "";
				String $creditCardState = "";
				String $creditCardZipcode = "";

				// The nonce string goes out as PaymentMethodNonce, and CreditCardNumber carries
				// only the masked label from BraintreeUtils. Expiry and CVV stay empty.
				String $paymentMethodNonce = paymentMethodNonce.getNonce();

				$creditCardHolder = "";
				$creditCardNumber = BraintreeUtils.getMaskedPaymentLabel(paymentMethodNonce);

				$creditCardExpireMonth = "";
				$creditCardExpireYear = "";

				$creditCardCVV = "";


				// Only a GooglePaymentCardNonce supplies a billing address here, and each null
				// address part is sent as an empty string.
				if (paymentMethodNonce instanceof GooglePaymentCardNonce) {
					PostalAddress postalAddress = ((GooglePaymentCardNonce) paymentMethodNonce).getBillingAddress();
					if (postalAddress != null) {
						$creditCardHolder = (postalAddress.getRecipientName() != null)? postalAddress.getRecipientName() : "";

						$creditCardAddress = (postalAddress.getStreetAddress() != null)? postalAddress.getStreetAddress() : "";
						$creditCardApartmentUnit = (postalAddress.getExtendedAddress() != null)? postalAddress.getExtendedAddress() : "";
						$creditCardCity = (postalAddress.getLocality() != null)? postalAddress.getLocality() : "";
						$creditCardState = (postalAddress.getRegion() != null)? postalAddress.getRegion() : "";
						$creditCardZipcode = (postalAddress.getPostalCode() != null)? postalAddress.getPostalCode() : "";
					}
				}


				jsonObject.put("CardHolder", $creditCardHolder);
				jsonObject.put("CreditCardNumber", $creditCardNumber);
				jsonObject.put("ExpireMonth", $creditCardExpireMonth);
				jsonObject.put("ExpireYear", $creditCardExpireYear);
				jsonObject.put("CardCVV", $creditCardCVV);

				jsonObject.put("CardAddress", $creditCardAddress);
				jsonObject.put("CardAptUnitSuite", $creditCardApartmentUnit);
				jsonObject.put("CardCity", $creditCardCity);
				jsonObject.put("CardState", $creditCardState);
				jsonObject.put("CardZipcode", $creditCardZipcode);

				jsonObject.put("PaymentMethodNonce", $paymentMethodNonce);

			}
			else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isPayPalPaymentMode() && paymentMethodNonce != null) {
				String $creditCardHolder = "";
				String $creditCardNumber = "";
				String $creditCardExpireMonth = "";
				String $creditCardExpireYear = "";
				String $creditCardCVV = "";

				String $creditCardAddress = "";
				String $creditCardApartmentUnit = "";
				String $creditCardCity = "";
				String $creditCardState = "";
				String $creditCardZipcode = "";

				String $paymentMethodNonce = paymentMethodNonce.getNonce();

				$creditCardHolder = "";
				$creditCardNumber = BraintreeUtils.getMaskedPaymentLabel(paymentMethodNonce);

				$creditCardExpireMonth = "";
				$creditCardExpireYear = "";

				$creditCardCVV = "";


				jsonObject.put("CardHolder", $creditCardHolder);
				jsonObject.put("CreditCardNumber", $creditCardNumber);
				jsonObject.put("ExpireMonth", $creditCardExpireMonth);
				jsonObject.put("ExpireYear", $creditCardExpireYear);
				jsonObject.put("CardCVV", $creditCardCVV);

				jsonObject.put("CardAddress", $creditCardAddress);
				jsonObject.put("CardAptUnitSuite", $creditCardApartmentUnit);
				jsonObject.put("CardCity", $creditCardCity);
				jsonObject.put("CardState", $creditCardState);
				jsonObject.put("CardZipcode", $creditCardZipcode);

				jsonObject.put("PaymentMethodNonce", $paymentMethodNonce);

			}
			else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isSrcPaymentMode() && paymentMethodNonce != null) {
				String $creditCardHolder = "";
				String $creditCardNumber = "";
				String $creditCardExpireMonth = "";
				String $creditCardExpireYear = "";
				String $creditCardCVV = "";

				String $creditCardAddress = "";
				String $creditCardApartmentUnit = "";
				String $creditCardCity = "";
				String $creditCardState = "";
				String $creditCardZipcode = "";

				String $paymentMethodNonce = paymentMethodNonce.getNonce();

				$creditCardHolder = "";
				$creditCardNumber = BraintreeUtils.getMaskedPaymentLabel(paymentMethodNonce);

				$creditCardExpireMonth = "";
				$creditCardExpireYear = "";

				$creditCardCVV = "";


				// The holder is set only when both first and last name are non-blank; each is
				// trimmed and they are joined by one space, e.g. "X " and "Y" give "X Y". If
				// either is blank, the holder is empty.
				if (paymentMethodNonce instanceof VisaCheckoutNonce) {
					VisaCheckoutAddress postalAddress = ((VisaCheckoutNonce) paymentMethodNonce).getBillingAddress();
					if (postalAddress != null) {
						$creditCardHolder = postalAddress.getFirstName() != null && postalAddress.getFirstName().trim().length() > 0
											&& postalAddress.getLastName() != null && postalAddress.getLastName().trim().length() > 0?
											postalAddress.getFirstName().trim() + " " + postalAddress.getLastName().trim() : "";

						$creditCardAddress = postalAddress.getStreetAddress() != null ? postalAddress.getStreetAddress() : "";
						$creditCardApartmentUnit = postalAddress.getExtendedAddress() != null ? postalAddress.getExtendedAddress() : "";
						$creditCardCity = postalAddress.getLocality() != null ? postalAddress.getLocality() : "";
						$creditCardState = postalAddress.getRegion() != null ? postalAddress.getRegion() : "";
						$creditCardZipcode = postalAddress.getPostalCode() != null ? postalAddress.getPostalCode() : "";
					}
				}


				jsonObject.put("CardHolder", $creditCardHolder);
				jsonObject.put("CreditCardNumber", $creditCardNumber);
				jsonObject.put("ExpireMonth", $creditCardExpireMonth);
				jsonObject.put("ExpireYear", $creditCardExpireYear);
				jsonObject.put("CardCVV", $creditCardCVV);

				jsonObject.put("CardAddress", $creditCardAddress);
				jsonObject.put("CardAptUnitSuite", $creditCardApartmentUnit);
				jsonObject.put("CardCity", $creditCardCity);
				jsonObject.put("CardState", $creditCardState);
				jsonObject.put("CardZipcode", $creditCardZipcode);

				jsonObject.put("PaymentMethodNonce", $paymentMethodNonce);

			}
			else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isClassicPaymentMode() && creditCard != null && !creditCard.isEmpty()) {
				jsonObject.put("CardHolder", creditCard.getHolder());
				jsonObject.put("CreditCardNumber", creditCard.getNumber());
				jsonObject.put("ExpireMonth", creditCard.getExpirationMonth());
				jsonObject.put("ExpireYear", creditCard.getExpirationYear());
				jsonObject.put("CardCVV", creditCard.getCvv());

				jsonObject.put("CardAddress", creditCard.getBillingAddress());
				jsonObject.put("CardAptUnitSuite", creditCard.getBillingAptUnitSuite());
				jsonObject.put("CardCity", creditCard.getBillingCity());
				jsonObject.put("CardState", creditCard.getBillingState());
				jsonObject.put("CardZipcode", creditCard.getBillingZipcode());

				jsonObject.put("PaymentMethodNonce", "");
			}
			else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isClassicPaymentMode() && customerCreditCard != null) {
				jsonObject.put("CardHolder", customerCreditCard.getCardholderName());
				jsonObject.put("CreditCardNumber", customerCreditCard.getMaskedNumber());
				jsonObject.put("ExpireMonth", customerCreditCard.getExpireMonth());
				jsonObject.put("ExpireYear", customerCreditCard.getExpireYear());
				jsonObject.put("CardCVV", customerCreditCard.getCvv());

				jsonObject.put("CardAddress", customerCreditCard.getCardAddress());
				jsonObject.put("CardAptUnitSuite", customerCreditCard.getCardAptUnitSuite());
				jsonObject.put("CardCity", customerCreditCard.getCardCity());
				jsonObject.put("CardState", customerCreditCard.getCardState());
				jsonObject.put("CardZipcode", customerCreditCard.getCardZipcode());

				jsonObject.put("PaymentMethodNonce", customerCreditCard.getBraintreeToken());
			}
			else {
				jsonObject.put("CardHolder", "");
				jsonObject.put("CreditCardNumber", "");
				jsonObject.put("ExpireMonth", "");
				jsonObject.put("ExpireYear", "");
				jsonObject.put("CardCVV", "");

				jsonObject.put("CardAddress", "");
				jsonObject.put("CardAptUnitSuite", "");
				jsonObject.put("CardCity", "");
				jsonObject.put("CardState", "");
				jsonObject.put("CardZipcode", "");

				jsonObject.put("PaymentMethodNonce", "");
			}
			jsonObject.put("AppTypeID", DeviceInfo.getAppTypeId());
			jsonObject.put("MobileDeviceID", BusinessEntityUtils.getMobileDeviceId());
			// SourceName falls back to an empty string when no channel is stored.
			String $channel = ChannelStorage.loadChannel();
			if ($channel != null) {
				jsonObject.put("SourceName", $channel);
			} else {
				jsonObject.put("SourceName", "");
			}
			jsonObject.put("RegisterSource", InstallSource.getInstallationSource());

			jsonObject.put("BypassDuplicateOrderCheck", bypassDuplicateOrderCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
		OrderCart.restoreFromSession();
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
		OrderCart.restoreFromSession();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		OrderCart.restoreFromSession();
	}


	public String getSpecialInstructions() {
		return specialInstructions;
	}

	public void setSpecialInstructions(String specialInstructions) {
		this.specialInstructions = specialInstructions;
		OrderCart.restoreFromSession();
	}

	public boolean isAsap() {
		return asap;
	}

	public void setAsap(boolean asap) {
		this.asap = asap;
	}

	public OrderDateTime getRequestDay() {
		return requestDay;
	}

	public void setRequestDay(OrderDateTime requestDay) {
		this.requestDay = requestDay;
	}

	public int getRequestHour() {
		return requestHour;
	}

	public void setRequestHour(int requestHour) {
		this.requestHour = requestHour;
	}

	public PaymentCardForm getCreditCard() {
		return creditCard;
	}

	/**
	 * True only for a non-null, non-empty typed card; a saved customerCreditCard does not count.
	 */
	public boolean hasCreditCard() {
		return creditCard != null && !creditCard.isEmpty();
	}

	public void setCreditCard(PaymentCardForm creditCard) {
		this.creditCard = creditCard;
	}

	public CustomerCreditCard getCustomerCreditCard() {
		return customerCreditCard;
	}

	public void setCustomerCreditCard(CustomerCreditCard customerCreditCard) {
		this.customerCreditCard = customerCreditCard;
	}

	/**
	 * Also true while no mode has been set, which sends toJson down its classic branches.
	 */
	public boolean isClassicPaymentMode() {
		return ccPaymentMode == null || ccPaymentMode == CreditCardPaymentMode.CLASSIC;
	}

	public boolean isGooglePaymentMode() {
		return ccPaymentMode == CreditCardPaymentMode.GOOGLE_PAYMENT;
	}

	public boolean isPayPalPaymentMode() {
		return ccPaymentMode == CreditCardPaymentMode.PAY_PAL;
	}

	public boolean isSrcPaymentMode() {
		return ccPaymentMode == CreditCardPaymentMode.SRC;
	}

	/**
	 * Changing the mode does not clear paymentMethodNonce or either card; toJson chooses among
	 * them by mode.
	 */
	public void setCcPaymentMode(CreditCardPaymentMode ccPaymentMode) {
		this.ccPaymentMode = ccPaymentMode;
	}

	public PaymentMethodNonce getPaymentMethodNonce() {
		return paymentMethodNonce;
	}

	public void setPaymentMethodNonce(PaymentMethodNonce paymentMethodNonce) {
		this.paymentMethodNonce = paymentMethodNonce;
	}

	public void setDeviceData(String deviceData) {
		this.deviceData = deviceData;
	}

	public boolean isAllowReviews() {
		return allowReviews;
	}

	public PaymentSettings getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentSettings paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public Profile getSrcProfile() {
		return srcProfile;
	}

	public void setSrcProfile(Profile srcProfile) {
		this.srcProfile = srcProfile;
	}

	public void setBypassDuplicateOrderCheck(boolean bypassDuplicateOrderCheck) {
		this.bypassDuplicateOrderCheck = bypassDuplicateOrderCheck;
	}

	/**
	 * Applies the same tests that prefillContactInfo uses to decide what to fill: non-blank names
	 * and a phone that PhoneUtils.isValidPhone accepts.
	 */
	public boolean hasRequiredContactInfo() {
		return firstName != null && firstName.trim().length() > 0
			   && lastName != null && lastName.trim().length() > 0
			   && phoneNumber != null && PhoneUtils.isValidPhone(phoneNumber);
	}
}
