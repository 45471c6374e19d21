/*
 * Speaks text through accessibility services for a view; a null view is ignored, and nothing
 * happens below API 16, where announceForAccessibility does not exist.
 */
package com.galtadex.util;

import android.os.Build;
import android.view.View;

public class ViewAnnouncer {
	private static final String TAG = ViewAnnouncer.class.getSimpleName();

	public static void announceForAccessibility(View view, String announcement) {
		try {
			if (view == null) {
				return;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.announceForAccessibility(announcement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
