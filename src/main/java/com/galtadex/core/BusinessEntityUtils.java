/*
 * Keeps the user's login state in PreferenceStorage: a username and password, a Facebook user ID,
 * a Google-login flag and a mobile device ID. Saving any one login kind clears the other two kinds
 * and the mobile device ID. isLoggedIn is true when any of the three kinds is present. String
 * values are read through readMigratedString, which moves legacy file values into encrypted
 * storage. The token builders chain EmailValidator.hash over their inputs and the
 * REQUEST_SIGNATURE_KEY constant.
 */
package com.galtadex.core;

import com.galtadex.util.EmailValidator;

import java.util.Locale;

public class BusinessEntityUtils
{
	private static final String logTag = BusinessEntityUtils.class.getSimpleName();

	
	// Reads an encrypted value; a legacy unencrypted value is moved to encrypted storage on first read
	private static String readMigratedString(final String key)
	{
		try
		{
			String storedValue = PreferenceStorage.getEncryptedString(key);
			if (storedValue != null)
				return storedValue;
			
			// A legacy value that is absent or not a String leaves the result null and the file in
			// place.
			Object legacyValue = PreferenceStorage.readFileObject(key);
			if (legacyValue instanceof String)
			{
				String migratedValue = (String)legacyValue;
				PreferenceStorage.deleteFile(key);
				PreferenceStorage.putEncryptedString(key, migratedValue);
				return migratedValue;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static String getSavedUserName()
	{
		return readMigratedString("savedUserName");
	}
	
	
	public static String getSavedPassword()
	{
		return readMigratedString("savedPassword");
	}
	
	
	public static void saveCredentials(final String userName, final String password)
	{
		PreferenceStorage.putEncryptedString("savedUserName", userName);
		PreferenceStorage.putEncryptedString("savedPassword", password);
		
		clearFacebookUserId();
		clearGoogleLogin();
		clearMobileDeviceId();
	}
	
	
	/**
	 * Both values must be non-blank; a value of only whitespace counts as missing.
	 */
	public static boolean hasSavedCredentials()
	{
		final String userName = BusinessEntityUtils.getSavedUserName();
		final String password = BusinessEntityUtils.getSavedPassword();
		
		final boolean isUserNameSaved = userName != null && userName.trim().length() > 0;
		final boolean isPasswordSaved = password != null && password.trim().length() > 0;
		
		return isUserNameSaved && isPasswordSaved;
	}
	
	
	public static void clearCredentials()
	{
			PreferenceStorage.removePreference("savedUserName");
			PreferenceStorage.removePreference("savedPassword");
	}
	
	
	public static String getSavedFacebookUserId()
	{
		return readMigratedString("savedFacebookUserID");
	}
	
	
	public static void saveFacebookUserId(final String userId)
	{
		PreferenceStorage.putEncryptedString("savedFacebookUserID", userId);
		
		clearCredentials();
		clearGoogleLogin();
		clearMobileDeviceId();
	}
	
	
	public static boolean hasFacebookLogin()
	{
		final String userId = BusinessEntityUtils.getSavedFacebookUserId();
		
		final boolean isUserIdSaved = userId != null && userId.trim().length() > 0;
		
		return isUserIdSaved;
	}
	
	
	public static void clearFacebookUserId()
	{
		PreferenceStorage.removePreference("savedFacebookUserID");
	}
	
	
	public static boolean isLoggedInWithGoogle()
	{
		return PreferenceStorage.getBoolean("isUserLoggedInWithGoogle", false);
	}
	
	
	public static void saveGoogleLogin()
	{
		PreferenceStorage.putBoolean("isUserLoggedInWithGoogle", true);
		
		clearCredentials();
		clearFacebookUserId();
		clearMobileDeviceId();
	}
	
	
	public static void clearGoogleLogin()
	{
		PreferenceStorage.removePreference("isUserLoggedInWithGoogle");
	}
	
	
	/**
	 * -1 means no device ID is stored or the read failed.
	 */
	public static int getMobileDeviceId()
	{
		try
		{
			return PreferenceStorage.getInt("MobileDeviceID", -1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}
	
	
	public static void saveMobileDeviceId(final int mobileDeviceId)
	{
		PreferenceStorage.putInt("MobileDeviceID", mobileDeviceId);
	}
	
	
	public static void clearMobileDeviceId()
	{
		PreferenceStorage.removePreference("MobileDeviceID");
	}
	
	
	public static boolean isLoggedIn()
	{
		return BusinessEntityUtils.hasSavedCredentials() || BusinessEntityUtils.hasFacebookLogin() || BusinessEntityUtils.isLoggedInWithGoogle();
	}
	
	
	public static long getExpiryTimeMillis()
	{
		final long currentTimeMillis = System.currentTimeMillis();
		// 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes from now. The int product fits
		// without overflow before it is widened to long.
		final long expiryTimeMillis = currentTimeMillis + (30 * 60 * 1000);
		
		return expiryTimeMillis;
	}
	
	
	private static final String REQUEST_SIGNATURE_KEY = "YOUR_REQUEST_SIGNATURE_KEY";
	
	
	/**
	 * Computes hash(hash(hash(code) + REQUEST_SIGNATURE_KEY) + expiry). A null code is treated as
	 * empty, and the expiry is written as plain decimal digits under Locale.US, so 12345 becomes
	 * the text 12345. Any exception returns an empty string.
	 */
	public static String buildHashedToken(final String authorizationCodeFromLocalStorage, final long expiryTimeMillis)
	{
		final String DECIMAL_FORMAT = "%d";
		
		try
		{
			final String key = DECIMAL_FORMAT;
			
			String hashedToken = "";
			
			hashedToken += authorizationCodeFromLocalStorage == null ? "" : authorizationCodeFromLocalStorage;
			hashedToken = EmailValidator.hash(hashedToken);
			hashedToken = hashedToken + REQUEST_SIGNATURE_KEY;
			hashedToken = EmailValidator.hash(hashedToken);
			hashedToken += String.format(Locale.US, key, expiryTimeMillis);
			hashedToken = EmailValidator.hash(hashedToken);
			
			return hashedToken;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	
	/**
	 * Computes hash(hash(REQUEST_SIGNATURE_KEY) + expiry digits), the same chain as
	 * buildHashedToken without the authorization code. It returns an empty string on error.
	 */
	public static String buildTimestampToken(final long expiryTimeMillis)
	{
		final String DECIMAL_FORMAT = "%d";
		
		try
		{
			final String key = DECIMAL_FORMAT;
			
			String timestampToken = EmailValidator.hash(REQUEST_SIGNATURE_KEY);
			timestampToken += String.format(Locale.US, key, expiryTimeMillis);
			
			timestampToken = EmailValidator.hash(timestampToken);
			return timestampToken;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	
	/**
	 * Computes hash(hash(hash(device ID digits) + code) + chain ID digits). The order of the
	 * inputs matters, because each step hashes everything built so far. A null code adds nothing,
	 * and an error returns an empty string.
	 */
	public static String buildRequestHash(final int mobileDeviceId, final String authorizationCodeFromLocalStorage, final int restaurantChainId)
	{
		final String DECIMAL_FORMAT = "%d";
		
		try
		{
			final String key = DECIMAL_FORMAT;
			String requestHash = "";
			
			requestHash += String.format(Locale.US, key, mobileDeviceId);
			requestHash = EmailValidator.hash(requestHash);
			requestHash += authorizationCodeFromLocalStorage == null ? "" : authorizationCodeFromLocalStorage;
			requestHash = EmailValidator.hash(requestHash);
			
			requestHash += String.format(Locale.US, key, restaurantChainId);
			requestHash = EmailValidator.hash(requestHash);
			
			return requestHash;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
}
