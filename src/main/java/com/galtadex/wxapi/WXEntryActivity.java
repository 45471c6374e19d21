package com.galtadex.wxapi;

import android.app.Activity;

/**
 * The activity WeChat reports share results to (its SDK looks for <package>.wxapi.WXEntryActivity).
 */
public class WXEntryActivity extends Activity {

    /**
     * A unique transaction key for a share request, telling moments shares from chat shares.
     */
    public static String createCallbackKey(boolean moments) {
        return (moments ? "moments" : "chat") + System.currentTimeMillis();
    }
}
