/*
 * Answers a close message by posting a CloseTask, the bridge's activity and the callback to the UI
 * thread through ActivityCallbackRunner.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class CloseHandler implements WebMessageBridge.MessageHandler {

	final CheckoutBridge owner;

	CloseHandler(CheckoutBridge owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(BridgeMessage m, WebMessageBridge.ResultCallback2 callback) {

		final Activity activity = owner.getActivity();

		CloseTask task = new CloseTask(this, callback);
		activity.runOnUiThread(new ActivityCallbackRunner(task, activity, callback));
	}

}
