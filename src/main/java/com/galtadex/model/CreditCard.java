/*
 * Holds the fields of a payment card as entered or loaded, builds instances from a stored user
 * card, from a copy or from a payment form, and validates each field. The factories set every
 * field, so a card starts with blank strings rather than nulls unless a source value is null. The
 * newCard flag separates cards typed in now from cards loaded from storage. Each get...Error
 * method runs its checks in a fixed order and returns the first failing message, or an empty
 * string when the field passes, so callers test for emptiness rather than null.
 */
package com.galtadex.model;

import com.galtadex.util.AddressFormatter;
import com.galtadex.util.CardTypes;
import com.galtadex.util.EmailValidator;
import com.galtadex.model.businessentity.Restaurant;

import java.io.Serializable;
import java.util.Calendar;

public class CreditCard implements Serializable {

    private static final String TAG = CreditCard.class.getSimpleName();

    /**
     * -1 marks a card with no stored id; only fromUserCard and copyOf set another value.
     */
    private long id = -1;
    private String number;
    /**
     * Expected as four MMYY digits; getExpirationMonth and getExpirationYear slice it by position.
     */
    private String expiration;
    private String cvv;
    private String cardHolder;
    private String addressNumber;
    private String billingZipcode;
    /**
     * True for cards entered in the app; fromUserCard sets false and fromPaymentCardForm derives
     * it from the form's stored flag.
     */
    private boolean newCard = true;

    /**
     * Private so instances come only from the factories, each of which fills every field.
     */
    private CreditCard() {}

    public static CreditCard createEmpty() {
        CreditCard card = new CreditCard();
        card.number = "";
        card.expiration = "";
        card.cvv = "";
        card.cardHolder = "";
        card.addressNumber = "";
        card.billingZipcode = "";
        card.id = -1;
        card.newCard = true;
        return card;
    }

    public static CreditCard fromUserCard(UserCreditCard userCreditCard) {
        // Returns null for null input. Expiration and cvv are set blank rather than copied, so a
        // loaded card fails getExpirationError and getCvvError until they are filled in.
        CreditCard card = null;
        if (userCreditCard != null) {
            card = new CreditCard();
            card.number = userCreditCard.getNumber();
            card.expiration = "";
            card.cvv = "";
            card.cardHolder = userCreditCard.getHolder();
            card.addressNumber = userCreditCard.getAddressNumber();
            card.billingZipcode = userCreditCard.getBillingZipcode();
            card.id = userCreditCard.getId();
            card.newCard = false;
        }
        return card;
    }

    public static CreditCard copyOf(CreditCard creditCard) {
        // Copies field by field, including id and newCard, and returns null for null input; the
        // String fields refer to the same immutable strings.
        CreditCard card = null;
        if (creditCard != null) {
            card = new CreditCard();
            card.cardHolder = creditCard.cardHolder;
            card.number = creditCard.number;
            card.cvv = creditCard.cvv;
            card.expiration = creditCard.expiration;
            card.addressNumber = creditCard.addressNumber;
            card.billingZipcode = creditCard.billingZipcode;
            card.id = creditCard.id;
            card.newCard = creditCard.newCard;
        }
        return card;
    }

    /**
     * The checkout keeps its card as a PaymentCardForm (OrderPayment); these two carry this form's
     * fields over to it and back. The form has no address number, so it comes back blank.
     */
    public static CreditCard fromPaymentCardForm(PaymentCardForm form) {
        CreditCard card = null;
        if (form != null) {
            card = createEmpty();
            card.cardHolder = form.getHolder();
            card.number = form.getNumber();
            card.cvv = form.getCvv();
            card.expiration = form.getExpirationDate();
            card.billingZipcode = form.getBillingZipcode();
            // A form marked as stored gives a card that is not new.
            card.newCard = !form.isStored();
        }
        return card;
    }

    public PaymentCardForm toPaymentCardForm() {
        // Carries the five text fields only; id and newCard are not passed to the form either.
        PaymentCardForm form = PaymentCardForm.empty();
        form.setHolder(cardHolder);
        form.setNumber(number);
        form.setCvv(cvv);
        form.setExpirationDate(expiration);
        form.setBillingZipcode(billingZipcode);
        return form;
    }

    // validation, returns an error message or an empty string

    public String getCardNumberError(Restaurant restaurant) {
        // Checks run in order: blank, then CardTypes.isValidCardNumber, then the restaurant's
        // accepted brands. The restaurant is used only in the last step, so it must be non-null
        // once the number is non-blank and valid.
        if (number == null || number.trim().length() == 0) {
            return "Card Number must not be empty";
        } else {    // check validity
            if (CardTypes.isValidCardNumber(number) == false) {
                return "Card Number is not valid";
            } else {    // check accepted brand
                if (restaurant.acceptsCardBrand(number) == false) {
                    // For a valid number of a brand the restaurant rejects, the message becomes
                    // "Not an accepted card type (X)", where X is CardTypes.getCardType(number);
                    // the suffix is left off when that type is blank.
                    StringBuilder errorBuilder = new StringBuilder("Not an accepted card type");
                    String brand = CardTypes.getCardType(number);
                    if (brand.trim().length() > 0) {
                        errorBuilder.append(" (").append(brand).append(")");
                    }
                    return errorBuilder.toString();
                } else {
                    return "";
                }
            }
        }
    }

    public String getExpirationError() {
        // Blank is reported before format, and format before expiry, so isExpired only sees
        // strings that isValidExpiration accepted.
        if (expiration == null || expiration.trim().length() == 0) {
            return "Expiration Date must not be empty";
        } else {    // check validity
            if (isValidExpiration(expiration) == false) {
                return "Expiration Date is not valid (please use a correct MMYY format)";
            } else {    // check expired
                if (isExpired(expiration) == true) {
                    return "Card is expired";
                } else {
                    return "";
                }
            }
        }
    }

    public String getCvvError() {
        // Length 3 or 4 is checked in isValidCvv before CardTypes sees the string.
        if (cvv == null || cvv.trim().length() == 0) {
            return "CVV Code must not be empty";
        } else {    // check validity
            if (isValidCvv(cvv) == false) {
                return "CVV Code is not valid (it should be 3 or 4 digits)";
            } else {
                return "";
            }
        }
    }

    public String getCardHolderError() {
        if (cardHolder == null || cardHolder.trim().length() == 0) {
            return "Card Holder must not be empty";
        } else {
            return "";
        }
    }

    public String getBillingZipError() {
        if (billingZipcode == null || billingZipcode.trim().length() == 0) {
            return "Billing Zip Code must not be empty";
        } else {    // check validity
            // The value passes when either AddressFormatter check accepts it, so both US and
            // Canadian codes are allowed.
            if (AddressFormatter.isValidUsZip(billingZipcode) == false && AddressFormatter.isValidCanadianPostalCode(billingZipcode) == false) {
                return "Billing Zip Code is not valid";
            } else {
                return "";
            }
        }
    }

    public String getAddressNumberError() {
        // Only presence is checked; any non-blank text passes.
        if (addressNumber == null || addressNumber.trim().length() == 0) {
            return "Billing Address No. must not be empty";
        } else {
            return "";
        }
    }

    public String getExpirationMonth() {
        try {
            // The blank check trims, but substring works on the raw string; a one-character value
            // throws, and the catch returns an empty string.
            if (expiration != null && expiration.trim().length() > 0) {
                return expiration.substring(0, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getExpirationYear() {
        try {
            // Needs at least four characters; for example "052" throws in substring(2, 4) and
            // yields an empty string.
            if (expiration != null && expiration.trim().length() > 0) {
                return expiration.substring(2, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // static methods

    public static boolean isValidExpiration(String expiration) {
        boolean validExpiration = false;
        try {
            // Requires exactly four characters with both halves parsing as integers, and a month
            // from 1 to 12. For example "1330" fails on month 13, "0530" passes, and "05ab" throws
            // in parseInt and stays false. The year range rejects a negative half such as "05-1".
            if (expiration != null && expiration.length() == 4) {
                int month = Integer.parseInt(expiration.substring(0, 2));
                int year = Integer.parseInt(expiration.substring(2, 4));
                if (month >= 1 && month <= 12) {
                    if (year >= 0 && year <= 99) {
                        validExpiration = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validExpiration;
    }

    public static boolean isExpired(String expiration) {
        boolean expired = false;
        try {
            // Assumes an MMYY string. A null or unparsable value throws, is caught and is reported
            // as not expired, which is why getExpirationError validates the format first.
            int month = Integer.parseInt(expiration.substring(0, 2));
            int year = Integer.parseInt(expiration.substring(2, 4));
            Calendar cal = Calendar.getInstance();
            int currentMonth = cal.get(Calendar.MONTH) + 1;     // note: month is zero based
            // Takes the third and fourth digits of the calendar year so it compares with the
            // card's two-digit year.
            int currentYear = Integer.parseInt(Integer.toString(cal.get(Calendar.YEAR)).substring(2, 4));
            // A card stays valid through its printed month. With month 5 and year 30, it counts as
            // expired only when the current two-digit year is above 30, or equals 30 with the
            // current month 6 or later.
            if (currentYear > year || (currentYear == year && currentMonth > month)) {
                expired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expired;
    }

    public static boolean isValidCvv(String cvv) {
        boolean validCvv = false;
        try {
            // A null cvv throws here and is caught, returning false.
            if (cvv.length() == 3 || cvv.length() == 4) {
                validCvv = CardTypes.isValidCvv(cvv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validCvv;
    }

    // state

    public boolean isEmpty() {
        // True only when every text field is null or blank; id and newCard are ignored, so a card
        // from createEmpty counts as empty.
        return !((cardHolder != null && cardHolder.trim().length() > 0) ||
                (number != null && number.trim().length() > 0) ||
                (expiration != null && expiration.trim().length() > 0) ||
                (cvv != null && cvv.trim().length() > 0) ||
                (addressNumber != null && addressNumber.trim().length() > 0) ||
                (billingZipcode != null && billingZipcode.trim().length() > 0));
    }

    // Get / Set

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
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

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getBillingZipcode() {
        return billingZipcode;
    }

    public void setBillingZipcode(String billingZipcode) {
        this.billingZipcode = billingZipcode;
    }

    public boolean isNewCard() {
        return newCard;
    }

    public void setNewCard(boolean newCard) {
        this.newCard = newCard;
    }
}
