/*
 * Shows a form prefilled from an Address2 passed in the launching intent under
 * "serializedAddress", lets the user edit it, and checks the fields. onCreate reads that extra
 * first. If the extra is missing it finishes the activity and skips all view setup; otherwise it
 * binds the fields, attaches listeners that each receive this activity, and copies each non-null
 * value into its field. isReceiverEnabled reads the same fields to build an error list, and
 * onActivityResult can overwrite the address, city, state and zip with a result from another
 * screen. onResume closes the screen whenever the shared GlobalState reports shutdown or no user
 * profile.
 */
package com.galtadex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galtadex.adapters.StateListAdapter;
import com.galtadex.customwidgets.AlertDialogHelper;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.CustomDialogBuilder;
import com.galtadex.interfaces.ActivityCallback2;
import com.galtadex.models.Address2;

import java.util.ArrayList;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * Allows user to edit a selected address.
 * 
 */
public class EditAddressActivity extends CustomActivity implements
		ActivityCallback2 {
	
	private LinearLayout navBarContainer;
	private TextView titleView;
	/**
	 * The form fields from here on are not private, so other classes in this package can read them
	 * directly.
	 */
	EditText companyNameField;
	EditText addressField;
	EditText aptUnitField;
	EditText crossStreetField;
	EditText cityField;
	private LinearLayout stateChoiceLayout;
	TextView stateValueView;
	EditText zipField;
	CheckBox defaultCheckBox;
	private Button cancelButton;
	private Button saveButton;
	
	GlobalState globalState2;
	AddressEditorHelper addressEditorHelper;
	/**
	 * Address read from the intent in onCreate; onActivityResult declares its own local of the
	 * same name and never replaces this one.
	 */
	Address2 serializedAddress;
	ProgressBar stateSearchProgressBar;
	/**
	 * Filled from AddressFormatter.getStatesList in onCreate and later handed to the adapter of
	 * the states dialog.
	 */
	ArrayList statesList;
	/**
	 * Rebuilt by showStatesDialog whenever it is null or not currently showing.
	 */
	AlertDialogHelper statesDialog;
	CustomDialog baseWidget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address_activity);
        
        // Fonts are applied to the whole tree under root_layout before individual views are looked
        // up and given their own typefaces.
        AddressFormatter.applyFonts(
        		this,
        		findViewById(R.id.root_layout));
		
		globalState2 = GlobalState.getInstance();
		
        navBarContainer = (LinearLayout)findViewById(R.id.navBarContainer);
        navBarContainer.setVisibility(View.GONE);
		
        titleView = (TextView)findViewById(R.id.edit_address_activity_title);
        titleView.setTypeface(globalState2.getArialTypeface());      
		
        // finish() does not return from onCreate, so this flag is what stops the rest of the
        // method from running without an address; without it, serializedAddress.b() would throw a
        // NullPointerException.
        boolean stopActivity = false;
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			
			serializedAddress = (Address2)extras.getSerializable("serializedAddress");
			
			if (serializedAddress == null) {
				
				AppLog.log("EditAddressActivity", "serialized address is null!");
				stopActivity = true;
				finish();				
			}
			
		} else {
			
			AppLog.log("EditAddressActivity", "extras are null");
			stopActivity = true;
			finish();			
		}
		
		if (!stopActivity) {
			
	        statesList = AddressFormatter.getStatesList();
	        
	        companyNameField = (EditText)findViewById(R.id.companyNameET);
	        addressField = (EditText)findViewById(R.id.addressET);
	        aptUnitField = (EditText)findViewById(R.id.aptUnitSuiteET);
	        crossStreetField = (EditText)findViewById(R.id.crossStreetET);
	        cityField = (EditText)findViewById(R.id.cityET);
	        stateChoiceLayout = (LinearLayout)findViewById(R.id.state_choice_layout);
	        stateValueView = (TextView)findViewById(R.id.state_choice_value);
	        zipField = (EditText)findViewById(R.id.zipET);
	        stateSearchProgressBar = (ProgressBar)findViewById(R.id.state_search_progress_bar);
	        
	        // Listeners are attached before the fields are filled below, so the zip TextWatcher
	        // also sees the setText call for the stored zip.
	        stateChoiceLayout.setOnClickListener(new StateChoiceClickListener(this));
	        cityField.setOnEditorActionListener(new CityEditorActionListener(this));
	        zipField.setOnEditorActionListener(new ZipEditorActionListener(this));
	        zipField.addTextChangedListener(new ZipTextWatcher(this));
	        defaultCheckBox = (CheckBox)findViewById(R.id.isDefaultCB);
	        
			// Only non-null values are copied, so a null leaves that field with whatever the
			// layout gave it.
			if (serializedAddress.b() != null) {
				companyNameField.setText(serializedAddress.b());
			}
			
			if (serializedAddress.c() != null) {
				addressField.setText(serializedAddress.c());
			}
			
			if (serializedAddress.d() != null) {
				aptUnitField.setText(serializedAddress.d());
			}
			
			if (serializedAddress.h() != null) {
				crossStreetField.setText(serializedAddress.h());
			}
			
			if (serializedAddress.e() != null) {
				cityField.setText(serializedAddress.e());
			}
			
			if (serializedAddress.f() != null) {
				stateValueView.setText(serializedAddress.f());
				// Black text is set only when a state value is present; otherwise the label keeps
				// the color from the layout.
				stateValueView.setTextColor(Color.parseColor("#000000"));
			}
			
			if (serializedAddress.g() != null) {
				zipField.setText(serializedAddress.g());
			}
			
			defaultCheckBox.setChecked(serializedAddress.i());
        
			cancelButton = (Button)findViewById(R.id.edit_address_cancel_button);
			cancelButton.setTypeface(globalState2.getArialTypeface());
			cancelButton.setOnClickListener(new AddressCancelClickListener(this));		
			saveButton = (Button)findViewById(R.id.edit_address_save_changes_button);
			saveButton.setTypeface(globalState2.getArialTypeface());    
			saveButton.setOnClickListener(new AddressSaveClickListener(this));
		}
	}

	/**
	 * Returns the validation errors, one per line; empty if the input is valid.
	 */
	final String isReceiverEnabled() {
		
		StringBuilder output = new StringBuilder();
		String empty = "";
		String address = addressField.getText().toString().trim();
		String crossStreet = crossStreetField.getText().toString().trim();
		String zip = zipField.getText().toString().trim();
		String city = cityField.getText().toString().trim();
		String state = empty;
		
		// The state counts only when the label shows exactly two characters, such as "CA"; text of
		// any other length leaves state empty and adds the state error.
		if (stateValueView.getText().length() == 2) {
			state = stateValueView.getText().toString();
		}
		
		// Each failed check appends one line of the form "- message\n", so an empty result means
		// every check passed, and a form with only the zip missing gives exactly one line.
		if (address.length() == 0) {
			output.append("- ").append(getString(R.string.address_validation_address_empty)).append("\n");
		}
		
		if (crossStreet.length() == 0) {
			output.append("- ").append(getString(R.string.address_validation_cross_street_empty)).append("\n");
		}
		
		if (city.length() == 0) {
			output.append("- ").append(getString(R.string.address_validation_city_empty)).append("\n");			
		}
		
		if (state.length() == 0) {
			output.append("- ").append(getString(R.string.address_validation_state_empty)).append("\n");		
		}
		
		// The zip is trimmed and then only its length is checked: "" gives the empty message, "
		// 1234 " (4 characters after trimming) gives the 5-digit message, and any 5-character text
		// passes.
		if (zip.length() == 0) {
			output.append("- ").append(getString(R.string.address_validation_zipcode_empty)).append("\n");			
		} else if (zip.length() != 5) {
			output.append("- ").append(getString(R.string.address_validation_zipcode_should_be_5_digit_long)).append("\n");					
		}
		
		return output.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The form changes only for request code 5 with RESULT_OK and a non-null address in the
		// result; any other result leaves it as it is.
		if (requestCode == 5) {
			
			if (resultCode == RESULT_OK) {
				
				Address2 serializedAddress = (Address2)data.getSerializableExtra("serializedAddress");
				
				if (serializedAddress != null) {
				
					// Unlike onCreate, these four values are written without null checks, and the
					// company, apartment, cross street and default fields keep their current
					// content.
					addressField.setText(serializedAddress.c());
					cityField.setText(serializedAddress.e());
					stateValueView.setText(serializedAddress.f());
					stateValueView.setTextColor(Color.parseColor("#000000"));
					zipField.setText(serializedAddress.g());
				}
			}
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, not only at creation, so coming back to this screen after
		// shutdown or without a user profile closes it.
		if (globalState2.isShutdown()) {
			
			finish();
			
		} else {
			
			if (globalState2.getUserProfile2() == null) {
				
				finish();
			}
		}
	}
	
    @Override
    public void onBackPressed() {
    	
        super.onBackPressed();
        
        // CLEAR_TOP together with SINGLE_TOP brings an existing AddressListActivity to the front
        // and drops the activities above it, rather than stacking a new copy.
        Intent intent = new Intent(this, AddressListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    } 
    
    private void showStatesDialog(boolean useBaseWidget) {
    	
    	// A new dialog is built only when there is none or the previous one is not showing, so
    	// calls made while it is open keep the current instance; useBaseWidget is passed through
    	// to the cancel listener.
    	if (statesDialog == null || ! statesDialog.isShowing()) {
    		
    		statesDialog = new CustomDialogBuilder(this).setCancelable(true).setTitle(R.string.register_states_dialog_title).create();
    		statesDialog.setOnCancelListener(new StatesDialogCancelListener(this, useBaseWidget));
    		StateListAdapter stateAdapter = new StateListAdapter(this, statesList);
    		statesDialog.setAdapter(stateAdapter, new StateSelectListener(this));
    	}
    }
}
