package com.pelvinex.checkout;

import android.webkit.WebSettings;
import android.webkit.WebView;

final class UserAgentBuilder {

    /**
     * The web view's user agent; with useDefault, the system's default one instead of the one
     * currently set.
     */
    static String build(WebView webView, boolean useDefault) {
        return useDefault ? WebSettings.getDefaultUserAgent(webView.getContext()) : webView.getSettings().getUserAgentString();
    }
}
