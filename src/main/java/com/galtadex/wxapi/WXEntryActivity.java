package com.galtadex.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity WeChat reports share results to (its SDK looks for <package>.wxapi.WXEntryActivity).
 */
public class WXEntryActivity extends Activity {

    /**
     * The app acts on no share result, so the screen closes at once and the user is back where
     * the share started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /**
     * A unique transaction key for a share request, telling moments shares from chat shares.
     */
    public static String createCallbackKey(boolean moments) {
        return (moments ? "moments" : "chat") + System.currentTimeMillis();
    }
}
