/*
 * Base for callbacks that receive a request's outcome on the UI thread. AsyncCallTask calls
 * handleResponse, which first sends analytics for server errors and network failures and then
 * passes every argument unchanged to the subclass's onResponse. The host given at construction is
 * returned by getContext. ApiExecutor uses it to show loading dialogs, and the network tracking
 * reads the current screen from it.
 */
package com.galtadex.networking;

import com.galtadex.activity.HomeDrawerBaseActivity;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.ConnectivityUtils;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.analytics.ScreenNames;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Callback for ApiCall
 */
public abstract class ResponseHandler {

    /**
     * May be null; code in this package checks for null before using it.
     */
    private RequestListener host;

    public ResponseHandler(RequestListener host) {
        this.host = host;
    }

    public RequestListener getContext() {
        return host;
    }

    /**
     * Track API and network errors, then pass the response on to onResponse()
     */
    public final void handleResponse(JSONObject responseJSON, int returnCode, String message, ApiCall<ResponseHandler> call) {
        // Track API errors
        if (returnCode != 1 &&
                returnCode != -1 &&
                call != null) {
            try {
                // API error (not successful response)
                String urlStr = call.getUrl();
                if (urlStr != null) {
                    // Only URLs with exactly one '=' are tracked, and the text after it names the
                    // call. A URL ending in ?call=Cart with code 5 and message Bad is tracked as
                    // "Cart [5] Bad"; URLs with no '=' or several are skipped.
                    String[] split = urlStr.split("=");
                    if (split.length == 2) {
                        PiwikTracker.trackApiError(String.format(Locale.US, "%s [%d] %s", split[1], returnCode, message));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A network error is tracked only when the host is a BaseActivity, together with the
            // screen name and the connection kind.
            if (returnCode == -1
                    && call != null
                    && call.getCallback() != null
                    && call.getCallback().getContext() != null) { // There was a network error
                String urlStr = call.getUrl();
                if (urlStr != null) {
                    String[] split = urlStr.split("=");
                    if (split.length == 2) {
                        RequestListener callbackContext = call.getCallback().getContext();
                        if (callbackContext instanceof BaseActivity) {
                            BaseActivity bmActivity = (BaseActivity) callbackContext;
                            String currentScreen;
                            // Drawer activities report the screen of the current fragment, or ?
                            // when no fragment is shown.
                            if (bmActivity instanceof HomeDrawerBaseActivity) {
                                BaseFragment currentFragment = ((HomeDrawerBaseActivity) bmActivity).getCurrentFragment();
                                if (currentFragment != null) {
                                    currentScreen = ScreenNames.getScreenName(currentFragment.getClass());
                                } else {
                                    currentScreen = "?";
                                }
                            } else {
                                currentScreen = ScreenNames.getScreenName(bmActivity.getClass());
                            }
                            // Stays ? when the device is connected by something other than Wi-Fi
                            // or mobile data.
                            String networkStatus = "?";
                            if (ConnectivityUtils.isConnected()) {
                                if (ConnectivityUtils.isWifi()) {
                                    networkStatus = "Wifi";
                                } else if (ConnectivityUtils.isMobileData()) {
                                    networkStatus = "Mobile data";
                                }
                            } else {
                                networkStatus = "Disconnected";
                            }
                            PiwikTracker.trackNetworkError(String.format(Locale.US, "%s - %s - %s", split[1], currentScreen, networkStatus));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when tracking throws, since both blocks catch everything; handleResponse is
        // final, so subclasses cannot skip the tracking.
        onResponse(responseJSON, returnCode, message, call);
    }

    /**
     * Callback when the response for this ApiCall is received.
     *
     * @param responseJSON JSONObject of response data
     * @param returnCode   return code. 1 -> success (check responseJSON or null). Otherwise -> something wrong.
     * @param message      error message
     * @param call         ApiCall object that got this response
     */
    public abstract void onResponse(JSONObject responseJSON, int returnCode, String message, ApiCall<ResponseHandler> call);

}
