/*
 * Builds a broadcast PendingIntent carrying a title and a message, and when that broadcast
 * arrives, turns them into an app-review PushMessage that NotificationNavigator displays.
 * createPendingIntent and onReceive share only the "Title" and "Message" extra keys, so both sides
 * must keep using the same names.
 */
package com.galtadex.push.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtadex.core.App;

import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.PushMessage;

/**
 * Local notification asking the user to rate the app
 */
public class WriteAppReviewNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = WriteAppReviewNotificationReceiver.class.getSimpleName();

	public static PendingIntent createPendingIntent(String title, String message) {
		try {
			Intent intent = new Intent(App.getContext(), WriteAppReviewNotificationReceiver.class);
			intent.putExtra("Title", title);
			intent.putExtra("Message", message);

			// Request code 0 with FLAG_UPDATE_CURRENT means every call yields the same
			// PendingIntent for this receiver, with its extras overwritten by the latest title and
			// message.
			return PendingIntent.getBroadcast(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null is returned when building the intent throws, so callers must check before
		// scheduling it.
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String title = intent.getStringExtra("Title");
			// Missing extras become empty strings, so the check below treats absent and empty
			// alike; a whitespace-only title is not empty to TextUtils and is kept.
			if (title == null) {
				title = "";
			}
			String message = intent.getStringExtra("Message");
			if (message == null) {
				message = "";
			}

			// Defaults apply only when both are empty; if just one has text, the other is shown
			// empty.
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
				title = "Dinner Spot";
				message = "Did you enjoy our app? Rate us on Play Store!";
			}

			PushMessage notification = PushMessage.create(title, message, "local_notification_write_app_review");
			notification.setType(PushMessage.NotificationType.WRITE_APP_REVIEW);

			NotificationNavigator.show(context, notification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
