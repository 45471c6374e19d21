/*
 * Helpers around the Braintree payment SDK: a shared money formatter, creation of the Braintree
 * client fragment, and display labels for returned payment nonces. getMaskedPaymentLabel turns a
 * nonce into a number-like string that starts with the brand's leading digits and ends with the
 * real last digits from the nonce. The remaining methods return fixed configuration values.
 */
package com.galtadex.util;

import com.galtadex.core.BaseActivity;
import com.braintreepayments.api.models.GooglePaymentCardNonce;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.VisaCheckoutNonce;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import com.google.android.gms.wallet.WalletConstants;

public class BraintreeUtils {
	private static final String TAG = BraintreeUtils.class.getSimpleName();

	/**
	 * Fixed to exactly two decimals, no grouping and a '.' separator whatever the device locale,
	 * so 1234.5 formats as "1234.50".
	 */
	public static final DecimalFormat MONEY_FORMAT = new DecimalFormat();

	static {
		MONEY_FORMAT.setMinimumFractionDigits(2);
		MONEY_FORMAT.setMaximumFractionDigits(2);
		MONEY_FORMAT.setGroupingUsed(false);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		symbols.setDecimalSeparator('.');
		MONEY_FORMAT.setDecimalFormatSymbols(symbols);
	}

	private BraintreeUtils() {
	}

	/**
	 * Any exception from newInstance, such as a rejected authorization string, is logged and
	 * turned into null, so callers must check the result.
	 */
	public static com.braintreepayments.api.BraintreeFragment createBraintreeClient(BaseActivity activity) {
		try {
			return com.braintreepayments.api.BraintreeFragment.newInstance(activity, getClientToken());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns an empty string for null, for nonce types not listed and on any exception. Brand
	 * names are matched by substring in a fixed order, so a type containing both "visa" and
	 * another brand reads as Visa. If no brand matches or the digits are missing, the trimmed
	 * nonce description is used instead.
	 */
	public static String getMaskedPaymentLabel(PaymentMethodNonce paymentMethodNonce) {
		String maskedLabel = "";

		try {
			if (paymentMethodNonce != null) {
				if (paymentMethodNonce instanceof GooglePaymentCardNonce) {
					GooglePaymentCardNonce cardNonce = (GooglePaymentCardNonce) paymentMethodNonce;
					String cardType = cardNonce.getCardType();
					String ending = cardNonce.getLastFour();

					if (cardType != null && cardType.trim().length() > 0 &&
							ending != null && ending.length() == 4) {
						String lowerCaseCardType = cardType.trim().toLowerCase(Locale.US);

						// Visa
						if (lowerCaseCardType.contains("visa")) {
							maskedLabel = String.format(Locale.US, "4%s%s", EmailValidator.fillerDigits(11),
									ending);
						}
						// MasterCard
						else if (lowerCaseCardType.contains("master")) {
							maskedLabel = String.format(Locale.US, "51%s%s", EmailValidator.fillerDigits(10),
									ending);
						}
						// American Express
						else if (lowerCaseCardType.contains("ame")) {
							maskedLabel = String.format(Locale.US, "3%s%s", EmailValidator.fillerDigits(10),
									ending);
						}
						// Discover
						else if (lowerCaseCardType.contains("disc")) {
							maskedLabel = String.format(Locale.US, "65%s%s", EmailValidator.fillerDigits(10),
									ending);
						}
					}

					if (maskedLabel.trim().length() == 0) {
						String description = cardNonce.getDescription();

						if (description != null && description.trim().length() > 0) {
							maskedLabel = description.trim();
						}
					}
				} else if (paymentMethodNonce instanceof VisaCheckoutNonce) {
					VisaCheckoutNonce visaNonce = (VisaCheckoutNonce) paymentMethodNonce;
					String cardType = visaNonce.getCardType();
					String lastTwo = visaNonce.getLastTwo();

					if (cardType != null && cardType.trim().length() > 0 &&
							lastTwo != null && lastTwo.length() == 2) {
						String lowerCaseCardType = cardType.trim().toLowerCase(Locale.US);

						// Visa
						if (lowerCaseCardType.contains("visa")) {
							// Visa Checkout exposes only the last two digits, so each filler count
							// is two larger than in the Google Pay branch. That keeps prefix,
							// filler count and suffix length at the same total: 1 + 13 + 2 equals
							// 1 + 11 + 4.
							maskedLabel = String.format(Locale.US, "4%s%s", EmailValidator.fillerDigits(13),
									lastTwo);
						}
						// MasterCard
						else if (lowerCaseCardType.contains("master")) {
							maskedLabel = String.format(Locale.US, "51%s%s", EmailValidator.fillerDigits(12),
									lastTwo);
						}
						// American Express
						else if (lowerCaseCardType.contains("ame")) {
							maskedLabel = String.format(Locale.US, "3%s%s", EmailValidator.fillerDigits(12),
									lastTwo);
						}
						// Discover
						else if (lowerCaseCardType.contains("disc")) {
							maskedLabel = String.format(Locale.US, "65%s%s", EmailValidator.fillerDigits(12),
									lastTwo);
						}
					}

					if (maskedLabel.trim().length() == 0) {
						String description = visaNonce.getDescription();

						if (description != null && description.trim().length() > 0) {
							maskedLabel = description.trim();
						}
					}
				} else if (paymentMethodNonce instanceof PayPalAccountNonce) {
					// PayPal accounts carry no card digits, so the label is filler followed by a
					// fixed suffix.
					maskedLabel = String.format(Locale.US, "%sPPAL", EmailValidator.fillerDigits(12));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return maskedLabel;
	}

	public static int getPaymentRequestCode() {
		return 1;
	}

	/**
	 * Returns the Google Pay test environment constant.
	 */
	public static int getWalletEnvironment() {
		return WalletConstants.ENVIRONMENT_TEST;
	}

	public static String getClientToken() {
		return "YOUR_BRAINTREE_TOKENIZATION_KEY";
	}
}
