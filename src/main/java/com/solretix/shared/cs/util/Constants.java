/*
 * Shared fixed values: an empty char array, one-character flag arrays, accepted version strings,
 * and the SDK identifier and version.
 */
package com.solretix.shared.cs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Constants {
    public static final char[] EMPTY_CHARS = new char[0];

    /**
     * This one mutable list is shared by all callers; final fixes only the reference, not the
     * list's contents.
     */
    public static final List<JSONObject> jsonObjects = new ArrayList<>();
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> supportedVersions = Arrays.asList("2.1.0", "2.2.0");

    public static final char[] yesChars = "Y".toCharArray();
    public static final char[] yesFlagChars = "Y".toCharArray();
    public static final char[] noChars = "N".toCharArray();
    public static final char[] twoFlagChars = "01".toCharArray();

    /**
     * sdkId and sdkVersion are not final, so code can reassign them at runtime.
     */
    public static String sdkId = "3DS_LOA_SDK_CACC_020100_00063";

    public static String sdkVersion = "2.2.3-2";
}
