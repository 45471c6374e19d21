/*
 * Shows a form for the user's email, name and two phone numbers, each phone split into area,
 * switch and phone parts, prefilled from the profile held by GlobalState. onCreate fills the
 * fields from that profile and then copies their text into a second CustomerInfo, which serves as
 * a snapshot of the starting values. anyChangesMade compares the current text with that snapshot,
 * and isReceiverEnabled turns the input into a message with one line per error. Listeners and a
 * posted runnable each receive this activity, and onResume closes the screen when GlobalState
 * reports shutdown or no user profile.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.interfaces.ActivityCallback2;
import com.galtadex.models.CustomerInfo;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * Allows user to edit the user profile.
 * 
 */
public class EditUserProfileActivity extends CustomActivity implements
		ActivityCallback2 {
	
	private LinearLayout navBarContainer;
	private TextView titleView;
	CustomDialog baseWidget;
	
	/**
	 * The form fields are not private, so other classes in this package can read them directly.
	 */
	EditText emailField;
	EditText firstNameField;
	EditText lastNameField;
	EditText phone1AreaCodeField;
	EditText phone1SwitchCodeField;
	EditText phone1PhoneCodeField;
	EditText phone2AreaCodeField;
	EditText phone2SwitchCodeField;
	EditText phone2PhoneCodeField;
	private Button cancelButton;
	private Button saveButton;
	
	private GlobalState globalState;
	/**
	 * Profile read from GlobalState in onCreate; when it is null, every field starts with the
	 * layout's content.
	 */
	private CustomerInfo originalProfile;
	/**
	 * Snapshot of the field text right after prefilling, not a copy of the stored profile;
	 * anyChangesMade compares against it.
	 */
	private CustomerInfo editedProfile;
	
	UserProfileEditorHelper userProfileEditorHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_profile_activity);
        
        AddressFormatter.applyFonts(
        		this,
        		findViewById(R.id.root_layout));
		
		globalState = GlobalState.getInstance();
		
        navBarContainer = (LinearLayout)findViewById(R.id.navBarContainer);
        navBarContainer.setVisibility(View.GONE);
		
        titleView = (TextView)findViewById(R.id.edit_user_profile_activity_title);
        titleView.setTypeface(globalState.getArialTypeface());     
        
		emailField = (EditText)findViewById(R.id.edit_email_ET);
		firstNameField = (EditText)findViewById(R.id.edit_first_name_ET);
		lastNameField = (EditText)findViewById(R.id.edit_last_name_ET);
		phone1AreaCodeField = (EditText)findViewById(R.id.edit_phone1_area_code_ET);
		phone1SwitchCodeField = (EditText)findViewById(R.id.edit_phone1_switch_code_ET);
		phone1PhoneCodeField = (EditText)findViewById(R.id.edit_phone1_phone_code_ET);
		phone2AreaCodeField = (EditText)findViewById(R.id.edit_phone2_area_code_ET);
		phone2SwitchCodeField = (EditText)findViewById(R.id.edit_phone2_switch_code_ET);
		phone2PhoneCodeField = (EditText)findViewById(R.id.edit_phone2_phone_code_ET);
		
        phone2PhoneCodeField.setOnEditorActionListener(new PhoneActionListener(this));
        
        // Each watcher is told which field it watches. The watchers are attached before the
        // prefill below, so the setText calls there also reach them.
        phone1AreaCodeField.addTextChangedListener(new PhoneTextWatcher(this, phone1AreaCodeField));
        phone1SwitchCodeField.addTextChangedListener(new PhoneTextWatcher(this, phone1SwitchCodeField));
        phone1PhoneCodeField.addTextChangedListener(new PhoneTextWatcher(this, phone1PhoneCodeField));
        phone2AreaCodeField.addTextChangedListener(new PhoneTextWatcher(this, phone2AreaCodeField));
        phone2SwitchCodeField.addTextChangedListener(new PhoneTextWatcher(this, phone2SwitchCodeField));
        phone2PhoneCodeField.addTextChangedListener(new PhoneTextWatcher(this, phone2PhoneCodeField));
        
        originalProfile = globalState.getUserProfile2();
        
        if (originalProfile != null) {

    		// Only non-null values are copied, so null parts of the profile leave those fields as
    		// the layout made them.
    		if (originalProfile.a() != null) {
    			emailField.setText(originalProfile.a());
    		}
    		
    		if (originalProfile.b() != null) {
    			firstNameField.setText(originalProfile.b());
    		}
    		
    		if (originalProfile.c() != null) {
    			lastNameField.setText(originalProfile.c());
    		}    		

    		if (originalProfile.d() != null) {
    			phone1AreaCodeField.setText(originalProfile.d());
    		}
    		
    		if (originalProfile.e() != null) {
    			phone1SwitchCodeField.setText(originalProfile.e());
    		} 
    		
    		if (originalProfile.f() != null) {
    			phone1PhoneCodeField.setText(originalProfile.f());
    		}
    		
    		if (originalProfile.g() != null) {
    			phone2AreaCodeField.setText(originalProfile.g());
    		}
    		
    		if (originalProfile.h() != null) {
    			phone2SwitchCodeField.setText(originalProfile.h());
    		}
    		
    		if (originalProfile.i() != null) {
    			phone2PhoneCodeField.setText(originalProfile.i());
    		}        	
        }
        
        // Taken after the prefill, so it records exactly what the user first sees; building it
        // before the prefill would make prefilled values count as changes.
        editedProfile = new CustomerInfo();
        
        editedProfile.a(emailField.getText().toString());
        editedProfile.b(firstNameField.getText().toString());
        editedProfile.c(lastNameField.getText().toString());
        editedProfile.d(phone1AreaCodeField.getText().toString());
        editedProfile.e(phone1SwitchCodeField.getText().toString());
        editedProfile.f(phone1PhoneCodeField.getText().toString());
        editedProfile.g(phone2AreaCodeField.getText().toString());
        editedProfile.h(phone2SwitchCodeField.getText().toString());
        editedProfile.i(phone2PhoneCodeField.getText().toString());
        
		cancelButton = (Button)findViewById(R.id.edit_cancel_button);        
		saveButton = (Button)findViewById(R.id.edit_save_changes_button);
		
        cancelButton.setTypeface(globalState.getArialTypeface());
        saveButton.setTypeface(globalState.getArialTypeface());
        
        cancelButton.setOnClickListener(new ProfileCancelClickListener(this));
        saveButton.setOnClickListener(new ProfileSaveClickListener(this));
        
        // Posted to the email field's message queue rather than run directly, so it runs after
        // onCreate has returned.
        emailField.post(new ProfileInitRunnable(this));
	}

	/**
	 * Returns the validation errors, one per line; empty if the input is valid.
	 */
	final String isReceiverEnabled() {
		
		StringBuilder output = new StringBuilder();
		String firstName = firstNameField.getText().toString();
		String lastName = lastNameField.getText().toString();
		String phone1AreaCode = phone1AreaCodeField.getText().toString();
		String phone1SwitchCode = phone1SwitchCodeField.getText().toString();
		String phone1PhoneCode = phone1PhoneCodeField.getText().toString();
		String phone2AreaCode = phone2AreaCodeField.getText().toString();
		String phone2SwitchCode = phone2SwitchCodeField.getText().toString();
		String phone2PhoneCode = phone2PhoneCodeField.getText().toString();
		String email = emailField.getText().toString();
		
		// The email is trimmed only for the emptiness test; isValidEmail receives the untrimmed
		// text.
		if (email.trim().length() == 0) {
			output.append("- ").append(getString(R.string.register_email_empty)).append("\n");
		} else if (! AddressFormatter.isValidEmail(email)) {
			output.append("- ").append(getString(R.string.register_email_incorrect)).append("\n");
		}
		
		if (firstName.trim().length() == 0) {
			output.append("- ").append(getString(R.string.register_first_name_empty)).append("\n");
		}
		
		if (lastName.trim().length() == 0) {
			output.append("- ").append(getString(R.string.register_last_name_empty)).append("\n");			
		}
		
		// The first phone is required. Each part is trimmed and must be 3, 3 and 4 characters
		// long, for example 415 / 555 / 0123. An empty part gets its own empty message and a wrong
		// length its own length message; only length is checked, not digits.
		if (phone1AreaCode.trim().length() == 0) {
			output.append("- ").append(getString(R.string.register_phone1_area_code_empty)).append("\n");			
		} else if (phone1AreaCode.trim().length() != 3) {
			output.append("- ").append(getString(R.string.register_phone1_area_code_not_3_digit)).append("\n");
		}

		if (phone1SwitchCode.trim().length() == 0) {
			output.append("- ").append(getString(R.string.register_phone1_switch_code_empty)).append("\n");			
		} else if (phone1SwitchCode.trim().length() != 3) {
			output.append("- ").append(getString(R.string.register_phone1_switch_code_not_3_digit)).append("\n");
		}
		
		if (phone1PhoneCode.trim().length() == 0) {
			output.append("- ").append(getString(R.string.register_phone1_phone_code_empty)).append("\n");			
		} else if (phone1PhoneCode.trim().length() != 4) {
			output.append("- ").append(getString(R.string.register_phone1_phone_code_not_4_digit)).append("\n");
		}
		
		// The second phone is optional. If all three parts are blank, it passes. If any part is
		// filled, all three need lengths 3, 3 and 4, and any failure adds one combined message; an
		// area code of "415" alone fails.
		if (phone2AreaCode.trim().length() > 0 || phone2SwitchCode.trim().length() > 0 || phone2PhoneCode.trim().length() > 0) {
			
		    if (phone2AreaCode.trim().length() != 3 || phone2SwitchCode.trim().length() != 3 || phone2PhoneCode.trim().length() != 4) {
				
		    	output.append("- ").append(getString(R.string.register_phone2_invalid)).append("\n");
			}
		}
		
		return output.toString();
	}	
	
	final boolean anyChangesMade() {
		
		// Starts as true, so any exception thrown while comparing below leaves the profile
		// reported as changed.
		boolean output = true;
		
		try {
			
			// Untrimmed text is compared, so an added trailing space counts as a change. The
			// result is false only when all nine fields equal the snapshot.
			if (editedProfile.a().equals(emailField.getText().toString()) &&
				editedProfile.b().equals(firstNameField.getText().toString()) &&
				editedProfile.c().equals(lastNameField.getText().toString()) &&
				editedProfile.d().equals(phone1AreaCodeField.getText().toString()) &&
				editedProfile.e().equals(phone1SwitchCodeField.getText().toString()) &&
				editedProfile.f().equals(phone1PhoneCodeField.getText().toString()) &&
				editedProfile.g().equals(phone2AreaCodeField.getText().toString()) &&
				editedProfile.h().equals(phone2SwitchCodeField.getText().toString()) &&
				editedProfile.i().equals(phone2PhoneCodeField.getText().toString())) {
				
				output = false;
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			AppLog.log("EditUserProfileActivity", "anyChangesMade: EXCEPTION!");
		}
		
		return output;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, so the screen closes after shutdown or once the user profile is
		// gone.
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
        
        // CLEAR_TOP with SINGLE_TOP returns to an existing UserProfileActivity and removes the
        // activities above it, instead of creating another.
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    } 
}
