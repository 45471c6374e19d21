/*
 * Stores the push token in encrypted form in PreferenceStorage. TokenRegisterService saves a token
 * only after the server accepts it, and skips tokens that already match the stored value.
 * resetAndRegister clears the stored value so that the next service run registers the token again.
 */
package com.galtadex.push;

import android.content.Context;

import com.galtadex.core.PreferenceStorage;

public class PushNotifications {
	private static final String TAG = PushNotifications.class.getSimpleName();

	public static void saveToken(String token) {
		PreferenceStorage.putEncryptedString("TokenHelper_Token", token);
	}

	public static String getToken() {
		return PreferenceStorage.getEncryptedString("TokenHelper_Token");
	}

	public static void clearToken() {
		PreferenceStorage.removePreference("TokenHelper_Token");
	}

	/*
	 * @return true if token is already saved
	 */
	public static boolean isTokenSaved(String token) {
		String string = PushNotifications.getToken();
		// Compares the stored value with the token. When no token is stored the result is false,
		// even if the token passed in is also null.
		return (string != null && string.equals(token));
	}

	/**
	 * Reset token and call TokenRegisterService
	 * @param context
	 */
	public static void resetAndRegister(Context context) {
		// Clearing first is what forces a new upload, because the service treats a token that
		// matches the stored one as already registered.
		PushNotifications.clearToken();
		TokenRegisterService.start(context);
	}

}
