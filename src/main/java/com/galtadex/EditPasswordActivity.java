/*
 * Shows a change-password form with old, new and repeated password fields and checks what was
 * typed. onCreate binds the fields and attaches listeners that each receive this activity.
 * isReceiverEnabled reads the three fields and builds a message with one line per error. onResume
 * closes the screen when the shared GlobalState reports shutdown or no user profile.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.interfaces.ActivityCallback2;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * Allows user to change the password.
 * 
 */
public class EditPasswordActivity extends CustomActivity implements
		ActivityCallback2 {
	
	private LinearLayout navBarContainer;
	private TextView titleView;
	CustomDialog baseWidget;
	
	EditText oldPasswordField;
	EditText newPasswordField;
	EditText repeatPasswordField;
	private Button cancelButton;
	private Button changePasswordButton;
	
	GlobalState globalState;
	PasswordEditorHelper passwordEditorHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_password_activity);
        
        AddressFormatter.applyFonts(
        		this,
        		findViewById(R.id.root_layout));
		
		globalState = GlobalState.getInstance();
		
        navBarContainer = (LinearLayout)findViewById(R.id.navBarContainer);
        navBarContainer.setVisibility(View.GONE);
		
        titleView = (TextView)findViewById(R.id.edit_password_activity_title);
        titleView.setTypeface(globalState.getArialTypeface());        
		
		oldPasswordField = (EditText)findViewById(R.id.old_password_ET);
		newPasswordField = (EditText)findViewById(R.id.new_password_ET);
		repeatPasswordField = (EditText)findViewById(R.id.repeat_new_password_ET);
        repeatPasswordField.setOnEditorActionListener(new RepeatPasswordActionListener(this));
        
        cancelButton = (Button)findViewById(R.id.edit_password_cancel_button);
        changePasswordButton = (Button)findViewById(R.id.edit_password_change_password_button);
        
        cancelButton.setTypeface(globalState.getArialTypeface());
        changePasswordButton.setTypeface(globalState.getArialTypeface());
        
        cancelButton.setOnClickListener(new PasswordCancelClickListener(this));
        changePasswordButton.setOnClickListener(new ChangePasswordClickListener(this));
	}

	/**
	 * Returns the validation errors, one per line; empty if the input is valid.
	 */
	final String isReceiverEnabled() {
		
		StringBuilder output = new StringBuilder();
		// The passwords are not trimmed, so spaces count toward both the length check and the
		// equality check.
		String oldPassword = oldPasswordField.getText().toString();
		String newPassword = newPasswordField.getText().toString();
		String repeatPassword = repeatPasswordField.getText().toString();
		
		if (oldPassword.length() == 0) {
			output.append("- ").append(getString(R.string.edit_password_old_password_empty)).append("\n");
		}
		
		if (newPassword.length() == 0) {
			output.append("- ").append(getString(R.string.edit_password_new_password_empty)).append("\n");
		} else if (newPassword.length() < 6) {
			output.append("- ").append("Password needs to be at least ").append(6).append(" characters long").append("\n");
		}
		
		if (repeatPassword.length() == 0) {
			output.append("- ").append(getString(R.string.edit_password_repeat_new_password_empty)).append("\n");
		}
		
		// The match check runs regardless of the earlier ones. If both fields are empty, no
		// mismatch line is added. An empty new password with repeat "x" produces both the
		// new-password-empty line and the mismatch line.
		if (! newPassword.equals(repeatPassword)) {
			output.append("- ").append(getString(R.string.edit_password_passwords_are_different)).append("\n");
		}
		
		return output.toString();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the screen closes once the app has shut down or the user
		// profile is gone.
		if (globalState.isShutdown()) {
			
			finish();
			
		} else {
			
			if (globalState.getUserProfile2() == null) {
				
				finish();
			}
		}
	}
	
    @Override
    public void onBackPressed() {
    	
        super.onBackPressed();
        
        // CLEAR_TOP with SINGLE_TOP returns to an existing UserProfileActivity and drops the
        // activities above it, instead of stacking a new one.
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }    	
}
