/*
 * Collects a postal address through form fields, a state picker and an optional location lookup.
 * onCreate binds the fields and attaches listener objects that are handed this activity, and the
 * package-private fields let same-package classes reach the form. When a location fix arrives,
 * onLocationChanged stops updates, cancels any pending geocode task, reverse-geocodes the fix with
 * the platform Geocoder, and fills address, city, ZIP and, when it maps to a listed abbreviation,
 * the state. isReceiverEnabled turns the current field contents into validation messages.
 * onActivityResult copies an Address2 returned under request code 5 into the same fields.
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
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * The activity is its own LocationListener. onLocationChanged, onProviderDisabled and onDestroy
 * each unregister it through removeUpdates.
 */
public class AddressActivity extends CustomActivity implements LocationListener, ActivityCallback2 {
	GlobalState globalState;
	private TextView titleView;
	private LinearLayout navBar;
	
	EditText companyNameField;
	EditText addressField;
	EditText aptUnitField;
	EditText crossStreetField;
	EditText cityField;
	private LinearLayout stateChoiceLayout;
	TextView stateValue;
	EditText zipField;
	CheckBox defaultCheckBox;
	private Button cancelButton;
	private Button addButton;
	
	private LinearLayout localizationLayout;
	
	ProgressBar searchProgress;
	LocationManager locationManager;
	
	AddressGeocodeTask geocodeTask;
	
	/**
	 * Raw list from CurrencyUtil.getStates(). Its entries are compared with equals against
	 * two-letter codes in onLocationChanged and handed to StateListAdapter for the picker.
	 */
	ArrayList states;
	AlertDialogHelper stateDialog;
	ProgressBar stateSearchProgress;
	AddressStateLookupTask stateLookupTask;
	CustomDialog stateFetchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity);
		CurrencyUtil.setupUI(this, findViewById(R.id.root_layout));
		
		globalState = GlobalState.getInstance();
		
		navBar = (LinearLayout) findViewById(R.id.navBarContainer);
		// The navigation bar container is looked up only to be hidden on this screen.
		navBar.setVisibility(View.GONE);
		
		titleView = (TextView) findViewById(R.id.address_activity_title);
		titleView.setTypeface(globalState.getArialTypeface());
		
		searchProgress = (ProgressBar) findViewById(R.id.searchingPB);
		
		localizationLayout = (LinearLayout) findViewById(R.id.localizationBTN_layout);
		localizationLayout.setOnClickListener(new LocalizationClickListener(this));
		
		this.states = CurrencyUtil.getStates();
		
		companyNameField = (EditText) findViewById(R.id.companyNameET);
		addressField = (EditText) findViewById(R.id.addressET);
		aptUnitField = (EditText) findViewById(R.id.aptUnitSuiteET);
		crossStreetField = (EditText) findViewById(R.id.crossStreetET);
		cityField = (EditText) findViewById(R.id.cityET);
		stateChoiceLayout = (LinearLayout) findViewById(R.id.state_choice_layout);
		stateValue = (TextView) findViewById(R.id.state_choice_value);
		zipField = (EditText) findViewById(R.id.zipET);
		defaultCheckBox = (CheckBox) findViewById(R.id.isDefaultCB);
		stateSearchProgress = (ProgressBar) findViewById(R.id.state_search_progress_bar);
		
		cityField.setOnEditorActionListener(new CityEditorActionListener2(this));
		stateChoiceLayout.setOnClickListener(new StateChoiceClickListener2(this));
		zipField.setOnEditorActionListener(new ZipEditorActionListener2(this));
		zipField.addTextChangedListener(new ZipTextWatcher2(this));
		
		cancelButton = (Button) findViewById(R.id.cancelBTN);
		cancelButton.setTypeface(globalState.getArialTypeface());
		cancelButton.setOnClickListener(new CancelClickListener(this));

		addButton = (Button) findViewById(R.id.addAddressBTN);
		addButton.setTypeface(globalState.getArialTypeface());
		addButton.setOnClickListener(new AddAddressClickListener(this));
	}
	
	/**
	 * Returns one line per failed check, each prefixed with "- " and ended by a newline, or an
	 * empty string when every check passes. The apartment field is not checked. The state counts
	 * only when the picker text is exactly two characters, so any other text reads as missing.
	 * Example: address "12 Main St", empty cross street, a city, state "NY" and ZIP "123" give two
	 * lines, the cross-street message and the five-digit message.
	 */
	final String isReceiverEnabled(){
		StringBuilder message = new StringBuilder();
		
		String address = addressField.getText().toString().trim();
		String crossStreet = crossStreetField.getText().toString().trim();
		String zipcode = zipField.getText().toString().trim();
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
		
		// The two ZIP messages exclude each other. An empty ZIP gets only the empty message, and a
		// non-empty one gets only the length message. Length is counted in characters after
		// trimming, so the characters are not checked to be digits.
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
		// Updates are removed first, so only this one fix is geocoded per request.
		locationManager.removeUpdates(this);
		AppLog.log("AddressActivity", location.getLatitude() + " - " + location.getLongitude());
		
		// A geocode task left from an earlier request is cancelled before the direct lookup below
		// fills the fields.
		if(geocodeTask != null){
			geocodeTask.cancel(true);
		}
		
		try{
			Geocoder geo = new Geocoder(this, Locale.getDefault());
			// At most one result is requested. An empty list makes get(0) throw, and the catch
			// below turns that into the service-unavailable toast, as it does for a Geocoder I/O
			// failure.
			List<Address> addresses = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			String address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String zip = addresses.get(0).getPostalCode();
			String state = addresses.get(0).getAdminArea();
			
			addressField.setText(address);
			zipField.setText(zip);
			cityField.setText(city);
			
			AppLog.log("AddressActivity", "state found: " + state);
			// The state name from getAdminArea is mapped to an abbreviation. Only a two-character
			// result that also appears in states is shown and recoloured black; any other result
			// leaves the state view as it was.
			state = CurrencyUtil.getStateAbbreviation(state);
			if(state.length() == 2){
				AppLog.log("AddressActivity", "state converted successfully");
				boolean onTheList = false;
				for(Object currState: states){
					if(state.equals(currState)){
						AppLog.log("AddressActivity", "state is on the list");
						onTheList = true;
						this.stateValue.setText(state);
						this.stateValue.setTextColor(Color.parseColor("#000000"));
						break;
					}
				}
				if(!onTheList){
					AppLog.log("AddressActivity", "state is NOT on the list");
				}
			}
			else {
				AppLog.log("AddressActivity", "couldn't convert state");
			}
		}catch(Exception e){
			e.printStackTrace();
			MessageToast.makeText(this, (String) getText(R.string.service_not_available), 0).show();
		}
		// This runs after both the success path and the catch, so the search progress bar is
		// hidden either way.
		this.searchProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProviderDisabled(String provider) {
		AppLog.log("AddressActivity", "Provider disabled");
		MessageToast.makeText(this, (String) getText(R.string.location_providers_disabled), 0).show();
		// Unregistering here stops further callbacks once the provider is off. The user sees a
		// toast and the progress bar is hidden.
		locationManager.removeUpdates(this);
		this.searchProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProviderEnabled(String provider) {
		AppLog.log("AddressActivity", "Provider enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		AppLog.log("AddressActivity", "Status changed " + status);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is not set in onCreate, so it may still be null when the screen closes.
		// The guard skips removeUpdates in that case.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5 with RESULT_OK is handled. If the extra holds no Address2, the
		// fields stay as they are.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			Address2 address = (Address2) data.getSerializableExtra("serializedAddress");

			if (address != null) {
				addressField.setText(address.getAddress());
				cityField.setText(address.getCity());
				// The returned state is taken as given, without the list check that
				// onLocationChanged applies. It is recoloured black like a picked value.
				stateValue.setText(address.getState());
				stateValue.setTextColor(Color.parseColor("#000000"));
				zipField.setText(address.getZipCode());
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
	 * A new cancelable picker is built only when none exists or the current one is not showing, so
	 * a call while it is open keeps the open dialog and its listeners. isEnabled is passed on to
	 * the cancel listener.
	 */
	private void showStatesDialog(boolean isEnabled){
		if(stateDialog == null || !stateDialog.isShowing()){
			stateDialog = new CustomDialogBuilder(this)
				.setCancelable(true)
				.setTitle(R.string.register_states_dialog_title)
				.create();
			
			stateDialog.setOnCancelListener(new StateDialogCancelListener2(this, isEnabled));
			StateListAdapter adapter = new StateListAdapter(this, states);
			stateDialog.setAdapter(adapter, new StateDialogItemListener2(this));
		}
	}
}
