/*
 * Holds one notification's content (title, message, deeplink path, channel and image URL), filled
 * either from a push data map or for a local notification. It is Serializable because
 * buildPendingIntent puts the whole object into the tap and dismiss intents, and the receivers
 * read it back from those intents. Type and custom data are set separately through setters and are
 * never set by the two factories.
 */
package com.galtadex.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public class PushMessage implements Serializable {
	private static final long serialVersionUID = -1519526811717533847L;
	private static final String TAG = PushMessage.class.getSimpleName();

	public static enum NotificationType {SHOPPING_CART, ORDER_FEEDBACK, SEARCH_RESULTS_WITH_GEOCODE_RESULT, WRITE_APP_REVIEW, WRITE_GOOGLE_REVIEW}

	private String title;
	private String message;
	private String deeplinkPath;

	/**
	 * This field and customObject are also serialized into the intents, so any object passed to
	 * setData must itself be Serializable, or putting the message into an intent will fail.
	 */
	private NotificationType deepLinkType;
	private Object customObject;
	private String channel;
	private String imageURL;
	private boolean isLocal;

	private PushMessage() {}

	/**
	 * Never returns null. A null map gives a message whose fields are all null and whose isLocal
	 * is false, and show later discards that message as empty.
	 */
	public static PushMessage fromRemoteMessage(Map<String, String> map) {
		PushMessage notification = new PushMessage();
		if(map != null) {
			notification.title = map.get("Title");
			notification.message = map.get("Message");

			// "DeeplinkPath" takes priority; "Path" is read only when that key is absent or maps
			// to null.
			notification.deeplinkPath = map.get("DeeplinkPath");
			if(notification.deeplinkPath == null) {
				notification.deeplinkPath = map.get("Path");
			}

			notification.channel = map.get("Channel");
			notification.imageURL = map.get("ImageUrl");
			notification.isLocal = false;
		}
		return notification;
	}

	public static PushMessage create(String title, String message, String channel) {
		// ~ local notifications carry no deeplink or image
		PushMessage notification = new PushMessage();
		notification.title = title;
		notification.message = message;
		notification.deeplinkPath = null;
		notification.channel = channel;
		notification.imageURL = null;
		notification.isLocal = true;
		return notification;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public NotificationType getType() {
		return deepLinkType;
	}

	public void setType(NotificationType deepLinkType) {
		this.deepLinkType = deepLinkType;
	}

	public Object getData() {
		return customObject;
	}

	public void setData(Object customObject) {
		this.customObject = customObject;
	}

	public String getChannel() {
		return channel;
	}

	public String getDeepLinkPath() {
		return deeplinkPath;
	}

	public String getImageURL() {
		return imageURL;
	}

	/**
	 * Shared by every instance for the life of the process; the first PendingIntent gets request
	 * code 1001.
	 */
	private static int nextRequestCode = 1000;
	private PendingIntent buildPendingIntent(Context context, boolean accepted) {
		Intent intent;
		if(accepted) {
			intent = new Intent(context, PushNotificationAcceptedReceiver.class);
		} else {
			intent = new Intent(context, PushNotificationDismissedReceiver.class);
		}
		intent.putExtra("Notification", this); // ~ the intent carries this PushMessage object
		// A distinct request code keeps FLAG_UPDATE_CURRENT from overwriting the extras of an
		// earlier notification's PendingIntent, because intents that differ only in extras would
		// otherwise match the same PendingIntent.
		return PendingIntent.getBroadcast(context, ++nextRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public PendingIntent getAcceptedIntent(Context context) {
		return buildPendingIntent(context, true);
	}

	public PendingIntent getDismissedIntent(Context context) {
		return buildPendingIntent(context, false);
	}

}
