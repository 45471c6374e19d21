/*
 * Handles a tap on a posted notification. It reads back the serialized PushMessage, turns it into
 * a DeepLink held by App, stores the message's channel if it has one, decrements
 * NotificationCounter, and then launches SplashActivity.
 */
package com.galtadex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galtadex.activity.SplashActivity;
import com.galtadex.core.App;
import com.galtadex.core.ChannelStorage;
import com.galtadex.model.deeplink.DeepLink;

public class PushNotificationAcceptedReceiver extends BroadcastReceiver {
	private static final String TAG = PushNotificationAcceptedReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "NOTIFICATION ACCEPTED");
		try {
			PushMessage notification = (PushMessage) intent.getSerializableExtra("Notification");
			if(notification != null) {
				DeepLink deepLink = DeepLink.fromPushMessage(notification);
				// The deep link is stored before the activity starts, so the app can act on it
				// once it opens.
				App.getInstance().setDeepLink(deepLink);

				// Save channel
				if(notification.getChannel() != null && notification.getChannel().trim().length() > 0) {
					ChannelStorage.saveChannel(notification.getChannel().trim());
				}

			}
			// Runs even when the extra is missing, so every tap lowers the count.
			NotificationCounter.decrement();

			// Open app activity
			Intent splashIntent = new Intent(context, SplashActivity.class);
			// NEW_TASK is needed because the context of a receiver is not an Activity; CLEAR_TOP
			// together with SINGLE_TOP reuses a SplashActivity that is already running instead of
			// stacking a new one.
			splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(splashIntent);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
