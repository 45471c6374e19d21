package com.galtadex.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static final String TAG = ToastUtils.class.getSimpleName();

	public static void showToast(Context context, String message) {
		try {
			if (context != null) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
