/*
 * Provides a password field inside a white card, with an icon button that switches the text
 * between masked and plain. The passwordVisible flag drives updateInputType, which sets the input
 * type, icon, tint and accessibility label, then puts the caret at the end and focus in the field.
 * The flag starts true, which this code treats as the masked state, so the field opens masked with
 * the show icon. An optional Listener is notified after each toggle.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

public class PasswordToggleEditText extends LinearLayout
{
	private static final String TAG = PasswordToggleEditText.class.getSimpleName();
	
	
	private ViewGroup rootView;
	
	private EditText passwordEditText;
	
	private ImageButton toggleButton;
	
	/**
	 * True selects the password input type and the "Show password" label; false selects plain text
	 * and the "Hide password" label.
	 */
	private boolean passwordVisible = true;
	
	private Listener listener;
	
	
	public PasswordToggleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflate(context, R.layout.password_toggle_edit_text, this);
		
		this.rootView = this.findViewById(R.id.rootVG);
		this.passwordEditText = this.findViewById(R.id.passwordET);
		this.toggleButton = this.findViewById(R.id.toggleBTN);
		
		final int padding = DeviceInfo.dpToPx(7);
		this.passwordEditText.setPadding(padding, padding, padding, padding);
		this.passwordEditText.setTextColor(AppStyles.COLOR_GREY_DARK);
		AppStyles.applyRegularTypeface( this.passwordEditText );
		this.passwordEditText.setTextSize(18);
		this.passwordEditText.setHintTextColor( AppStyles.COLOR_GREY_ALT );
		this.passwordEditText.setBackgroundColor( Color.TRANSPARENT );
		
		this.rootView.setBackgroundDrawable( AppStyles.createWhiteCardBackground() );
		
		this.toggleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The flag is flipped and the field updated before the listener runs, so the
				// listener sees the new state.
				passwordVisible = !passwordVisible;
				updateInputType();
				
				if (listener!=null)
				{
					listener.onToggle();
				}
			}
		});
		
		this.updateInputType();
	}
	
	
	private void updateInputType()
	{
		try
		{
			if (passwordVisible==true)
			{
				this.passwordEditText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
				this.toggleButton.setImageDrawable( 
						DrawableTinter.tint2(this.getContext().getResources().getDrawable(R.drawable.ic_password_show), 
								Color.parseColor("#999999")) );
				this.toggleButton.setContentDescription("Show password");
			}else{
				this.passwordEditText.setInputType( InputType.TYPE_CLASS_TEXT );
				this.toggleButton.setImageDrawable( 
						DrawableTinter.tint2(this.getContext().getResources().getDrawable(R.drawable.ic_password_hide), 
								AppStyles.COLOR_GREEN) );
				this.toggleButton.setContentDescription("Hide password");
			}
			
			// The typeface is reapplied after setInputType because password input types switch an
			// EditText to a monospace typeface. The caret is then placed after the last character
			// (index 3 for "abc") and the field refocused, so typing can continue after a toggle.
			AppStyles.applyRegularTypeface( this.passwordEditText );
			this.passwordEditText.setSelection( this.passwordEditText.getText().length() );
			this.passwordEditText.requestFocus();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Callers read and change the password text through this field directly.
	 */
	public EditText getPasswordEditText()
	{
		return this.passwordEditText;
	}
	
	
	public void setAnalytics_onToggleButtonClickListener(Listener listener)
	{
		this.listener = listener;
	}
	
	
	public interface Listener
	{
		public void onToggle();
	}
	
}
