/*
 * Shows an icon and a message text. The icon from the layout is tinted dark grey once at
 * construction, and setMessage only replaces the text.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;

public class InformativeMessageView extends LinearLayout {
	
	private static final String TAG = InformativeMessageView.class.getSimpleName();
	
	private ImageView iconView;
	private TextView messageView;

	public InformativeMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.informative_message_view, this);
		
		iconView = findViewById(R.id.iconIV);
		
		messageView = findViewById(R.id.messageTV);
		AppStyles.applyRegularTypeface(messageView);
		messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
		
		// Tints whatever drawable the layout assigned, so a different icon in the layout gets the
		// same colour.
		iconView.setImageDrawable(DrawableTinter.tint2(iconView.getDrawable(), AppStyles.COLOR_GREY_DARK));
	}
	
	public void setMessage(String message) {
		// Null becomes empty text, so a previous message does not remain.
		messageView.setText(message != null ? message : "");
	}

}
