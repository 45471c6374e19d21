/*
 * Client-side checks and display helpers for payment cards. The validate methods return an error
 * message, or an empty string when the input passes. Each builds on the boolean checks:
 * isValidCardNumber runs a Luhn sum, getCardType tries brand rules in a fixed order, and the
 * expiry and CVV checks parse fixed-width digit strings. Most helpers catch their own exceptions,
 * so malformed or null input yields false or an empty string rather than a throw.
 */
package com.galtadex.util;

import com.galtadex.model.PaymentSettings;

import java.util.Calendar;

public class CardTypes {
	private static final String TAG = CardTypes.class.getSimpleName();

	/**
	 * Takes the last four characters and the brand name from getCardType, so a Visa number ending
	 * 1111 becomes "Visa", the dot mask and "1111". Input shorter than four characters gives an
	 * empty string.
	 */
	public static String maskCardNumber(String cardNumber) {
		String maskedCard = "";

		try {
			if (cardNumber != null && cardNumber.length() >= 4) {
				int end = cardNumber.length();
				String lastFour = cardNumber.substring(end - 4, end);
				maskedCard = formatMaskedCard(getCardType(cardNumber), lastFour);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return maskedCard;
	}

	public static String formatMaskedCard(String card_type, String lastFourDigits) {
		try {
			if (card_type == null) {
				card_type = "";
			}
			if (lastFourDigits == null || lastFourDigits.length() > 4) {
				lastFourDigits = "";
			}
			// Two spaces, then three bullets separated by narrow spaces, then the digits. The trim
			// drops the leading spaces when the type is empty, so an unknown brand yields just the
			// mask and digits.
			return (card_type + "  \u2022\u2006\u2022\u2006\u2022\u2006" + lastFourDigits).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Checks run cheapest first: emptiness, a minimum of 13 characters, the Luhn sum, then the
	 * all-zero test. That last test is needed because a zero-filled number has a Luhn sum of 0 and
	 * would pass. Non-digit characters make the parse inside passesLuhnCheck throw, and it then
	 * reports false.
	 */
	public static boolean isValidCardNumber(String cardNumber) {
		try {
			if (cardNumber == null || cardNumber.trim().length() == 0) {
				return false;
			}

			if (cardNumber.length() < 13) {
				return false;
			}

			if (!passesLuhnCheck(cardNumber)) {
				return false;
			}

			if (isAllZeros(cardNumber)) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Expects exactly four characters in MMYY form. "1327" fails on month 13, and "0A25" fails
	 * because the parse throws and is caught.
	 */
	public static boolean isValidExpiryFormat(String expiry) {
		try {
			if (expiry == null || expiry.length() != 4) {
				return false;
			}

			int month = Integer.parseInt(expiry.substring(0, 2));
			int year = Integer.parseInt(expiry.substring(2, 4));

			if (month < 1 || month > 12) {
				return false;
			}

			if (year < 0 || year > 99) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Compares two-digit years, taken from characters 2 and 3 of the four-digit current year, and
	 * then months. A card stays valid through its listed month and counts as expired only from the
	 * next month. Input must already pass isValidExpiryFormat; null or short input is caught and
	 * reported as not expired.
	 */
	public static boolean isExpired(String expiry) {
		try {
			int month = Integer.parseInt(expiry.substring(0, 2));
			int year = Integer.parseInt(expiry.substring(2, 4));

			Calendar now = Calendar.getInstance();
			int nowMonth = now.get(Calendar.MONTH) + 1;
			int nowYear = Integer.parseInt(Integer.toString(now.get(Calendar.YEAR)).substring(2, 4));

			if (nowYear > year)
				return true;
			if (nowYear == year && nowMonth > month)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isValidCvv(String cvv) {
		try {
			// A null cvv throws on length(), which is caught and reported as invalid.
			if (cvv.length() != 3 && cvv.length() != 4) {
				return false;
			}

			if (!EmailValidator.isNumeric(cvv)) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isVisa(String cardNumber) {
		try {
			String s = cardNumber.substring(0, 1);

			// Visa allows any length up to 19 characters, as long as the first character is 4.
			if (cardNumber.length() > 19 || !s.equals("4")) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isMasterCard(String cardNumber) {
		try {
			int x = Integer.parseInt(cardNumber.substring(0, 2));

			// Needs exactly 16 characters, with first two digits in 51-55 or 22-27; a non-numeric
			// prefix throws in the parse and yields false.
			if (cardNumber.length() != 16 || !((x >= 51 && x <= 55) || (x >= 22 && x <= 27))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isAmericanExpress(String cardNumber) {
		try {
			String s = cardNumber.substring(0, 2);

			if (cardNumber.length() != 15 || !(s.equals("34") || s.equals("37"))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isDiscover(String cardNumber) {
		try {
			String s = cardNumber.substring(0, 2);
			String si = cardNumber.substring(0, 4);

			if (cardNumber.length() != 16 || !(si.equals("6011") || s.equals("64") || s.equals("65"))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isDinersClub(String cardNumber) {
		try {
			String s = cardNumber.substring(0, 2);

			if (cardNumber.length() != 14 || !(s.equals("30") || s.equals("36") || s.equals("38"))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isEnRoute(String cardNumber) {
		try {
			String s = cardNumber.substring(0, 4);

			if (cardNumber.length() != 15 || !(s.equals("2014") || s.equals("2149"))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isJcb(String cardNumber) {
		try {
			String s = cardNumber.substring(0, 2);
			String si = cardNumber.substring(0, 4);

			if (!((cardNumber.length() == 16 && s.equals("35")) || (cardNumber.length() == 15 && (si.equals("2131") || si.equals("1800"))))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Brands are tried in order and the first match wins: Visa, MasterCard, Discover, American
	 * Express, Diners Club, EnRoute, JCB. Each match is named through getCardTypeName's numeric
	 * codes, and no match returns an empty string. A string too short for a brand's prefix throws
	 * inside that check and counts as no match.
	 */
	public static String getCardType(String cardNumber) {
		try {
			if (isVisa(cardNumber)) {
				return getCardTypeName(1);
			}

			if (isMasterCard(cardNumber)) {
				return getCardTypeName(2);
			}

			if (isDiscover(cardNumber)) {
				return getCardTypeName(6);
			}

			if (isAmericanExpress(cardNumber)) {
				return getCardTypeName(3);
			}

			if (isDinersClub(cardNumber)) {
				return getCardTypeName(4);
			}

			if (isEnRoute(cardNumber)) {
				return getCardTypeName(5);
			}

			if (isJcb(cardNumber)) {
				return getCardTypeName(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Walks from the rightmost digit and doubles every second one. A doubled value above 9 becomes
	 * (d % 10) + 1, which equals d - 9, so 8 doubles to 16 and counts 7. For "79927398713" the sum
	 * is 70, a multiple of 10, so it passes.
	 */
	public static boolean passesLuhnCheck(String cardNumber) {
		try {
			// Every second digit from the right is doubled.
			boolean isOdd = false;
			int sum = 0;

			for (int index = cardNumber.length() - 1; index >= 0; index--) {
				int digit = Integer.parseInt(cardNumber.substring(index, index + 1));

				if (isOdd) {
					digit = digit * 2;
					if (digit > 9) {
						digit = (digit % 10) + 1;
					}
				}

				sum += digit;
				isOdd = !isOdd;
			}

			return (sum % 10) == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns false for null or empty input and for any non-zero digit the loop meets.
	 */
	public static boolean isAllZeros(String cardNumber) {
		try {
			if (cardNumber == null || cardNumber.length() == 0) {
				return false;
			}

			int i = 0;

			while (i < cardNumber.length() - 1) {
				if (!cardNumber.substring(i, i + 1).equals("0")) {
					return false;
				}

				i++;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static String validateCardNumber(String cardNumber) {
		return validateCardNumber(cardNumber, null);
	}

	/**
	 * Order matters: emptiness, then format and Luhn validity, then brand acceptance from
	 * PaymentSettings. The brand name is appended only when getCardType recognizes it, as in "Not
	 * an accepted card type (JCB)".
	 */
	public static String validateCardNumber(String cardNumber, PaymentSettings paymentSettings) {
		if (cardNumber == null || cardNumber.trim().length() == 0) {
			return "Card Number must not be empty";
		}

		if (!CardTypes.isValidCardNumber(cardNumber)) {
			return "Card Number is not valid";
		}

		if (paymentSettings != null && !paymentSettings.isCreditCardAllowed(cardNumber)) {
			StringBuilder error = new StringBuilder();
			error.append("Not an accepted card type");

			String cardType = getCardType(cardNumber);

			if (cardType.trim().length() > 0) {
				error.append(" (");
				error.append(cardType);
				error.append(")");
			}

			return error.toString();
		}

		return "";
	}

	/**
	 * The format check runs first because isExpired relies on a well-formed four-character MMYY
	 * value.
	 */
	public static String validateExpiry(String expiry) {
		if (expiry == null || expiry.trim().length() == 0) {
			return "Expiration Date must not be empty";
		}

		if (!CardTypes.isValidExpiryFormat(expiry)) {
			return "Expiration Date is not valid (please use a correct MMYY format)";
		}

		if (CardTypes.isExpired(expiry)) {
			return "Card is expired";
		}

		return "";
	}

	public static String validateCvv(String cvv) {
		if (cvv == null || cvv.trim().length() == 0) {
			return "CVV Code must not be empty";
		}

		if (!CardTypes.isValidCvv(cvv)) {
			return "CVV Code is not valid (it should be 3 or 4 digits)";
		}

		return "";
	}

	public static String validateCardHolder(String cardHolder) {
		if (cardHolder == null || cardHolder.trim().length() == 0) {
			return "Card Holder must not be empty";
		}

		if (!EmailValidator.isValidName(cardHolder)) {
			return "Card Holder is not valid";
		}

		return "";
	}

	public static String validateBillingAddress(String billingAddress) {
		if (billingAddress == null || billingAddress.trim().length() == 0) {
			return "Billing Address must not be empty";
		}

		return "";
	}

	public static String validateBillingCity(String billingCity) {
		if (billingCity == null || billingCity.trim().length() == 0) {
			return "Billing City must not be empty";
		}

		return "";
	}

	public static String validateBillingState(String billingState) {
		if (billingState == null || billingState.trim().length() == 0) {
			return "Billing State must not be empty";
		}

		return "";
	}

	/**
	 * Accepts either a five-digit US zip or a Canadian postal code such as "K1A 0B1".
	 */
	public static String validateBillingZip(String billingZip) {
		if (billingZip == null || billingZip.trim().length() == 0) {
			return "Billing Zip Code must not be empty";
		}

		if (!AddressFormatter.isValidUsZip(billingZip) && !AddressFormatter.isValidCanadianPostalCode(billingZip)) {
			return "Billing Zip Code is not valid";
		}

		return "";
	}

	/**
	 * The numeric codes match those used by getCardType; any other code gives an empty string.
	 */
	public static String getCardTypeName(int cardType) {
		switch (cardType) {
		case 1:
			return "Visa";
		case 2:
			return "MasterCard";
		case 6:
			return "Discover";
		case 3:
			return "American Express";
		case 4:
			return "Diners Club";
		case 5:
			return "EnRoute";
		case 7:
			return "JCB";
		default:
			return "";
		}
	}
}
