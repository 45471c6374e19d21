/*
 * A single clickable consent sentence ending in the phrase "Terms of Use and Privacy Policy".
 * Three public methods choose the leading clause for each flow. The shared builder then styles the
 * whole sentence in mid grey, restyles the phrase in dark blue, and makes the whole text view
 * report clicks to a registered PolicyClickListener.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.EmailValidator;
import com.galtadex.core.AppStyles;

import java.util.Locale;

public class PrivacyPolicyAcceptanceView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = PrivacyPolicyAcceptanceView.class.getSimpleName();
	
	private TextView policyText;
	
	/**
	 * Read when the text is clicked rather than when it is shown, so setListener may be called
	 * before or after any show method, and null simply makes clicks do nothing.
	 */
	private PolicyClickListener listener;
	
	/**
	 * Constructor.
	 */
	public PrivacyPolicyAcceptanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.privacy_policy_acceptance_view, this);
		this.policyText = findViewById(R.id.privacyPolicyTV);
	}
	
	public void setListener(PolicyClickListener listener) {
		this.listener = listener;
	}
	
	public void showContinueMessage() {
		showPolicyText("By continuing, you agree to the");
	}
	
	public void showCreateAccountMessage() {
		showPolicyText("By creating your Sampledine account, you agree to the");
	}
	
	public void showPlaceOrderMessage() {
		showPolicyText("By placing order, you agree to the");
	}
	
	/**
	 * The whole text view is clickable, not just the coloured phrase, so a tap anywhere on the
	 * sentence calls the listener. Each call replaces the text and the click handler set by an
	 * earlier call. A null firstPart throws on trim(), which is caught and leaves the earlier text
	 * in place.
	 */
	private void showPolicyText(String firstPart) {
		try {
			String linkText = "Terms of Use and Privacy Policy";
			// The clause is trimmed and joined with one space, and a period is added. For example,
			// "By continuing, you agree to the" becomes "By continuing, you agree to the Terms of
			// Use and Privacy Policy." Locale.US keeps the formatting independent of the device
			// locale.
			String fullText = String.format(Locale.US, "%s %s.", firstPart.trim(), linkText);
			// The second call looks up linkText inside fullText, so the two strings must keep
			// matching or the phrase will not get its own colour.
			SpannableString spannableText = EmailValidator.createStyledText(fullText, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_MID);
			EmailValidator.applyStyle(spannableText, linkText, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_BLUE_DARK);
			policyText.setText(spannableText);
			
			policyText.setBackground(AppStyles.getTransparentClickableBackground());
			policyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPolicyClicked();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Listener that reacts when a user clicks on "Terms of Use and Privacy Policy".
	 */
	public interface PolicyClickListener {
		public void onPolicyClicked();
	}
	
}
