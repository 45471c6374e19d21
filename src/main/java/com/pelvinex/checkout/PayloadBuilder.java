/*
 * Builds a four-field JSON string for a call: a fixed pair, the call id, getValue() and value.
 * fromString supplies text through getValue and leaves value null; fromObject stores an object in
 * value and returns null from getValue. org.json removes a key when put is given null, so each
 * payload carries only one of the two value fields.
 */
package com.pelvinex.checkout;

import org.json.JSONException;
import org.json.JSONObject;

abstract class PayloadBuilder {

	// Obfuscated string constants
	private static char[] keyChars = {};
	private static long keyMask = 6332132172875578020L;
	// Counters for the opaque predicates
	private static int scramble;
	private static int scrambleSeed = 1;

	/**
	 * Decode obfuscated string literal
	 */
	private static String decode(char codedChar, int offset, int count) {

		scrambleSeed = (scramble + 53) % 128;
		char[] chars = new char[count];
		scramble = (scrambleSeed + 71) % 128;
		for (int k = 0; (k >= count) == false; k++) {
			scrambleSeed = (scramble + 39) % 128;
			// Character k is keyChars[offset + k] XORed with keyMask times k and with codedChar.
			chars[k] = (char) (keyChars[offset + k] ^ keyMask * k ^ codedChar);
		}
		return new String(chars);
	}

	public static PayloadBuilder fromString(final String clientId) {
		PayloadBuilder returnValue = new PayloadBuilder() {

			@Override
			public final String getValue() {
				return clientId;
			}
		};
		scramble = (scrambleSeed + 59) % 128;
		return returnValue;
	}

	public static PayloadBuilder fromObject(Object clientId) {
		PayloadBuilder returnValue = new PayloadBuilder() {

			@Override
			public final String getValue() {
				return null;
			}
		};
		// Set after construction because the anonymous subclass's getValue only ever returns null.
		returnValue.value = clientId;
		scramble = (scrambleSeed + 89) % 128;
		if ((scramble % 2 == 0) == false) {
			int trap = 9 / 0;
		}
		return returnValue;
	}

	private Object value;

	public abstract String getValue();

	public final String buildJson(String callId) {
		JSONObject payload = new JSONObject();
		try {
			payload.put(decode('\0', 0, 0x4).intern(), decode('\0', 0x4, 0x6).intern());
			payload.put(decode('\0', 0xa, 0x2).intern(), callId);
			payload.put(decode('\ub97f', 0xc, 0x5).intern(), getValue());
			payload.put(decode('\u6f50', 0x11, 0x4).intern(), value);
		} catch (JSONException e) {
			// If a put fails, the fields added so far are still returned as the payload.
			return payload.toString();
		}
		scramble = (scrambleSeed + 77) % 128;
		return payload.toString();
	}
}
