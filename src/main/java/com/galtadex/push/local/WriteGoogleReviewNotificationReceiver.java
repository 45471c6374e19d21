/*
 * Schedules and handles a local notification asking for a Google review of an order.
 * createPendingIntent packs an order id, a review URL, a title and a message into a broadcast.
 * onReceive drops the broadcast when the URL is blank; otherwise it builds a review PushMessage
 * and attaches a ReviewPayload holding the order id and URL, so whatever handles the notification
 * can read them from its data.
 */
package com.galtadex.push.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galtadex.core.App;

import java.io.Serializable;

import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.PushMessage;

/**
 * Local notification asking the user to write a Google review for an order
 */
public class WriteGoogleReviewNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = WriteGoogleReviewNotificationReceiver.class.getSimpleName();

	public static PendingIntent createPendingIntent(long orderId, String reviewUrl, String title, String message) {
		try {
			Intent intent = new Intent(App.getContext(), WriteGoogleReviewNotificationReceiver.class);
			intent.putExtra("OrderID", orderId);
			intent.putExtra("ReviewURL", reviewUrl);
			intent.putExtra("Title", title);
			intent.putExtra("Message", message);
			// Intents aimed at different receiver classes count as different, so this does not
			// replace the app-review PendingIntent. Repeated calls here do overwrite one another's
			// order and URL, because the request code is always 0.
			return PendingIntent.getBroadcast(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// -1 when the extra is absent; it is not checked, so the payload may carry -1.
			long orderID = intent.getLongExtra("OrderID", -1L);

			String reviewURL = intent.getStringExtra("ReviewURL");
			// A null, empty or whitespace-only URL shows nothing and only logs at debug level.
			if (reviewURL == null || reviewURL.trim().length() == 0) {
				Log.d(TAG, "failed to obtain ReviewURL");
				return;
			}

			String title = intent.getStringExtra("Title");
			if (title == null) {
				title = "";
			}
			String message = intent.getStringExtra("Message");
			if (message == null) {
				message = "";
			}

			// Same default rule as the app-review receiver: it replaces both texts only when both
			// are empty.
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
				title = "Dinner Spot";
				message = "Did you enjoy your food? Rate us on Google!";
			}

			PushMessage notification = PushMessage.create(title, message, "local_notification_write_google_review");
			notification.setType(PushMessage.NotificationType.WRITE_GOOGLE_REVIEW);
			// The payload keeps the URL untrimmed, exactly as it was received.
			notification.setData(new ReviewPayload(orderID, reviewURL));

			NotificationNavigator.show(context, notification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Serializable so the order id and URL can travel together as one value, for example in a
	 * Bundle or Intent extra.
	 */
	public static class ReviewPayload implements Serializable {
		private long orderID;
		private String reviewURL;

		public ReviewPayload(long orderID, String reviewURL) {
			this.orderID = orderID;
			this.reviewURL = reviewURL;
		}

		public long getOrderID() {
			return orderID;
		}

		public String getReviewURL() {
			return reviewURL;
		}
	}
}
