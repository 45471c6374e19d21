/*
 * Receives each Firebase Cloud Messaging push, converts its data payload into a PushMessage and
 * passes it to NotificationNavigator for display; any exception is only printed.
 */
package com.galtadex.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMListener extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);

		try {
			PushMessage notification = PushMessage.fromRemoteMessage((message.getData()));
			if (notification != null) {
				NotificationNavigator.show(this, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
