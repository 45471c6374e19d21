/*
 * Provides the address form as a separate screen. It has no company-name, default-address or
 * navigation-bar views and ends in a continue button rather than an add button. Listener objects
 * created in onCreate are handed this instance and reach its package-private fields. A location
 * fix is reverse-geocoded synchronously in onLocationChanged to fill address, city, ZIP and a
 * recognised state code. isReceiverEnabled builds the validation text, and onActivityResult fills
 * the form from an Address2 returned under request code 5. Location updates are unregistered on
 * the first fix, on provider loss and on destroy.
 */
package com.galtadex;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.galtadex.adapters.StateListAdapter;
import com.galtadex.customwidgets.AlertDialogHelper;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.CustomDialogBuilder;
import com.galtadex.customwidgets.MessageToast;
import com.galtadex.interfaces.ActivityCallback2;
import com.galtadex.models.Address2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * Acting as its own LocationListener means the same instance both receives fixes and writes the
 * results into its own fields.
 */
public class AddressDialog extends CustomActivity implements LocationListener, ActivityCallback2 {
	GlobalState globalState;
	private TextView titleView;
	
	EditText addressField;
	EditText aptUnitField;
	EditText crossStreetField;
	EditText cityField;
	private LinearLayout stateChoiceLayout;
	TextView stateValue;
	EditText zipField;
	private Button cancelButton;
	private Button continueButton;
	
	private LinearLayout localizationLayout;
	
	ProgressBar searchProgress;
	LocationManager locationManager;
	
	DialogGeocodeTask geocodeTask;
	
	/**
	 * Entries are compared by equals with two-letter codes in onLocationChanged and shown through
	 * StateListAdapter in the picker. Because the list type is raw, entries are handled as Object.
	 */
	ArrayList states;
	AlertDialogHelper stateDialog;
	ProgressBar stateSearchProgress;
	DialogStateLookupTask stateLookupTask;
	DialogStateFetchTask stateFetchTask;
	CustomDialog dialogTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_dialog);
		CurrencyUtil.setupUI(this, findViewById(R.id.root_layout));
		
		globalState = GlobalState.getInstance();
		
		titleView = (TextView) findViewById(R.id.address_dialog_title);
		titleView.setTypeface(globalState.getArialTypeface());
		
		searchProgress = (ProgressBar) findViewById(R.id.searchingPB);
		
		localizationLayout = (LinearLayout) findViewById(R.id.localizationBTN_layout);
		localizationLayout.setOnClickListener(new LocalizationClickListener2(this));
		
		this.states = CurrencyUtil.getStates();
		
		addressField = (EditText) findViewById(R.id.addressET);
		aptUnitField = (EditText) findViewById(R.id.aptUnitSuiteET);
		crossStreetField = (EditText) findViewById(R.id.crossStreetET);
		cityField = (EditText) findViewById(R.id.cityET);
		stateChoiceLayout = (LinearLayout) findViewById(R.id.state_choice_layout);
		stateValue = (TextView) findViewById(R.id.state_choice_value);
		zipField = (EditText) findViewById(R.id.zipET);
		stateSearchProgress = (ProgressBar) findViewById(R.id.state_search_progress_bar);
		
		stateChoiceLayout.setOnClickListener(new StateChoiceClickListener3(this));
		cityField.setOnEditorActionListener(new CityEditorActionListener3(this));
		zipField.setOnEditorActionListener(new ZipEditorActionListener3(this));
		zipField.addTextChangedListener(new ZipTextWatcher3(this));
		
		cancelButton = (Button) findViewById(R.id.cancelBTN);
		cancelButton.setTypeface(globalState.getArialTypeface());
		cancelButton.setOnClickListener(new CancelClickListener2(this));
		
		continueButton = (Button) findViewById(R.id.continueBTN);
		continueButton.setTypeface(globalState.getArialTypeface());
		continueButton.setOnClickListener(new ContinueClickListener(this));
	}
	
	/**
	 * Collects a "- "-prefixed, newline-ended line for each empty or malformed required field, and
	 * returns an empty string when none fails. The apartment field is never checked. Example: all
	 * fields filled, the state view reading "Texas" and ZIP "78701" yield only the state-empty
	 * line, because the state is read only when its text is exactly two characters.
	 */
	final String isReceiverEnabled(){
		StringBuilder message = new StringBuilder();
		
		String address = this.addressField.getText().toString().trim();
		String crossStreet = this.crossStreetField.getText().toString().trim();
		String zipcode = this.zipField.getText().toString().trim();
		String city = cityField.getText().toString().trim();
		String state = "";
		
		if(stateValue.getText().length() == 2){
			state = stateValue.getText().toString();
		}
		
		if(address.length() == 0){
			message.append("- ").append(getString(R.string.address_validation_address_empty)).append("\n");
		}
		
		if(crossStreet.length() == 0){
			message.append("- ").append(getString(R.string.address_validation_cross_street_empty)).append("\n");
		}
		
		if(city.length() == 0){
			message.append("- ").append(getString(R.string.address_validation_city_empty)).append("\n");
		}
		
		if(state.length() == 0){
			message.append("- ").append(getString(R.string.address_validation_state_empty)).append("\n");
		}
		
		// ZIP gets either the empty message or the five-character message, never both. "1234" and
		// "123456" both fail the length test, and non-digit characters pass it.
		if(zipcode.length() == 0){
			message.append("- ").append(getString(R.string.address_validation_zipcode_empty)).append("\n");
		} else
			if(zipcode.length() != 5){
				message.append("- ").append(getString(R.string.address_validation_zipcode_should_be_5_digit_long)).append("\n");
			}
		
		return message.toString();
	}

	@Override
	public void onLocationChanged(Location location) {
		// The listener is removed on the first fix, so a later fix cannot trigger a second
		// geocode.
		locationManager.removeUpdates(this);
		AppLog.log("AddressDialog", location.getLatitude() + " - " + location.getLongitude());
		
		// A pending DialogGeocodeTask is cancelled before this direct lookup fills the fields.
		if(geocodeTask != null){
			geocodeTask.cancel(true);
		}
		
		try{
			Geocoder geo = new Geocoder(this, Locale.getDefault());
			// The lookup asks for a single result. An I/O failure, or an empty list reaching
			// get(0), is caught below and shown as the service-unavailable toast.
			List<Address> addresses = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			String address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String zip = addresses.get(0).getPostalCode();
			String state = addresses.get(0).getAdminArea();
			
			this.addressField.setText(address);
			this.zipField.setText(zip);
			this.cityField.setText(city);
			
			AppLog.log("AddressDialog", "state found: " + state);
			// The state is written only if the abbreviation is exactly two characters and matches
			// an entry in states. Otherwise the attempt is only logged, and the state view keeps
			// its previous text and colour.
			state = CurrencyUtil.getStateAbbreviation(state);
			if(state.length() == 2){
				AppLog.log("AddressDialog", "state converted successfully");
				boolean onTheList = false;
				for(Object currState: states){
					if(state.equals(currState)){
						AppLog.log("AddressDialog", "state is on the list");
						onTheList = true;
						this.stateValue.setText(state);
						this.stateValue.setTextColor(Color.parseColor("#000000"));
						break;
					}
				}
				if(!onTheList){
					AppLog.log("AddressDialog", "state is NOT on the list");
				}
			}
			else {
				AppLog.log("AddressDialog", "couldn't convert state");
			}
		}catch(Exception e){
			e.printStackTrace();
			MessageToast.makeText(this, (String) getText(R.string.service_not_available), 0).show();
		}
		// Placed after the try/catch so the progress bar is hidden whether the lookup succeeded or
		// failed.
		this.searchProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProviderDisabled(String provider) {
		AppLog.log("AddressDialog", "Provider disabled");
		MessageToast.makeText(this, (String) getText(R.string.location_providers_disabled), 0).show();
		// Once the provider is disabled, no fix will come, so the listener is dropped and the
		// progress bar is hidden after the toast.
		locationManager.removeUpdates(this);
		this.searchProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProviderEnabled(String provider) {
		AppLog.log("AddressDialog", "Provider enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		AppLog.log("AddressDialog", "Status changed " + status);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is not assigned in onCreate, so it can be null on destroy. removeUpdates
		// is called only when it is set.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled result, leaves the form unchanged. A missing
		// Address2 extra is also ignored.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			Address2 address = (Address2) data.getSerializableExtra("serializedAddress");

			if (address != null) {
				this.addressField.setText(address.getAddress());
				this.cityField.setText(address.getCity());
				// Unlike the geocode path, this state value is not checked against states before
				// being shown in black.
				this.stateValue.setText(address.getState());
				this.stateValue.setTextColor(Color.parseColor("#000000"));
				this.zipField.setText(address.getZipCode());
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// is app shutting down? 
		if(globalState.isShutdown()){
			finish();
		}
	}
	
	/**
	 * Builds a fresh cancelable picker only when there is none or the previous one is no longer
	 * showing, attaching a cancel listener that carries isEnabled and an item listener over the
	 * states adapter.
	 */
	private void showStatesDialog(boolean isEnabled){
		if(stateDialog == null || !stateDialog.isShowing()){
			stateDialog = new CustomDialogBuilder(this)
				.setCancelable(true)
				.setTitle(R.string.register_states_dialog_title)
				.create();
			
			stateDialog.setOnCancelListener(new StateDialogCancelListener(this, isEnabled));
			StateListAdapter adapter = new StateListAdapter(this, states);
			stateDialog.setAdapter(adapter, new StateDialogItemListener(this));
		}
	}
}
