/*
 * Joins address parts into one display line, opens map directions and checks postal codes. The
 * Address3, Address2 and BusinessDetails overloads each return an empty string for a null object.
 * Otherwise they pass their fields to the five-field formatAddress; Address2 has no second street
 * line, so it passes null there. openMapDirections reuses the business format to build a maps
 * query, and the zip checks back the billing zip validation in CardTypes.
 */
package com.galtadex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galtadex.core.BaseActivity;
import com.galtadex.model.Address2;
import com.galtadex.model.Address3;
import com.galtadex.model.businessentity.BusinessDetails;

import java.util.Locale;
import org.apache.commons.lang3.StringUtils;

public class AddressFormatter {
	private static final String TAG = AddressFormatter.class.getSimpleName();

	/**
	 * Blank or null parts are skipped, and each kept part brings its own separator. The final trim
	 * and the removal of one trailing comma tidy the end. Example: "12 Main St", null,
	 * "Springfield", "IL", "" gives "12 Main St, Springfield, IL ", which trims to "12 Main St,
	 * Springfield, IL". A street alone gives "12 Main St," and then "12 Main St".
	 */
	public static String formatAddress(String ship_StreetAddress1, String ship_StreetAddress2,
			String ship_City, String ship_State, String ship_Zip, boolean includeNewlineBetweenStreetAddresses) {
		StringBuilder address = new StringBuilder();

		if (ship_StreetAddress1 != null && ship_StreetAddress1.trim().length() > 0) {
			address.append(ship_StreetAddress1.trim());
			address.append(", ");
		}

		if (ship_StreetAddress2 != null && ship_StreetAddress2.trim().length() > 0) {
			address.append(ship_StreetAddress2.trim());
			address.append(", ");
		}

		// The line break is added even when both street parts are empty; the later trim strips it,
		// so no leading blank line appears. The comma before it is kept, giving "12 Main St," then
		// a line break, then the city.
		if (includeNewlineBetweenStreetAddresses) {
			address.append("\n");
		}

		if (ship_City != null && ship_City.trim().length() > 0) {
			address.append(ship_City.trim());
			address.append(", ");
		}

		if (ship_State != null && ship_State.trim().length() > 0) {
			address.append(ship_State.trim());
			address.append(" ");
		}

		if (ship_Zip != null && ship_Zip.trim().length() > 0) {
			address.append(ship_Zip.trim());
		}

		return StringUtils.removeEnd(address.toString().trim(), ",");
	}

	public static String formatAddress(Address3 address, boolean includeNewlineBetweenStreetAddresses) {
		String formatted = "";

		if (address != null) {
			formatted = formatAddress(address.getStreet(), address.getAptUnitSuite(), address.getCity(),
					address.getState(), address.getZipcode(), includeNewlineBetweenStreetAddresses);
		}

		return formatted;
	}

	public static String formatAddress(Address3 address) {
		return formatAddress(address, false);
	}

	public static String formatBillingAddress(Address2 address) {
		String formatted = "";

		if (address != null) {
			formatted = AddressFormatter.formatAddress(address.getStreet(), null, address.getCity(),
					address.getState(), address.getZipcode(), false);
		}

		return formatted;
	}

	public static String formatBusinessAddress(BusinessDetails businessDetails) {
		return formatBusinessAddress(businessDetails, false);
	}

	public static String formatBusinessAddress(BusinessDetails businessDetails, boolean includeNewlineBetweenStreetAddresses) {
		String formatted = "";

		if (businessDetails != null) {
			formatted = formatAddress(businessDetails.getStreet(), businessDetails.getAptUnitSuite(),
					businessDetails.getCity(), businessDetails.getState(), businessDetails.getZipcode(),
					includeNewlineBetweenStreetAddresses);
		}

		return formatted;
	}

	public static void openMapDirections(Context context, BusinessDetails businessDetails) {
		try {
			// Uri.encode writes spaces as %20, which are turned into plus signs for the query, so
			// "12 Main St" becomes "12+Main+St"; commas stay percent-encoded.
			String formattedAddress = Uri.encode(formatBusinessAddress(businessDetails).trim()).replace("%20", "+");
			String uri = "http://maps.google.com/maps?daddr=" + formattedAddress;
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback message needs a BaseActivity; any other Context fails the cast and is
			// only logged.
			try {
				((BaseActivity) context).showMessage("Oops, couldn't open map!");
			} catch (Exception secondary) {
				secondary.printStackTrace();
			}
		}
	}

	public static boolean isValidUsZip(String zip) {
		boolean isValid = false;

		try {
			if (zip != null && zip.trim().length() == 5 && EmailValidator.isNumeric(zip)) {
				isValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isValid;
	}

	public static boolean isValidCanadianPostalCode(String zip) {
		boolean isValid = false;

		try {
			// Upper-casing first lets lower-case input match. The lookahead rejects D, F, I, O, Q
			// and U anywhere, letters and digits alternate, and an optional space or hyphen may
			// sit in the middle, so "k1a 0b1" passes.
			if (zip != null && zip.trim().toUpperCase(Locale.US).matches("^(?!.*[DFIOQU])[A-VXY][0-9][A-Z][ -]?[0-9][A-Z][0-9]$")) {
				isValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isValid;
	}

	public static double milesToKilometers(double miles) {
		double conversion = 1.609344;
		return miles * conversion;
	}
}
