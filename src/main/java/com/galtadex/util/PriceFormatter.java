/*
 * Turns text and integers into BigDecimal prices with two decimal places, and formats prices
 * either with two fixed decimals or without trailing zeros. The two static DecimalFormat instances
 * share US symbols with '.' as the separator and no grouping, so 1234.5 prints as 1234.50.
 */
package com.galtadex.util;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceFormatter {

	private static final DecimalFormat fixedFormat;
	private static final DecimalFormat flexFormat;

	static {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
		dfs.setDecimalSeparator('.');
		fixedFormat = new DecimalFormat();
		fixedFormat.setMinimumFractionDigits(2);
		fixedFormat.setMaximumFractionDigits(2);
		fixedFormat.setGroupingUsed(false);
		fixedFormat.setDecimalFormatSymbols(dfs);

		flexFormat = new DecimalFormat();
		flexFormat.setMinimumFractionDigits(0);
		flexFormat.setMaximumFractionDigits(2);
		flexFormat.setGroupingUsed(false);
		flexFormat.setDecimalFormatSymbols(dfs);
	}

	public static BigDecimal parseDecimal(String amount) {
		try {
			// Null or blank input gives zero. Otherwise the value is rounded half up to two
			// places, so "3.145" becomes 3.15. Text that can't be parsed also returns zero.
			return amount != null && amount.trim().length() != 0 ? new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return BigDecimal.ZERO;
		}
	}
	public static BigDecimal fromInteger(int amount) {
		try {
			// 5 becomes the text "5" and then the value 5.00.
			return parseDecimal(String.format(Locale.US, "%d", amount));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return BigDecimal.ZERO;
		}
	}
	public static String formatWithCurrency(@NonNull BigDecimal amount) {
		try {
			// The fixed format always shows two decimals, so 12.5 gives "$12.50".
			return String.format(Locale.US, "%s%s", getCurrencySymbol(), fixedFormat.format(amount));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	public static String formatFixed(@NonNull BigDecimal amount) {
		try {
			return fixedFormat.format(amount);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	public static String formatFlexible(@NonNull BigDecimal amount) {
		try {
			// Trailing zeros are dropped: 12.50 gives "$12.5" and 12.00 gives "$12".
			return String.format(Locale.US, "%s%s", getCurrencySymbol(), flexFormat.format(amount));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	
	public static String getCurrencySymbol() {
		return "$";
	}
}
