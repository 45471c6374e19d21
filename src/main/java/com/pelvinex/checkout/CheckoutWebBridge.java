package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CheckoutWebBridge extends WebMessageBridge {
    private Context context;
    SecureStore session;
    private String url;
    private String pageUrl;
    private WebView webView;
    private EventListener pendingCallback;
    private EventListener activityCallback;
    private Map<String, MessageHandler> handlers2 = new HashMap<>();

    CheckoutWebBridge(Context context, CheckoutConfig config, String url, String successMessage, ResultCallback2 listener) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, NoSuchPaddingException {
        this.context = context;

        session = new SecureStore(context, decodeString(0, 15, '\u65c5').intern());
        this.url = url;

        PaymentStore paymentStore = new PaymentStore(this.context, session);
        paymentStore.sendStoredPayments();

        handlers2.put(decodeString(60, 3, '\0').intern(), new MessageHandler() {
            @Override
            public void handle(final BridgeMessage msg, final ResultCallback2 listener) throws JSONException {
                String message = msg.getString(decode("").intern());
                session.retrieve(message, new SecureStore.ResultCallback2() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof SecureStore.SerializableJsonObject) {
                            listener.onResult(((SecureStore.SerializableJsonObject) obj).getObject());
                        } else if (obj instanceof SecureStore.SerializableJsonArray) {
                            listener.onResult(((SecureStore.SerializableJsonArray) obj).getArray());
                        } else {
                            listener.onResult(obj);
                        }
                    }
                });
            }

            private static long mask = -2141890249012422489L;

            // The first character of the input is the key for the rest.
            private static String decode(String s) {
                char[] chars = s.toCharArray();
                char key = chars[0];
                char[] result = new char[chars.length - 1];
                for (int i = 1; i < chars.length; i++) {
                    result[i - 1] = (char) (chars[i] ^ i * key ^ mask);
                }
                return new String(result);
            }
        });

        handlers2.put(decodeString(63, 3, '\0').intern(), new MessageHandler() {
            @Override
            public void handle(final BridgeMessage msg, final ResultCallback2 listener) throws JSONException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException {

                JSONObject payload = msg.getJsonObject(decode('\0', 0, 4).intern());
                JSONObject options = msg.optJsonObject(decode('\u0f34', 4, 7).intern());

                String message = payload.getString(decode('\0', 11, 3).intern());
                Object data = payload.opt(decode('\uccd1', 14, 5).intern());

                Serializable value;
                if (data instanceof JSONObject) {
                    value = new SecureStore.SerializableJsonObject((JSONObject) data);
                } else if (data instanceof JSONArray) {
                    value = new SecureStore.SerializableJsonArray((JSONArray) data);
                } else if (data != null && data != JSONObject.NULL) {
                    value = (Serializable) data;
                } else {
                    value = null;
                }

                String extra = payload.optString(decode('\0', 19, 6).intern());

                EnumSet<StorageFlag> protections = EnumSet.noneOf(StorageFlag.class);
                if (options != null) {
                    if (options.has(decode('\0', 25, 6).intern())) {
                        protections.add(StorageFlag.PRIMARY);
                    }
                    if (options.has(decode('\u689b', 31, 11).intern())) {
                        protections.add(StorageFlag.SECONDARY);
                    }
                    session.store(message, value, protections, extra);
                    listener.onResult(null);
                } else {
                    session.store(message, value, protections, extra);
                }
            }

            private static char[] chars = {};
            private static long mask = -509507370706014820L;

            private static String decode(char key, int offset, int length) {
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (chars[offset + i] ^ i * mask ^ key);
                }
                return new String(result);
            }
        });

        handlers2.put(decodeString(66, 6, '\u1efa').intern(), new MessageHandler() {
            @Override
            public void handle(BridgeMessage msg, final ResultCallback2 listener) {
                pendingCallback = new EventListener<Object>() {
                    @Override
                    public void onEvent(Object event) {
                        listener.onResult(null);
                    }
                };

                EventBus.unsubscribe(buildSessionKey(), pendingCallback);
                EventBus.subscribe(buildSessionKey(), pendingCallback);
            }

        });

        handlers2.put(decodeString(72, 10, '\0').intern(), new MessageHandler() {
            @Override
            public void handle(BridgeMessage msg, ResultCallback2 listener) throws JSONException {
                byte[] bytes = Base64.decode(msg.getString(decode(4, "", 113, true, 3).intern()), Base64.DEFAULT);
                Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (image != null) {
                    ViewUtils.setBackground(getActivity(), image);
                } else {
                    ViewUtils.setBackground(getActivity());
                }

                listener.onResult(null);
            }

            private static int charShift = 11;

            // Shifts each character, then rotates and optionally reverses the result.
            private static String decode(int length, String source, int shift, boolean reverse, int rotation) {
                char[] chars = source != null ? source.toCharArray() : null;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (chars[i] + shift);
                    result[i] -= charShift;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, result, split, rotation);
                    System.arraycopy(copy, rotation, result, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    for (int i = 0; i < length; i++) {
                        reversed[i] = result[length - i - 1];
                    }
                    result = reversed;
                }
                return new String(result);
            }
        });


        MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
        webView = new WebView(contextWrapper);

        webView.addJavascriptInterface(this, decodeString(45, 11, '\0').intern());

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(config.getReference());
        webView.setBackgroundColor(Color.WHITE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onResult(CheckoutManager.containsTag(pageUrl));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                if (req.isForMainFrame()) {
                    listener.onResult(rerr.getDescription().toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    listener.onResult(description);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

        });

        if (config.getCurrencyCode().equals(decodeString(56, 4, '\0').intern())) {
            webView.postUrl(config.getToken(), config.getPayload());
        } else {
            webView.loadUrl(config.getToken(), config.getMetadata());
        }

        registerReceiver(successMessage);

        activityCallback = new EventListener<Activity>() {
            @Override
            public void onEvent(Activity event) {
                ((MutableContextWrapper)webView.getContext()).setBaseContext(event);

                event.setContentView(webView);

                CheckoutWebBridge.this.context = event;

                session.attachActivity(event);
            }
        };
        EventBus.unsubscribe(buildActivityKey(), activityCallback);

        EventBus.subscribe(buildActivityKey(), activityCallback);
    }

    @Override
    void unregisterReceiver() {
        super.unregisterReceiver();
        EventBus.unsubscribe(buildActivityKey(), activityCallback);
        EventBus.unsubscribe(buildSessionKey(), pendingCallback);
        session.detachActivity();
        destroyWebView();
    }

    @Override
    protected String getObjectName() {
        return url;
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    public Context getContext2() {
        return context;
    }

    @Override
    protected Map<String, MessageHandler> getFallbackHandlers() {
        return handlers2;
    }

    String buildActivityKey() {
        return decodeString(15, 16, '\u5aa8').intern() + getSessionId();
    }

    String buildSessionKey() {
        return decodeString(31, 14, '\u06dc').intern() + getSessionId();
    }

    void setPageUrl(String url) {
        pageUrl = url;
    }

    /**
     * Completion that tells the waiting page handler (see pendingCallback) that the checkout is finished.
     */
    Completion buildFinishCompletion() {
        return new Completion() {
            @Override
            public void perform() {
                EventBus.publish(buildSessionKey(), null);
            }
        };
    }

    private static char[] keyChars = {};
    private static long keyLong = 4848820873114965679L;
    private static String decodeString(int offset, int length, char key) {
        char[] v0 = new char[length];
        for (int i = 0; i < length; i++) {
            v0[i] = (char) (keyChars[offset + i] ^ i * keyLong ^ key);
        }
        return new String(v0);
    }
}
