package com.pelvinex.checkout;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.util.EnumSet;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentStore {

	private static char[] keyChars = {};

	private SecureStore callback;
	private SharedPreferences prefs;
	private SharedPreferences flagPrefs;
	private String storageKey;
	private Context context;
	private SecureValueStore cardStore;

	PaymentStore(Context context, SecureStore callback) {
		this.storageKey = decode(0, '\u4ab3', 22).intern();
		this.context = context;
		this.prefs = this.context.getApplicationContext().getSharedPreferences(decode(22, '\0', 15).intern(), 0);
		this.flagPrefs = this.context.getApplicationContext().getSharedPreferences(decode(37, '\udc6f', 15).intern(), 0);
		this.callback = callback;
		this.cardStore = new SecureValueStore(this.context);
	}

	final void sendStoredPayments() {
		try {
			if (!this.flagPrefs.getBoolean(decode(52, '\0', 15).intern(), false)) {
				if (this.prefs.getString(this.storageKey, null) != null) {
					String storedValue = this.prefs.getString(this.storageKey, null);
					sendPayment(storedValue, true, this.prefs.contains(decode(81, '\u14de', 27).intern()));
					this.prefs.edit().remove(this.storageKey).apply();
				} else if (this.prefs.getString(decode(108, '\u8572', 5).intern(), null) != null) {
					try {
						JSONObject json = new JSONObject(this.prefs.getString(decode(108, '\u8572', 5).intern(), ""));

						sendPayment(json.optString(decode(113, '\0', 8).intern()),
								json.optBoolean(decode(121, '\u8a46', 10).intern(), false),
								json.optBoolean(decode(131, '\0', 11).intern(), false));
						this.prefs.edit().remove(decode(108, '\u8572', 5).intern()).apply();
					} catch (Exception ex) {
						decode(67, '\0', 14).intern();
						ex.getStackTrace();
					}
				}

				String install = decode(150, '\0', 13).intern();
				EnumSet flags = EnumSet.noneOf(StorageFlag.class);
				flags.add(StorageFlag.ENCRYPTED);
				String value;

				if (this.prefs.contains(decode(81, '\u14de', 27).intern())) {
					value = this.cardStore.decryptStoredValue();
					this.cardStore.deleteStoredKey();
				} else if (this.prefs.contains(decode(163, '\u5836', 5).intern())) {
					value = this.cardStore.readSecret();
					this.cardStore.clearAll();
				} else {
					value = null;
				}

				this.callback.store(install, value, flags, "");
				this.flagPrefs.edit().putBoolean(decode(52, '\0', 15).intern(), true).apply();
			}
		} catch (Exception ex) {
			decode(67, '\0', 14).intern();
			ex.getStackTrace();
		}
	}

	private void sendPayment(String paymentMethodId, boolean isDefault, boolean hasStoredKey) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, JSONException {
		String key = decode(142, '\u9ef2', 8).intern();
		JSONObject json = new JSONObject();
		json.put(decode(113, '\0', 8).intern(), paymentMethodId);
		json.put(decode(121, '\u8a46', 10).intern(), isDefault);
		json.put(decode(131, '\0', 11).intern(), hasStoredKey);
		SecureStore.SerializableJsonObject obj = new SecureStore.SerializableJsonObject(json);
		EnumSet flags = EnumSet.noneOf(StorageFlag.class);
		this.callback.store(key, obj, flags, "");
	}

	// Reads length chars from keyChars starting at offset, each XORed with its index times a fixed mask and the key.
	private static String decode(int offset, char key, int length) {
		char[] data = new char[length];
		int i = 0;

		while (i < length) {
			data[i] = (char) (keyChars[offset + i] ^ i * 3606754848947288716L ^ key);
			++i;
		}

		return new String(data);
	}

}
