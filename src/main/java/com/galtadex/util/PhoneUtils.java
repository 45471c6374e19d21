package com.galtadex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galtadex.core.BaseActivity;

import java.util.Locale;

public class PhoneUtils {
	private static final String TAG = PhoneUtils.class.getSimpleName();
	
	public static String formatPhoneNumber(final String phone) {
		try {
			if (!isValidPhone(phone)) {
				return phone != null ? phone : "";
				
			}
			return String.format(Locale.US, "%s %s %s", getAreaCode(phone), getPrefix(phone), getLineNumber(phone));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return phone != null ? phone : "";
		}
	}
	
	private static String insertSeparators(final String phone, final String separator) {
		try {
			if (phone == null || phone.trim().length() == 0 || phone.trim().length() > 10) {
				return "";
			}
			StringBuilder formattedBuilder = new StringBuilder();
			for (int i = 0; i < phone.length(); i++) {
				formattedBuilder.append(phone.substring(i, i + 1));
				if (i == 2 || i == 5) {
					formattedBuilder.append(separator);
				}
			}
			return formattedBuilder.toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "?";
		}
	}
	/** Formats the phone with white spaces (the phone string is expected to be exactly 10 digits)
	 * Example: for "5555555555", it will return "555 555 5555"
	 * @param phone the unformatted phone
	 * @return the formatted phone
	 */
	public static String formatPhoneWithSpaces(final String phone) {
		return insertSeparators(phone, " ");
	}

	private static String removeMatches(final String original, final String pattern) {
		try {
			return original.replaceAll(pattern, "");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return original;
		}
	}
	public static String stripSpaces(final String phone) {
		return removeMatches(phone, " ");
	}
	
	/** Checks whether the given phone is a formatted 10-digits string phone number, in the following form: "### ### ####"
	 * @param phone the formatted phone
	 * @return true if the phone is valid
	 */
	public static boolean isValidFormattedPhone(final String phone) {
		try {
			return phone.length() == 12 && isValidPhone(stripSpaces(phone));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	/** Checks if the given phone is an unformatted 10-digits string phone number
	 * @param phone the unformatted phone
	 * @return true if the phone is valid
	 */
	public static boolean isValidPhone(final String phone) {
		try {
			return phone.length() == 10 && EmailValidator.isNumeric(phone);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/** Returns the 3-digit area code from the given phone
	 * @param fullPhone
	 * @return the area code, or "" (empty string) in case of error
	 */
	public static String getAreaCode(final String fullPhone) {
		try {
			return fullPhone.substring(0, 3);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	/** Returns the 3-digit prefix from the given phone
	 * @param fullPhone
	 * @return the prefix, or "" (empty string) in case of error
	 */
	public static String getPrefix(final String fullPhone) {
		try {
			return fullPhone.substring(3, 6);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	/** Returns the 4-digit line number from the given phone
	 * @param fullPhone
	 * @return the line number, or "" (empty string) in case of error
	 */
	public static String getLineNumber(final String fullPhone) {
		try {
			return fullPhone.substring(6, 10);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	
	public static void dialPhone(Context context, String phone) {
		try {
			String fullPhone = String.format(Locale.US, "tel:%s", phone);
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(fullPhone));
			context.startActivity(intent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			try {
				((BaseActivity) context).showMessage("Oops, cannot dial the number!");
			}
			catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}
	
}
