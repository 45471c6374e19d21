/*
 * Answers an open message by posting an OpenTask, the bridge's activity and the callback to the UI
 * thread through ActivityCallbackRunner.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class OpenHandler implements WebMessageBridge.MessageHandler {

	final CheckoutBridge owner;

	OpenHandler(CheckoutBridge owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(BridgeMessage m, WebMessageBridge.ResultCallback2 callback) {

		final Activity activity = owner.getActivity();

		OpenTask task = new OpenTask(this, callback);
		activity.runOnUiThread(new ActivityCallbackRunner(task, activity, callback));
	}

}
