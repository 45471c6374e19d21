/*
 * Exposes a JavaScript-facing bridge for a WebView checkout and routes each incoming page message,
 * by name, to one of five handlers. A response message queues a ParseTask that builds the
 * CheckoutWebBridge session. An open message launches WebViewActivity once per session. A close
 * message tears the session down on the UI thread. One more handler runs the finish listener, and
 * another launches WebViewActivity with a fresh call id. All handlers share this object's mutable
 * fields (session, finished, result, token, callback, finishListener), so each step depends on
 * earlier ones, such as a response building the session before an open uses it.
 */
package com.pelvinex.checkout;

import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

abstract class CheckoutBridge extends WebMessageBridge {

	/**
	 * Work run by finishOnUi on the UI thread, after any finished session has been torn down;
	 * CloseTask and ParseTask implement it.
	 */
	interface Task2 {
		public void run2();
	}

	// Obfuscated string constants
	private static char[] keyChars = {};
	private static long keyMask = 2329642259173541650L;
	// Counters for the opaque predicates
	static int sequence;
	static int sequenceSeed = 1;

	/**
	 * Decode obfuscated string literal
	 */

	private static String decode(char codedChar, int offset, int count) {

		sequence = (sequenceSeed + 43) % 128;
		char[] chars = new char[count];
		int k = 0;
		while (k < count) {
			sequenceSeed = (sequence + 3) % 128;
			if ((sequenceSeed % 2 == 0) == false) {
				// Character k is keyChars[offset + k] combined with keyMask times k and with
				// codedChar, so offset + count must stay within keyChars.
				chars[k] = (char) (keyChars[offset + k] ^ keyMask * k ^ codedChar);
				k++;
			} else {
				chars[k] = (char) ((keyChars[offset & k] ^ keyMask * k) - codedChar);
				k += 74;
			}
		}
		return new String(chars);
	}

	/**
	 * Message-name to handler map handed to WebMessageBridge through getFallbackHandlers; it is
	 * filled only in the constructor.
	 */
	private Map<String, MessageHandler> handlers3 = new HashMap<String, MessageHandler>();

	@Override
	protected final Map<String, MessageHandler> getFallbackHandlers() {
		sequenceSeed = (sequence + 111) % 128;
		if (sequenceSeed % 2 == 0) {
			((CheckoutBridge) null).superHashCode();
		}
		sequenceSeed = (sequence + 1) % 128;
		return handlers3;
	}

	/**
	 * Null until a ParseTask builds it; cleared again by finishOnUi after a close, and by
	 * unregisterReceiver.
	 */
	CheckoutWebBridge session;
	/**
	 * Set by OpenTask when it starts the checkout activity and reset by finishOnUi, so a second
	 * open is refused while this is true.
	 */
	boolean finished;
	/**
	 * Call id from the launch handler; setResult pushes it into the session, or ParseTask copies
	 * it when the session is built later.
	 */
	String result;
	/**
	 * Taken from a response message parameter and returned by getObjectName; null before the first
	 * response.
	 */
	protected String token;
	WebView webView;
	Callback callback;

	/**
	 * Installed by ParseTask from the session; one handler runs it only when it is non-null.
	 */
	private Completion finishListener;

	CheckoutBridge(final WebView webView) {
		this.webView = webView;

		// All handlers are registered before the bridge is exposed to JavaScript at the end of the
		// constructor.
		handlers3.put(decode('\0', 0xb, 0x9).intern(), new ResponseHandler(this));
		handlers3.put(decode('\u0b30', 0x14, 0x6).intern(), new OpenHandler(this));
		handlers3.put(decode('\0', 0x1a, 0x7).intern(), new CloseHandler(this));
		final CheckoutBridge bridge = this;
		handlers3.put(decode('\ua094', 0x21, 0x5).intern(), new MessageHandler() {

			@Override
			public final void handle(BridgeMessage m, ResultCallback2 listener) {
				// No listener exists until a response has been parsed; the message still gets a
				// null result either way.
				if (bridge.finishListener != null) {
					bridge.finishListener.perform();
				}
				listener.onResult((Object) null);
			}
		});
		handlers3.put(decode('\0', 0x26, 0xb).intern(), new MessageHandler() {

			private static int offsetBase = -1089698641;
			private static int lengthBias = 41;
			private static int charBias = -572274231;
			private static int opCounterA;
			private static int opCounterB = 1;
			private static byte[] bytesTable = {};

			/**
			 * Decode obfuscated string literal
			 */

			private static String decode(int codedChar, short byteBias, int offset, int count, byte longBias) {

				StringBuilder result = new StringBuilder();
				int length = count + lengthBias;
				// a length of -1 means the real length is read from the table
				boolean lengthFromTable = length == -1;
				if (lengthFromTable) {
					if (bytesTable != null) {
						length = (byte) (bytesTable[offsetBase + offset] + lengthBias);
					} else {
						length = (short) (((short[]) null)[offsetBase + offset] + lengthBias);
						opCounterB = (opCounterA + 29) % 128;
					}
				}

				if (length > 0) {

					int byteIndex = offset + length - 2 + offsetBase + (lengthFromTable ? 1 : 0);
					char chars = (char) (codedChar + charBias);
					result.append(chars);

					int index = 1;
					while (index < length) {
						if (bytesTable != null) {
							opCounterB = (opCounterA + 107) % 128;
							chars += (byte) (bytesTable[byteIndex] + byteBias) ^ longBias;
							byteIndex--;
						} else {
							chars += (short) (((short[]) null)[byteIndex] + byteBias) ^ longBias;
							byteIndex--;
						}

						result.append(chars);
						index++;

						opCounterA = (opCounterB + 21) % 128;
					}
				}
				return result.toString();
			}

			@Override
			public final void handle(BridgeMessage m, ResultCallback2 listener) {
				// The message data must be a String, or the cast throws before any activity is
				// started.
				final String payload = (String) m.getData();
				final String clientId = payload + ClientInfoBuilder.getLabel();
				// A random UUID gives each launch its own call id.
				final String callId = UUID.randomUUID().toString();
				Intent actionIntent = new Intent(bridge.getActivity(), WebViewActivity.class);
				actionIntent.putExtra(
						decode(572274349, (short) 0, 1089698641, -42, (byte) 78).intern(),
						clientId);
				actionIntent.putExtra(
						decode(572274349, (short) 0, 1089698655, -42, (byte) 96).intern(),
						callId);
				// Storing the call id before startActivity lets an existing session receive it as
				// its page URL first.
				bridge.setResult(callId);
				bridge.getActivity().startActivity(actionIntent);
				listener.onResult((Object) null);
				opCounterA = (opCounterB + 11) % 128;
			}
		});

		// Registered last, once the handler map is complete.
		webView.addJavascriptInterface(this, decode('\0', 0, 0xb).intern());
	}

	@Override
	protected final String getObjectName() {
		sequenceSeed = (sequence + 99) % 128;
		// Returns the token from the latest response message, or null before any has arrived.
		String objectName = token;
		if (sequenceSeed % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		sequenceSeed = (sequence + 25) % 128;
		if (sequenceSeed % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		return objectName;
	}

	@Override
	protected final WebView getWebView() {
		sequenceSeed = (sequence + 21) % 128;
		WebView view = webView;
		sequenceSeed = (sequence + 1) % 128;
		if (sequenceSeed % 2 == 0) {
			((CheckoutBridge) null).superHashCode();
		}
		return view;
	}

	protected final void setFinishListener(Completion listener) {
		sequence = (sequenceSeed + 43) % 128;
		this.finishListener = listener;
		if ((sequence % 2 == 0) == false) {
			int trap = 1 / 0;
		}
	}

	protected final void setCallback(Callback callback) {
		sequenceSeed = (sequence + 35) % 128;
		this.callback = callback;
		if (sequenceSeed % 2 == 0) {
			int trap = 57 / 0;
		}
	}

	/**
	 * Only posting the Runnable is synchronized; its body runs later on the UI thread. The
	 * session's receiver is always unregistered. The session is finished and dropped only when
	 * finished is also true; otherwise it stays in place for the task to replace.
	 */
	synchronized void finishOnUi(final Task2 task) {

		final CheckoutBridge bridge = this;

		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (bridge.session != null) {
					bridge.session.unregisterReceiver();
				}
				if ((bridge.finished) && (bridge.session != null)) {
					try {
						// Exceptions from finishing the activity are swallowed so the reset and
						// the task still run.
						bridge.session.getActivity().finish();
					} catch (Exception ignored) {
					}
					// Reset happens before run2, so a ParseTask's new session is not cleared
					// afterwards.
					bridge.finished = false;
					bridge.session = null;
					task.run2();
					return;
				}
				task.run2();
			}
		});
		sequenceSeed = (sequence + 33) % 128;
		if (sequenceSeed % 2 == 0) {
			((CheckoutBridge) null).superHashCode();
		}
	}

	protected abstract String getOrderId();

	/**
	 * The result map starts with one fixed entry, and keys from the optional nested object
	 * overwrite it when they match. A missing required field makes getString throw JSONException,
	 * which reaches the caller. A missing optional string becomes "", and a missing auth value
	 * leaves auth null.
	 */
	CheckoutConfig parseResponse(JSONObject data) throws JSONException {

		JSONObject jsonMap = data.optJSONObject(decode('\0', 0x31, 0x7).intern());
		Map<String, String> map = new HashMap<String, String>();
		map.put(decode('\uc534', 0x38, 0xa).intern(), decode('\u008b', 0x42, 0x15).intern());
		if (jsonMap != null) {
			Iterator<String> i = jsonMap.keys();
			while (i.hasNext()) {
				sequenceSeed = (sequence + 45) % 128;
				String key = i.next();
				map.put(key, jsonMap.getString(key));
				sequenceSeed = (sequence + 35) % 128;
			}
		}

		String auth = null;
		try {
			// get throws when the key is absent; catching that leaves auth null.
			auth = data.get(decode('\0', 0x57, 0x4).intern()).toString();
		} catch (JSONException ignored) {
		}

		return new CheckoutConfig(data.getString(decode('\0', 0x5b, 0x3).intern()),
				data.optString(decode('\0', 0x5e, 0x6).intern()), map, auth, getOrderId());
	}

	final void setResult(String result) {
		sequence = (sequenceSeed + 85) % 128;
		this.result = result;
		if ((sequence % 2 == 0) == false) {
			((CheckoutBridge) null).superHashCode();
		}
		// With no session yet, the value waits in result until ParseTask copies it across.
		if (this.session != null) {
			this.session.setPageUrl(result);
		}
		sequenceSeed = (sequence + 91) % 128;
	}

	@Override
	void unregisterReceiver() {
		// The base receiver is unregistered first, then the session's, and the session is dropped
		// so later calls start fresh.
		super.unregisterReceiver();

		if (session != null) {
			sequenceSeed = (sequence + 47) % 128;
			this.session.unregisterReceiver();
			this.session = null;
		}
		sequenceSeed = (sequence + 97) % 128;

	}

	private int superHashCode() {
		return super.hashCode();
	}

}
