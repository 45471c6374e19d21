/*
 * Picks a label for the device's screen size class from three labels parsed out of a JSON string,
 * recording in valid whether parsing succeeded.
 */
package com.solretix.shared.cs.challenge;

import android.content.Context;
import android.content.res.Configuration;

import java.io.Serializable;

import org.json.JSONObject;

public class ScreenSizeLabels implements Serializable {
    public boolean valid;

    private String medium;
    private String extraHigh;
    private String high;

    /**
     * The argument must be non-null. An empty string leaves valid true with every label null.
     * Malformed JSON or any missing key sets valid false, but keeps the labels already read.
     */
    public ScreenSizeLabels(String screenSizeParams) {
        valid = true;
        if (screenSizeParams.equals("")) {
            return;
        }
        try {

            JSONObject json = new JSONObject(screenSizeParams);
            this.medium = json.getString("medium");
            this.extraHigh = json.getString("extraHigh");
            this.high = json.getString("high");
        } catch (Exception e) {
            valid = false;
        }
    }

    public String labelForScreen(Context context) {
        // The mask keeps only the size-class bits. Small maps to medium, normal to high, and large
        // or extra-large to extraHigh. An undefined size falls through to high.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return medium;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return high;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return extraHigh;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return extraHigh;
        }
        return high;
    }
}
