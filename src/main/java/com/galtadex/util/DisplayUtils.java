package com.galtadex.util;

import android.os.Build;

public class DisplayUtils {
	private static final String TAG = DisplayUtils.class.getSimpleName();

	/** Views cast elevation shadows from Android 5.0 (API 21). */
	public static boolean isShadowSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
}
