package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.cipher.core.BlockCipher;
import com.cipher.core.KeyStream;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JsBridge extends CheckoutBridge {

	private static int sessionSalt = 1050862461;

	CheckoutContext context;

	JsBridge(WebView webView, CheckoutContext context) {
		super(webView);
		this.context = context;

		final JsBridge bridge = this;

		Map<String, MessageHandler> handlers = getFallbackHandlers();
		handlers.put(decode('\0', "", "", "", 0).intern(), new MessageHandler() {
			private final char key0 = '\u3ed0';
			private final char key1 = '\uc210';
			private final char key2 = '\u6bab';
			private final char key3 = '\ueae6';

			@Override
			public final void handle(BridgeMessage message, ResultCallback2 callback) throws JSONException {
				bridge.token = message.getParam(decodeString("").intern());
				JSONObject params = new JSONObject();
				JSONObject profileParams = bridge.getCheckoutContext().getProfile().getJson();
				profileParams.put(decodeString("").intern(), CheckoutManager.getMessage());
				params.put(decodeString("").intern(), profileParams);
				params.put(decodeString("").intern(), bridge.getCheckoutContext().getPurchaseInfo().toJson());
				callback.onResult(params);
			}

			// Deciphers the chars two at a time; the first plain char holds the length of the result.
			private String decodeString(String s) {
				char[] chars = s != null ? s.toCharArray() : (char[]) null;
				char[] out = new char[chars.length];
				char[] block = new char[2];

				for (int i = 0; i < chars.length; i += 2) {
					block[0] = chars[i];
					block[1] = chars[i + 1];
					BlockCipher.decipher(block, key0, key1, key2, key3);
					out[i] = block[0];
					out[i + 1] = block[1];
				}

				return new String(out, 1, out[0]);
			}
		});

		handlers.put(decode('\u7342', "", "", "", 0).intern(), new MessageHandler() {
			@Override
			public final void handle(BridgeMessage message, ResultCallback2 callback) {
				JSONObject jsonObject = (JSONObject) message.getData();

				final VisaPaymentSummary summary = new VisaPaymentSummary(jsonObject);
				callback.onResult((Object) null);
				bridge.getActivity().runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						bridge.context.getCallback().onSummaryReady(summary);
					}
				});
			}
		});

		Map<String, com.pelvinex.checkout.ResultCallback2> purchaseInfoFields = this.context.getPurchaseInfo().getAttributes();
		if (purchaseInfoFields != null) {
			for (Map.Entry<String, com.pelvinex.checkout.ResultCallback2> entry : purchaseInfoFields.entrySet()) {
				if (entry.getValue() instanceof com.pelvinex.checkout.ResultCallback2) {
					final com.pelvinex.checkout.ResultCallback2 resultCallback = entry.getValue();
					handlers.put(decode('\u7dc3', "", "", "", 2075219369).intern() + entry.getKey(), new MessageHandler() {
						@Override
						public final void handle(BridgeMessage message, final ResultCallback2 callback) {
							resultCallback.onResult(message.getData(), new ValueCallback() {
								@Override
								public final void onValue(Object result) {
									callback.onResult(result);
								}
							});
						}
					});
				}
			}
		}
		Map<String, com.pelvinex.checkout.ResultCallback2> profileFields = this.context.getProfile().getFields();
		if (profileFields != null) {
			for (Map.Entry<String, com.pelvinex.checkout.ResultCallback2> entry : profileFields.entrySet()) {
				if (entry.getValue() instanceof com.pelvinex.checkout.ResultCallback2) {
					final com.pelvinex.checkout.ResultCallback2 resultCallback = entry.getValue();
					handlers.put(decode('\0', "", "", "", 0).intern() + entry.getKey(), new MessageHandler() {
						@Override
						public final void handle(BridgeMessage message, final ResultCallback2 callback) {
							resultCallback.onResult(message.getData(), new ValueCallback() {
								@Override
								public final void onValue(Object result) {
									callback.onResult(result);
								}
							});
						}
					});
				}
			}
		}

		webView.getSettings().setUserAgentString(UserAgentBuilder.build(webView, false));
	}

	@Override
	protected final String getOrderId() {
		return UserAgentBuilder.build(getWebView(), false);
	}

	@Override
	public final Activity getActivity() {
		return this.context.getActivity();
	}

	protected final CheckoutContext getCheckoutContext() {
		return this.context;
	}

	@Override
	final void unregisterReceiver() {
		super.unregisterReceiver();
		destroyWebView();
	}

	@Override
	protected final Context getContext2() {
		return this.context.getActivity();
	}

	// XORs each data char with a key stream derived from the salted work and shift arrays.
	private static String decode(char salt, String v1, String v2, String v3, int shiftDelta) {
		char[] kp = v3 != null ? v3.toCharArray() : (char[]) null;
		char[] op = v2 != null ? v2.toCharArray() : (char[]) null;
		char[] data = v1 != null ? v1.toCharArray() : (char[]) null;
		char[] work = op.clone();
		char[] salts = kp.clone();
		work[0] = (char) (salt ^ work[0]);
		salts[2] = (char) (salts[2] + shiftDelta);

		char[] out = new char[data.length];

		for (int i = 0; i < data.length; i++) {
			KeyStream.next(work, salts, i);
			out[i] = (char) (data[i] ^ work[(i + 3) % 4] ^ sessionSalt);
		}

		return new String(out);
	}

}
