/*
 * Opens the system share chooser for plain text. On API 22 and later it also sets up a broadcast,
 * so ShareBroadcastReceiver gets the category, action and dimensions once a share target is
 * picked. shareMenu shares a business's share URL with fixed labels and with dimensions built from
 * its entity ID cast to int. startShareChooser takes all of these values from the caller.
 */
package com.galtadex.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.receiver.ShareBroadcastReceiver;

import java.util.HashMap;

public class ShareUtils {
	private static final String TAG = ShareUtils.class.getSimpleName();

	private ShareUtils() {
	}

	public static void shareMenu(Context context, BusinessDetails businessDetails) {
		try {
			// Both methods use request code 333 with FLAG_UPDATE_CURRENT, so a matching pending
			// intent from an earlier share has its extras replaced by these.
			PendingIntent callback = PendingIntent.getBroadcast(context, 333, ShareBroadcastReceiver.createIntent(context,
					"menu",
					"share_target",
					new HashMap<Integer, String>(CustomDimensions.buildDimensions((int)businessDetails.getBusinessEntityID()))),
					PendingIntent.FLAG_UPDATE_CURRENT);

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, businessDetails.getShareUrl());
			sendIntent.setType("text/plain");
			// Older releases lack the chooser overload that takes an IntentSender, so they share
			// without the callback.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				// The callback is executed after the user has selected a share target
				context.startActivity(Intent.createChooser(sendIntent, "Share Menu", callback.getIntentSender()));
			} else {
				context.startActivity(Intent.createChooser(sendIntent, "Share Menu"));
			}
		} catch (Exception ex) {
			// A null businessDetails or a failed activity start ends here with only a printed
			// stack trace.
			ex.printStackTrace();
		}
	}
	public static void startShareChooser(Context context, String chooserTitle, String textToBeShared,
			String category, String actionName, HashMap<Integer, String> customDimensions) {
		try {
			PendingIntent callback = PendingIntent.getBroadcast(context, 333, ShareBroadcastReceiver.createIntent(context,
					category,
					actionName,
					customDimensions),
					PendingIntent.FLAG_UPDATE_CURRENT);

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, textToBeShared);
			sendIntent.setType("text/plain");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				// The callback is executed after the user has selected a share target
				context.startActivity(Intent.createChooser(sendIntent, chooserTitle, callback.getIntentSender()));
			} else {
				context.startActivity(Intent.createChooser(sendIntent, chooserTitle));
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
