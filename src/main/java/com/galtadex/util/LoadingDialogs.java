/*
 * Manages the one progress dialog kept in a BaseActivity's progressDialog field.
 * showProgressDialog dismisses any visible dialog, replaces it with a new one and shows it, while
 * dismissProgress hides the current one. Each public method prints and swallows its exceptions.
 * The private show and hide helpers do nothing for a missing dialog or a finishing activity.
 */
package com.galtadex.util;

import com.galtadex.core.BaseActivity;
import com.galtadex.core.ProgressDialog;

public class LoadingDialogs {
	private static final String TAG = LoadingDialogs.class.getSimpleName();
	
	private static void showProgressView(BaseActivity activity, com.galtadex.core.ProgressDialog progressView) {
		try {
			// Showing a window on a finishing activity can fail, so the call is skipped instead.
			if (activity != null && !activity.isFinishing() && (progressView != null)) {
				progressView.show();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static void hideProgressView(BaseActivity activity, com.galtadex.core.ProgressDialog progressView) {
		try {
			if (activity != null && !activity.isFinishing() && (progressView != null)) {
				progressView.dismiss();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	public static void showProgress(BaseActivity activity) {
		showProgressDialog(activity, "", false, false);
	}
	public static void showCancelableProgress(BaseActivity activity) {
		showProgressDialog(activity, "", false, true);
	}
	
	
	public static void showProgressDialog(BaseActivity activity, String message, boolean isDimmed, boolean isCancelable) {
		try {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				hideProgressView(activity, activity.progressDialog);
			}
			// The field is replaced even when the old dialog wasn't showing. The old instance is
			// dropped without being dismissed.
			activity.progressDialog  = new com.galtadex.core.ProgressDialog(activity, isDimmed);
			// Touches outside the dialog never cancel it. Whether it can be cancelled in other
			// ways depends on isCancelable.
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.setCancelable(isCancelable);
			activity.progressDialog.setMessage(message);
			showProgressView(activity, activity.progressDialog);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static void showProgressDialog(BaseActivity activity, String message, boolean isDimmed) {
		showProgressDialog(activity, message, isDimmed, false);
	}
	
	public static void setProgressMessage(BaseActivity activity, int message) {
		if (activity == null) {
			return;
		}
		try {
			// The int is passed to setProgress, so it is a progress value, not text. A null dialog
			// throws here, and the error is only printed.
			activity.progressDialog.setProgress(message);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void dismissProgress(BaseActivity activity) {
		try {
			// The dialog reference stays in the field after it is dismissed, until the next
			// showProgressDialog replaces it.
			hideProgressView(activity, activity.progressDialog);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
