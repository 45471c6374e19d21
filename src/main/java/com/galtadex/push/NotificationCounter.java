/*
 * Keeps a notification count in PreferenceStorage: NotificationNavigator increments it for each
 * post, and the accept and dismiss receivers decrement it.
 */
package com.galtadex.push;

import com.galtadex.core.PreferenceStorage;

public class NotificationCounter {
	private static final String TAG = NotificationCounter.class.getSimpleName();

	public static int getCount() {
		return PreferenceStorage.getInt("NotificationCounter_Count", 0);
	}

	public static void increment() {
		setCount(getCount() + 1);
	}

	public static void decrement() {
		// Clamped at zero, so extra tap or dismiss broadcasts cannot push the stored count
		// negative.
		setCount(Math.max(0, getCount() - 1));
	}

	private static void setCount(int count) {
		PreferenceStorage.putInt("NotificationCounter_Count", count);
	}

}
