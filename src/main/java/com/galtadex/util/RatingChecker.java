/*
 * Formats rating counts and averages for display, and reports whether a restaurant or business
 * shows ratings, treating null as not shown.
 */
package com.galtadex.util;

import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.businessentity.BusinessDetails;

import java.util.Locale;

public class RatingChecker {
	private static final String TAG = RatingChecker.class.getSimpleName();
	
	public static String formatRatingCount(int numRates) {
		// Negative counts give an empty string. 1 uses the singular, and 0 gives "0 ratings".
		if (numRates < 0) return "";
		String ratings;
		if (numRates == 1) {
			ratings = "1 rating";
		}
		else {
			ratings = String.format(Locale.US, "%d ratings", numRates);
		}
		return ratings;
	}

	public static String formatRating(float rate) {
		if (rate < 0) return "";
		// Always one decimal place, so 4 gives "4.0".
		return String.format(Locale.US, "%.1f", rate);
	}

	public static boolean isAvailable(BriefRestaurant rest) {
		return rest != null ? rest.showRating() : false;
	}
	public static boolean isAvailable(BusinessDetails rest) {
		return rest != null ? rest.isShowRating() : false;
	}
}
