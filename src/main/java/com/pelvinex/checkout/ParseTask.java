/*
 * Runs as the Task2 queued by ResponseHandler after finishOnUi. It turns the response into a
 * CheckoutConfig, builds a new session and copies any pending call id into it as the page URL. It
 * then installs the session's finish completion as the bridge's finish listener. On success the
 * callback goes into the session and is not called here; on any exception it receives the
 * exception's message.
 */
package com.pelvinex.checkout;

import org.json.JSONObject;

final class ParseTask implements CheckoutBridge.Task2 {

	private ResponseHandler owner;
	private JSONObject data;
	private String callId;
	private String clientId;
	private WebMessageBridge.ResultCallback2 callback;

	ParseTask(ResponseHandler owner, JSONObject data, String callId, String clientId,
			WebMessageBridge.ResultCallback2 callback) {
		this.owner = owner;
		this.data = data;
		this.callId = callId;
		this.clientId = clientId;
		this.callback = callback;
	}

	@Override
	public final void run2() {
		try {
			CheckoutConfig config = owner.owner.parseResponse(data);
			owner.owner.session = new CheckoutWebBridge(owner.owner.getContext2(), config, callId, clientId, callback);
			// result may already hold a call id set by the launch handler before this session
			// existed.
			owner.owner.session.setPageUrl(owner.owner.result);

			owner.owner.setFinishListener(owner.owner.session.buildFinishCompletion());
			return;
		} catch (Exception ex) {
			callback.onResult(ex.getMessage());
			return;
		}
	}

}
