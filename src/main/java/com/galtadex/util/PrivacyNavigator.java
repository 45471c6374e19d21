/*
 * Opens the privacy policy page in an external viewer, and clears the networking cookies through
 * ApiClient and logs the clear.
 */
package com.galtadex.util;

import android.content.Intent;
import android.net.Uri;

import com.galtadex.core.BaseActivity;
import com.galtadex.core.DebugLog;
import com.galtadex.networking.ApiClient;

public class PrivacyNavigator {
	private static final String TAG = PrivacyNavigator.class.getSimpleName();
	
	public static void openPrivacyPolicy (BaseActivity activity) {
		try {
			Intent webIntent = new Intent(Intent.ACTION_VIEW);

			// NO_HISTORY keeps the opened page out of the back stack; NEW_DOCUMENT with
			// MULTIPLE_TASK opens it in a new task each time.
			int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

			webIntent.addFlags(flags);
			webIntent.setData(Uri.parse("https://www.restaurant-orders.example/policy.aspx"));
			activity.startActivity(webIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearCookies() {
		ApiClient.clearCookies();
		DebugLog.log(TAG, "*** CLEAR COOKIES ***");
	}
}
