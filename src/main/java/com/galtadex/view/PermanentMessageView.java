package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.AppStyles;

/**
 * Shows a permanent message and a button.
 * For example:
 * Oops, network connection failed
 *     [Try again]
 * Do not confuse with how AlertDialogs work.
 */
public class PermanentMessageView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = PermanentMessageView.class.getSimpleName();
	
	private ImageView messageIcon;
	private TextView messageText;
	private BMButton actionButton;
	
	/**
	 * Constructor.
	 */
	public PermanentMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.permanent_message_view, this);
		this.messageIcon = findViewById(R.id.imageIV);
		this.messageText = findViewById(R.id.messageTV);
		this.actionButton = findViewById(R.id.actionBTN);
		AppStyles.applyLightTypeface(messageText);
		messageText.setTextColor(AppStyles.COLOR_GREY_LIGHT);
		ViewCompat.setImportantForAccessibility(messageIcon, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	}
	
	/**
	 * Sets the text and makes the action button invisible.
	 */
	public void setMessage(String message) {
		// An icon id of -1 hides the icon, and a null button text and listener hide the button.
		setMessage(message, -1, null, null);
	}
	
	/**
	 * Sets the text and makes the button visible.
	 */
	public void setMessage(String message, String buttonText, View.OnClickListener listener) {
		setMessage(message, -1, buttonText, listener);
	}
	
	/**
	 * Sets the text and icon and makes the action button invisible.
	 * 
	 * @param iconId The image resource id for the icon. Use a value < 1 if no icon should be shown.
	 */
	public void setMessage(String message, int iconId) {
		setMessage(message, iconId, null, null);
	}
	
	/**
	 * Sets the text and icon and makes the button visible.
	 * 
	 * @param iconId The image resource id for the icon. Use a value < 1 if no icon should be shown.
	 */
	public void setMessage(String message, int iconId, String buttonText, View.OnClickListener listener) {
		// Icon.
		if (iconId > 0) {
			// A failed drawable lookup or tint is printed and swallowed, and the icon keeps
			// whatever image and visibility it had before.
			try {
				messageIcon.setImageDrawable(DrawableTinter.tint2(getContext().getResources().getDrawable(iconId), AppStyles.COLOR_GREY_LIGHT));
				messageIcon.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Clearing the drawable as well as hiding the icon keeps a stale image from coming
			// back if the visibility is later changed elsewhere.
			messageIcon.setImageDrawable(null);
			messageIcon.setVisibility(View.GONE);
		}
		
		// Text.
		messageText.setText((message != null) ? message : "");
		
		// Button.
		if ((buttonText != null) && (listener != null)) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(buttonText);
			actionButton.setOnClickListener(listener);
		} else {
			actionButton.setVisibility(View.GONE);
			// Text and listener are reset so that a hidden button keeps no click action from an
			// earlier message.
			actionButton.setText("");
			actionButton.setOnClickListener(null);
		}
	}
	
	public void setNetworkConnectionProblemMessage(View.OnClickListener listener) {
		setMessage("Oops, network connection failed", "Try again", listener);
	}
	
	public void setMessageTextColor(int color) {
		messageText.setTextColor(color);
	}
	
}
