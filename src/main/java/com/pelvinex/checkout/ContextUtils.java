package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

final class ContextUtils {

    /**
     * True when the app holds the named permission.
     */
    static boolean checkFlag(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The activity showing the web view, looking through wrappers such as MutableContextWrapper.
     */
    static Activity getActivity(WebView webView) {
        Context context = webView != null ? webView.getContext() : null;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
