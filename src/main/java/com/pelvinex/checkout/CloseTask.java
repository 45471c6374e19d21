/*
 * As an activity callback, hands itself to finishOnUi. As the task that finishOnUi runs, it clears
 * tags, dismisses a Dismissable WebView and reports a null result.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class CloseTask implements ActivityCallbacks.ActivityCallback, CheckoutBridge.Task2 {

	private CloseHandler owner;
	private WebMessageBridge.ResultCallback2 callback;

	CloseTask(CloseHandler owner, WebMessageBridge.ResultCallback2 callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onActivity(Activity closed) {
		owner.owner.finishOnUi(this);
	}

	@Override
	public final void run2() {
		CheckoutManager.clearTags();
		if ((owner.owner.webView instanceof Dismissable) != false) {
			((Dismissable) owner.owner.webView).dismiss(false);
		}
		callback.onResult((Object) null);
	}

}
