/*
 * Handles a response message whose data must be a JSONObject. It records the message's token,
 * reads the call id from the data and takes the client id from the bridge. It fires the bridge
 * callback's onComplete, then queues a ParseTask through finishOnUi, so a finished session is torn
 * down before the new one is built. The handler itself never reports a result; ParseTask does that
 * on failure.
 */
package com.pelvinex.checkout;

import com.galtadex.crypto.TeaDecipher;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseHandler implements WebMessageBridge.MessageHandler {

	// Obfuscated string constants
	private static char keyHi = 0x5ff5;
	private static char keyLo = 0xff0f;
	private static char keyMask = 0xc1fd;
	private static char keyShift = 0x1774;
	// Counters for the opaque predicates
	private static int sequence;
	private static int sequenceSeed = 1;

	/**
	 * Decode obfuscated string literal
	 */
	private static String decode(String s) {
		// The input length must be even, since chars are read in pairs. After deciphering, the
		// first char gives the result's length: if it holds 3, the string is the next three chars.
		char[] data = s.toCharArray();
		int i;
		int j;
		char[] decoded = new char[data.length];
		char[] block = new char[2];
		for (i = 0; i < data.length; ) {
			sequenceSeed = (sequence + 27) % 128;

			block[0] = data[i];
			j = i + 1;
			block[1] = data[j];
			TeaDecipher.decipherBlock(block, keyHi, keyLo, keyMask, keyShift);
			decoded[i] = block[0];
			decoded[j] = block[1];
			i += 2;
			sequence = (sequenceSeed + 97) % 128;
		}
		return new String(decoded, 1, decoded[0]);
	}

	final CheckoutBridge owner;

	ResponseHandler(CheckoutBridge owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(BridgeMessage m, WebMessageBridge.ResultCallback2 callback) throws JSONException {
		sequenceSeed = (sequence + 101) % 128;
		JSONObject data = (JSONObject) m.getData();

		owner.token = m.getParam(decode("").intern());

		// A missing field throws JSONException out of handle before any ParseTask is queued.
		String callId = data.getString(decode("").intern());

		String clientId = owner.getSessionId();

		if (owner.callback != null) {
			sequence = (sequenceSeed + 115) % 128;
			// The owner is notified before parsing starts, not after the session exists.
			owner.callback.onComplete();
		}

		owner.finishOnUi(new ParseTask(this, data, callId, clientId, callback));

	}

}
