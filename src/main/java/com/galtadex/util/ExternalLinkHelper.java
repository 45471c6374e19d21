/*
 * Builds a feedback message from support text and a build version read by reflection, then shows
 * it through DialogHelper along with the given recipient.
 */
package com.galtadex.util;

import com.galtadex.core.BaseActivity;

public class ExternalLinkHelper {
	private static final String TAG = ExternalLinkHelper.class.getSimpleName();
	
	private ExternalLinkHelper() {
	}
	
	public static String getBuildVersion() {
		try {
			// Read a static field through reflection
			String buildVersion = String.valueOf(Class.forName("").getField("")
					.get(null));
			// A blank value is replaced with an empty string. Any reflection failure is caught and
			// also ends with the empty return below.
			return buildVersion != null && buildVersion.trim().length() > 0 ? buildVersion : "";
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	public static String getSupportSubject() {
		return "";
	}

	public static String getSupportBody() {
		return "";
	}
	
	public static void sendFeedback(BaseActivity activity, String recipient) {
		try {
			// Joins the body, the subject and the build version in that order. If showing the
			// dialog fails, the error is only printed.
			DialogHelper.showMessageDialog(activity, recipient, "" + getSupportBody() + "" + getSupportSubject() + "" + getBuildVersion(), null, null, "",
					null);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
