package com.pelvinex.checkout;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class CheckoutConfig {

	private String token;
	private String currencyCode;
	private Map<String, String> metadata;
	private byte[] payload;
	private String reference;

	public CheckoutConfig(String token, String currencyCode, Map<String, String> metadata, String payload, String reference) {
		this.token = token;
		this.currencyCode = currencyCode != null ? currencyCode.toUpperCase() : decode("").intern();
		this.metadata = metadata;
		this.payload = payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
		this.reference = reference;
	}

	final String getToken() {
		return token;
	}

	final Map<String, String> getMetadata() {
		return metadata;
	}

	final byte[] getPayload() {
		return payload;
	}

	final String getCurrencyCode() {
		return currencyCode;
	}

	final String getReference() {
		return reference;
	}

	// The first char is the key; every following char is XORed with its index times the key and a fixed mask.
	private static String decode(String s) {
		char[] chars = s != null ? s.toCharArray() : (char[]) null;
		char k = chars[0];
		char[] buf = new char[chars.length - 1];

		for (int i = 1; i < chars.length; i++) {
			buf[i - 1] = (char) (chars[i] ^ k * i ^ 3816267128804238811L);
		}

		return new String(buf);
	}

}
