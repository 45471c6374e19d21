package com.pelvinex.checkout;

import android.app.Activity;

final class CheckoutContext {

	private Activity activity;
	private Profile profile;
	private PurchaseInfo purchaseInfo;
	private CheckoutManager.SummaryCallback callback;
	private Completion handler;

	public CheckoutContext(Activity activity, Profile profile, PurchaseInfo purchaseInfo, CheckoutManager.SummaryCallback callback) {
		this.activity = activity;
		this.profile = profile;
		this.purchaseInfo = purchaseInfo;
		this.callback = callback;
		this.handler = null;
	}

	final Activity getActivity() {
		return activity;
	}

	final Profile getProfile() {
		return profile;
	}

	final PurchaseInfo getPurchaseInfo() {
		return purchaseInfo;
	}

	final CheckoutManager.SummaryCallback getCallback() {
		return callback;
	}

}
