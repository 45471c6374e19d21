package com.galtadex;

/**
 * Styleable arrays of the app's custom views, read by index (res/values/attrs.xml).
 */
public final class Styleables {

    public static final class ShadowViewStyleable {
        public static final int[] ShadowView = R.styleable.ShadowView;
    }
}
