/*
 * Holds a bridge and a script so that, when run on the UI thread, it evaluates the script in the
 * bridge's WebView with no result callback.
 */
package com.pelvinex.checkout;

/**
 * Runnable that calls
 *  webview.evaluateJavascript(script, null)
 */

final class JsEvalRunnable implements Runnable {

    private WebMessageBridge bridge;
    private String script;

    JsEvalRunnable(WebMessageBridge controller, String script) {
        this.bridge = controller;
        this.script = script;
    }

    @Override
    public final void run() {
        bridge.getWebView().evaluateJavascript(script, null);
    }
}
