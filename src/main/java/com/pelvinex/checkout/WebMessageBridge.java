/*
 * Connects JavaScript in a WebView to host code. The JavascriptInterface entry point parses each
 * message, and dispatchMessage picks a handler by action, first from its own map and then from the
 * subclass's fallback map. Handlers reply through a callback that formats a script and evaluates
 * it on the UI thread. The built-in handler instead forwards the message data as a local
 * broadcast, and ResponseReceiver, registered through registerReceiver, turns incoming broadcasts
 * back into scripts. Subclasses supply the WebView, the JavaScript object name, the fallback
 * handlers and a context.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;

/**
 * Bridge used by webviews to communicate with the host app.
 */

abstract class WebMessageBridge {

    /**
     * Random per instance; appended to the action of each broadcast that the built-in handler
     * sends.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Checked before getFallbackHandlers, so an action registered here hides the same action in
     * the fallback map.
     */
    private Map<String, MessageHandler> handlers = new HashMap<>();
    private BroadcastReceiver responseReceiver = new ResponseReceiver(this);

    public WebMessageBridge() {
        // The built-in handler casts the message data to String and broadcasts it. It never calls
        // the callback, so any reply must arrive as a broadcast picked up by ResponseReceiver; a
        // ClassCastException here is caught by the entry point and reported back.
        handlers.put(decodeText(true, "", new int[]{}).intern(), new MessageHandler() {
            @Override
            public void handle(BridgeMessage bridgeMessage, ResultCallback2 resultCallback) {
                Intent intent = new Intent(decodeText(true, "", new int[]{}).intern() + sessionId);
                intent.putExtra(decodeText(true, "", new int[]{}).intern(), (String) bridgeMessage.getData());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });
    }

    public final String getSessionId() {
        return sessionId;
    }

    /**
     * This method is exposed to the webview javascript interface.
     * JS Entry Point
     */
    @JavascriptInterface
    public void visaMessage(final String message) {
        // Malformed JSON is dropped with no reply, because no message id is available to answer.
        final BridgeMessage bridgeMessage;
        try {
            bridgeMessage = new BridgeMessage(message);
        } catch (JSONException e) {
            // Invalid json message received from webview js function. Return.
            return;
        }

        // Any Exception from dispatch or from a handler, checked crypto errors included, becomes a
        // reply to the same message id carrying the exception's message, which may be null.
        try {
            decodeText(false, "", new int[]{}).intern();
            decodeText(false, "", new int[]{}).intern();
            dispatchMessage(bridgeMessage);
        } catch (Exception e) {
            postToWebView(bridgeMessage.getId(), PayloadBuilder.fromString(e.getMessage()));
        }
    }

    public Activity getActivity() {
        Activity activity = ContextUtils.getActivity(getWebView());
        return activity;
    }

    /**
     * Synchronized so calls arriving from JavaScript are dispatched one at a time per bridge; an
     * action found in neither map is ignored and gets no reply.
     */
    private synchronized void dispatchMessage(final BridgeMessage message)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, JSONException {
        // Both overloads reply to this message's id. Java picks one by the argument's declared
        // type, so a String held in an Object variable goes through PayloadBuilder.fromObject.
        ResultCallback2  resultCallback = new ResultCallback2() {
            @Override
            public void onResult(String payload) {
                postToWebView(message.getId(), PayloadBuilder.fromString(payload));
            }

            @Override
            public void onResult(Object payload) {
                postToWebView(message.getId(), PayloadBuilder.fromObject(payload));
            }
        };

        final String key = message.getAction();
        MessageHandler messageHandler = handlers.get(key);
        if (messageHandler != null) {
            messageHandler.handle(message, resultCallback);
        } else {
            messageHandler = getFallbackHandlers().get(key);
            if (messageHandler != null) {
                messageHandler.handle(message, resultCallback);
            }
        }
    }
    /**
     * Formats the reply from the decoded template, the object name and the payload JSON for
     * messageId, then evaluates it on the UI thread as WebView requires.
     */
    private void postToWebView(final String messageId, final PayloadBuilder payload) {
        Activity activity = getActivity();

        final String script = String.format(decodeText(false, "", new int[]{}).intern(), getObjectName(), payload.buildJson(messageId));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWebView().evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Unregistering first makes repeated calls replace the filter instead of adding a second one;
     * the filter action is a decoded prefix followed by action.
     */
    final void registerReceiver(String action) {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(responseReceiver);
        IntentFilter filter = new IntentFilter(decodeText(true, "", new int[]{}).intern() + action);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(responseReceiver, filter);
    }

    void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(responseReceiver);
    }

    protected abstract Context getContext2();
    protected abstract Map<String, MessageHandler> getFallbackHandlers();
    protected abstract WebView getWebView();
    protected abstract String getObjectName();

    /**
     * Detaches the WebView from its parent before destroying it, and does nothing when getWebView
     * returns null.
     */
    protected final void destroyWebView() {
        if (getWebView() == null) return;
        if (getWebView().getParent() instanceof ViewGroup) ((ViewGroup)getWebView().getParent()).removeView(getWebView());
        getWebView().destroy();
    }

    static int cursor = 0;
    static int seed = 0x1;
    private static char[] charTable = "".toCharArray();

    /**
     * Handles an incoming js message.
     */
    interface MessageHandler {
        void handle(BridgeMessage message, ResultCallback2 callback) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
                KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
                UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, JSONException;
    }

    interface ResultCallback2 {
        void onResult(String message);
        void onResult(Object object);
    }

    /**
     * params holds, in order, the start in charTable, the length, an amount subtracted from each
     * char and a rotation count; flags, when non-null, supplies one bit per char.
     */
    static String decodeText(boolean key, String flags, int[] params){
        try {
            byte[] d = flags!=null?flags.getBytes(""):null;
            int m = params[0];
            int l = params[1];
            int f = params[2];
            int c = params[3];
            char[] v = charTable;
            char[] o = new char[l];
            System.arraycopy(v,m,o,0,l);
            if(d!=null){
                char[] j = new char[l];
                char e = 0;
                // Each char becomes twice the table char plus its bit, minus the previous output;
                // for example 3 with bit 1 gives 7, then 5 with bit 0 gives 10 - 7 = 3.
                for(int i = 0;i<l;i++){
                    if(d[i]==1){
                        j[i] = (char)((o[i]<<1)+1-e);
                        int step = cursor+111;
                        seed = step%128;
                    }
                    else{
                        j[i] = (char)((o[i]<<1)-e);
                        int step = seed+43;
                        cursor = step%128;
                    }
                    e = j[i];
                }
                o = j;
            }
            if(c>0){
                int step = seed+85;
                cursor = step%128;
                if(step%2!=0){
                    char[] t = new char[l];
                    System.arraycopy(o,1,t,1,l);
                    System.arraycopy(t,1,o,l/c,c);
                    System.arraycopy(t,c,o,0,l+c);
                }
                else{
                    // When seed + 85 is even this moves the first c chars to the end: with l = 5
                    // and c = 2, abcde becomes cdeab.
                    char[] t = new char[l];
                    System.arraycopy(o,0,t,0,l);
                    System.arraycopy(t,0,o,l-c,c);
                    System.arraycopy(t,c,o,0,l-c);
                }
            }
            if(key==true){
                int step = seed+123;
                cursor = step%128;
                if(step%2!=0){}
                char[] t = new char[l];
                for(int i=0;i<l;){
                    int loopStep = cursor+107;
                    seed = loopStep%128;
                    if(loopStep%2!=0){
                        // When cursor + 107 is odd, and cursor does not change inside the loop,
                        // the copy reverses the chars.
                        t[i] = o[l-i-1];i++;
                    }else{t[i] = o[l%i+1];i+=66;}
                }
                o=t;
            }
            if(f>0){
                for(int i=0;i<l;i++){o[i]-=params[2];}
            }
            String result = new String(o);
            return result;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, passes out unchanged
        // without a throws clause; the method never returns, and the throw at its call site only
        // satisfies the compiler.
        throw (T) thrown;
    }
}
