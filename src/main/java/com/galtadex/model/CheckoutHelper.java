/*
 * Holds the customer name, phone, payment choice and order timing gathered during checkout, and
 * turns them into the JSON body of the order request. create seeds a new object from the user held
 * by App and from the restaurant in the ShoppingCart singleton. refreshFromApp later fills a
 * still-blank name or an invalid phone from the same user. toJson reads the cart's order info to
 * decide which payment fields carry values. The name, phone and note setters and refreshFromApp
 * call RestorableShoppingCart.captureFromShoppingCart, while the other setters change only the
 * in-memory fields.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.core.ChannelStorage;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.BraintreeUtils;
import com.galtadex.util.EmailValidator;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import com.galtadex.util.PhoneUtils;
import com.galtadex.core.BusinessEntityUtils;

/**
 * This class is responsible for storing the information needed at checkout.
 * Personal information:
 *      - firstName
 *      - lastName
 *      - phoneNumber
 *      - creditCard (number, cvv, exp, billing info)
 *
 * Order details:
 *      - order note
 *      - asap (request time)
 */
public class CheckoutHelper implements Serializable {

    private static final String TAG = CheckoutHelper.class.getSimpleName();

    /**
     * Selects which branch of toJson fills the payment fields; isClassicPayment treats a null mode
     * as CLASSIC.
     */
    public enum CcPaymentMode {
        CLASSIC,
        GOOGLE_PAYMENT,
        PAY_PAL
    }

    // General information
    private String firstName;
    private String lastName;
    private String phoneNumber;

    // Credit card information
    private CreditCard creditCard;
    private CcPaymentMode paymentMode;
    private PaymentMethodNonce paymentMethodNonce;
    /**
     * toJson reads it only in PayPal mode, where the PayPal branch also requires it to be
     * non-null.
     */
    private String deviceData;

    // Order details
    private String orderNote;
    private boolean asap;
    /**
     * toJson reads requestDateTime and requestTime only when asap is false: the first supplies the
     * day index, the second the time value. create sets them to null and -1.
     */
    private OrderDateTime requestDateTime;
    private int requestTime;

    // Optional
    private boolean onlineOrderAllowed;
    private boolean saveOrderNote = true;
    private ArrayList<OrderDateTime> requestDates;
    private PaymentInfo paymentInfo;


    // Prevents instantiation using new operator
    private CheckoutHelper() {
    /* No code here */;
    }

    /**
     * Creates and initializes a {@link CheckoutHelper} object.
     *
     * @return The constructed object.
     */
    public static CheckoutHelper create() {
        // Reads the user from App and the business entity from ShoppingCart; with no user, the
        // names and the phone stay empty strings.
        CheckoutHelper checkoutHelper = new CheckoutHelper();

        // General information
        checkoutHelper.firstName = "";
        checkoutHelper.lastName = "";

        if (App.getInstance().user != null) {
            // A blank name on the user counts as missing, so the empty default is kept.
            if ((App.getInstance().user.getFirstName() != null) && (App.getInstance().user.getFirstName().trim().length() > 0)) {
                checkoutHelper.firstName = App.getInstance().user.getFirstName();
            }
        }
        if (App.getInstance().user != null) {
            if ((App.getInstance().user.getLastName() != null) && (App.getInstance().user.getLastName().trim().length() > 0)) {
                checkoutHelper.lastName = App.getInstance().user.getLastName();
            }
        }

        checkoutHelper.phoneNumber = "";
        if (App.getInstance().user != null) {
            String phone1 = App.getInstance().user.getPhoneNumber1();
            String phone2 = App.getInstance().user.getPhoneNumber2();

            // The first of the two stored numbers that passes PhoneUtils.isValidPhone wins.
            // Example: an invalid phone1 and a valid phone2 give phone2, and two invalid numbers
            // leave the empty string.
            if ((phone1 != null) && PhoneUtils.isValidPhone(phone1)) {
                checkoutHelper.phoneNumber = phone1;
            } else if ((phone2 != null) && PhoneUtils.isValidPhone(phone2)) {
                checkoutHelper.phoneNumber = phone2;
            }
        }

        // Credit card information
        checkoutHelper.creditCard = CreditCard.createEmpty();
        // Each new helper starts in classic mode with an empty card and no Braintree nonce.
        checkoutHelper.paymentMode = CheckoutHelper.CcPaymentMode.CLASSIC;
        checkoutHelper.paymentMethodNonce = null;

        // Order details
        checkoutHelper.asap = true;
        // While asap is true, toJson sends day index 0 and time -1 and ignores these two fields.
        checkoutHelper.requestDateTime = null;
        checkoutHelper.requestTime = -1;
        checkoutHelper.orderNote = "";

        if ((ShoppingCart.getInstance().getBusinessEntity() != null) && (ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null)) {
            // Without a business entity or a restaurant, online ordering is reported as not
            // allowed.
            checkoutHelper.onlineOrderAllowed = ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isOnlineOrderingEnabled();
        } else {
            checkoutHelper.onlineOrderAllowed = false;
        }

        return checkoutHelper;
    }

    /**
     * Fills missing name and phone fields with data from {@link App#user} and saves the cart state.
     */
    public void refreshFromApp() {
        // Is first/last name not yet available, if we know all the details now we update them
        if ((firstName == null) || (firstName.trim().length() == 0)) {
            // Unlike create, this keeps a name the customer has already entered and fills only a
            // null or blank one.
            if ((App.getInstance().user != null) && (App.getInstance().user.getFirstName() != null) && (App.getInstance().user.getFirstName().trim().length() > 0)) {
                firstName = App.getInstance().user.getFirstName();
            }
        }
        if ((lastName == null) || (lastName.trim().length() == 0)) {
            if ((App.getInstance().user != null) && (App.getInstance().user.getLastName() != null) && (App.getInstance().user.getLastName().trim().length() > 0)) {
                lastName = App.getInstance().user.getLastName();
            }
        }
        // A phone that fails PhoneUtils.isValidPhone is replaced by the first valid user number,
        // if there is one; otherwise the invalid value stays.
        if ((phoneNumber == null) || !PhoneUtils.isValidPhone(phoneNumber)) {
            if (App.getInstance().user != null) {
                String phone1 = App.getInstance().user.getPhoneNumber1();
                String phone2 = App.getInstance().user.getPhoneNumber2();
                if ((phone1 != null) && PhoneUtils.isValidPhone(phone1)) {
                    phoneNumber = phone1;
                } else if ((phone2 != null) && PhoneUtils.isValidPhone(phone2)) {
                    phoneNumber = phone2;
                }
            }
        }

        // Save values in cache
        RestorableShoppingCart.captureFromShoppingCart();
    }


    /**
     * Transforms {@link CheckoutHelper} object into a json object.
     *
     * @return The result.
     */
    public JSONObject toJson() {
        // Any exception is caught and printed, and the object filled so far is returned, so a
        // failure yields a partial body rather than null.
        JSONObject json = new JSONObject();
        try {
            // General information
            json.put("FirstName", firstName);
            json.put("LastName", lastName);
            json.put("PhoneNumber", phoneNumber);

            // Order details
            json.put("OrderNote", orderNote);
            json.put("IsSaveOrderNote", false); // Always sent as false
            // When asap is false, requestDateTime must be set first; a null value throws here, and
            // through the catch the body then lacks every later key.
            json.put("OrderRequestDayIndex", asap ? 0 : requestDateTime.getIndex());
            json.put("OrderRequestTime", asap ? -1 : requestTime);
            // Each payment branch below first requires isCardPayment on the same order info.
            json.put("PaymentTypeID", ShoppingCart.getInstance().getOrderInfo().getPaymentTypeID());

            // Credit card information
            if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isGooglePayment() && (paymentMethodNonce != null)) {
                // Branches are tried in order: Google Pay, PayPal, classic. The wallet branches
                // send only the masked label from BraintreeUtils and the nonce, and leave the
                // other card keys blank.
                json.put("CreditCardNumber", BraintreeUtils.getMaskedPaymentLabel(paymentMethodNonce));
                json.put("ExpireMonth", "");
                json.put("ExpireYear", "");
                json.put("CardZipcode", "");
                json.put("CardAddressNumber", "");
                json.put("CardCVV", "");
                json.put("CardHolder", "");
                json.put("PaymentMethodNonce", paymentMethodNonce.getNonce());
                json.put("DeviceData", "");
            } else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isPayPal() && (deviceData != null) && (paymentMethodNonce != null)) {
                // With a nonce but a null deviceData this branch is skipped, and because the mode
                // is not classic the blank branch below applies.
                json.put("CreditCardNumber", BraintreeUtils.getMaskedPaymentLabel(paymentMethodNonce));
                json.put("ExpireMonth", "");
                json.put("ExpireYear", "");
                json.put("CardZipcode", "");
                json.put("CardAddressNumber", "");
                json.put("CardCVV", "");
                json.put("CardHolder", "");
                json.put("PaymentMethodNonce", paymentMethodNonce.getNonce());
                json.put("DeviceData", deviceData);
            } else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && isClassicPayment() && (creditCard != null) && !creditCard.isEmpty()) {
                // The classic branch sends the raw card fields, CVV included, with an empty nonce;
                // it needs a non-null card that is not empty.
                json.put("CreditCardNumber", creditCard.getNumber());
                json.put("ExpireMonth", creditCard.getExpirationMonth());
                json.put("ExpireYear", creditCard.getExpirationYear());
                json.put("CardZipcode", creditCard.getBillingZipcode());
                json.put("CardAddressNumber", creditCard.getAddressNumber());
                json.put("CardCVV", creditCard.getCvv());
                json.put("CardHolder", creditCard.getCardHolder());
                json.put("PaymentMethodNonce", "");
                json.put("DeviceData", "");
            } else {
                // Reached for payments that are not by card and for any mode whose required data
                // is missing; every payment key is still sent, as an empty string.
                json.put("CreditCardNumber", "");
                json.put("ExpireMonth", "");
                json.put("ExpireYear", "");
                json.put("CardZipcode", "");
                json.put("CardAddressNumber", "");
                json.put("CardCVV", "");
                json.put("CardHolder", "");
                json.put("PaymentMethodNonce", "");
                json.put("DeviceData", "");
            }

            // Adding app info for service
            json.put("AppTypeID", DeviceInfo.getAppTypeId());
            json.put("MobileDeviceID", BusinessEntityUtils.getMobileDeviceId());
            String sourceName = ChannelStorage.loadChannel();
            // A missing channel is sent as an empty string, not left out.
            if (sourceName == null) {
                sourceName = "";
            }
            json.put("SourceName", sourceName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return json;
    }


    //<editor-fold desc="Getters / Setters">

    public String getFirstName() {
        return firstName;
    }

    // Setters autosave object
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        // Only the name, phone and note setters capture the cart here; the timing, card and
        // payment setters below do not, so their values are stored only when some later call
        // captures the cart.
        RestorableShoppingCart.captureFromShoppingCart();
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        RestorableShoppingCart.captureFromShoppingCart();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        RestorableShoppingCart.captureFromShoppingCart();
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
        RestorableShoppingCart.captureFromShoppingCart();
    }

    public boolean isAsap() {
        return asap;
    }

    public void setAsap(boolean asap) {
        this.asap = asap;
    }

    public OrderDateTime getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(OrderDateTime requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public boolean isClassicPayment() {
        // A null mode counts as classic, which matches the mode create sets.
        return ((paymentMode == null) || (paymentMode == CcPaymentMode.CLASSIC));
    }

    public boolean isGooglePayment() {
        return (paymentMode == CcPaymentMode.GOOGLE_PAYMENT);
    }

    public boolean isPayPal() {
        return (paymentMode == CcPaymentMode.PAY_PAL);
    }

    public void setPaymentMode(CcPaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public CcPaymentMode getPaymentMode() {
        return this.paymentMode;
    }

    public void setPaymentMethodNonce(PaymentMethodNonce paymentMethodNonce) {
        this.paymentMethodNonce = paymentMethodNonce;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public boolean isOnlineOrderAllowed() {
        return onlineOrderAllowed;
    }

    public boolean isSaveOrderNote() {
        return saveOrderNote;
    }

    public void setSaveOrderNote(boolean saveOrderNote) {
        this.saveOrderNote = saveOrderNote;
    }

    public ArrayList<OrderDateTime> getRequestDates() {
        return requestDates;
    }

    public void setRequestDates(ArrayList<OrderDateTime> requestDates) {
        this.requestDates = requestDates;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * Is all required information has been set?
     *
     * @return Answer
     */
    public boolean isReadyToCheckout() {
        // Checks only the name and the phone; payment and timing are not validated here.
        if ((firstName != null) && (firstName.trim().length() > 0)) {
            if ((lastName != null) && (lastName.trim().length() > 0)) {
                if ((phoneNumber != null) && PhoneUtils.isValidPhone(phoneNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    //</editor-fold>
}
