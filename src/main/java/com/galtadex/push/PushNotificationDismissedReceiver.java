/*
 * Handles a notification that is swiped away. It stores the channel of the serialized PushMessage,
 * like the accepted receiver but without opening the app or setting a deep link, and lowers
 * NotificationCounter.
 */
package com.galtadex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galtadex.core.ChannelStorage;

public class PushNotificationDismissedReceiver extends BroadcastReceiver {
	private static final String TAG = PushNotificationDismissedReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "NOTIFICATION DISMISSED");
		try {
			PushMessage notification = (PushMessage) intent.getSerializableExtra("Notification");
			if(notification != null) {
				// Save channel
				if(notification.getChannel() != null && notification.getChannel().trim().length() > 0) {
					ChannelStorage.saveChannel(notification.getChannel().trim());
				}
			}
			// Called outside the null check, so the counter drops even if the intent lost its
			// extra.
			NotificationCounter.decrement();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
