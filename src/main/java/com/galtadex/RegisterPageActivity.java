/*
 * Drives a registration form. onCreate looks up every input and attaches watchers and click
 * listeners, prefills the first phone number from the device line number, starts a location
 * lookup, and then prefills address fields from the most recent saved quick address. A location
 * fix flows through onLocationChanged into a Geocoder, and the state it yields goes through
 * trySetState, the same path the saved-address prefill uses, so on those paths the state label is
 * only set to a two-character code present in stateList. validateFields reads every field and
 * returns newline-separated "- " messages, empty when the form is acceptable. The location manager
 * and lookup task are shared fields that both onDestroy and the prefill step stop.
 */
package com.galtadex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.galtadex.adapters.StateListAdapter;
import com.galtadex.customwidgets.AlertDialogHelper;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.CustomDialogBuilder;
import com.galtadex.customwidgets.DialogBuilder;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.Address2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

// This is the user registration page.
public class RegisterPageActivity extends CustomActivity implements LocationListener,ActivityCallback2
{
    private TextView personalInfoHeader;
    private TextView addressInfoHeader;
    private TextView phone1InfoHeader;
    private TextView phone2InfoHeader;

    EditText emailField;
    EditText passwordField;
    private EditText repeatPasswordField;

    EditText firstNameField;
    EditText lastNameField;
    EditText companyNameField;

   EditText phone1AreaCodeField;
     EditText phone1SwitchCodeField;
     EditText phone1PhoneCodeField;

    EditText phone2AreaCodeField;
   EditText phone2SwitchCodeField;
   EditText phone2PhoneCodeField;

   EditText addressField;
    EditText aptUnitSuiteField;
    EditText crossStreetField;
    EditText cityField;
    private LinearLayout stateChoiceLayout;
    TextView stateChoiceValue;
    EditText zipcodeField;

    private Button cancelButton;
    private Button createButton;

    /**
     * Started by startLocationLookup only when at least one provider is enabled, so it may stay
     * null; every place that cancels it checks for null first.
     */
    private StateLookupTask stateLookupTask;
    /**
     * Created lazily in startLocationLookup; onDestroy and tryToPopulateAddressFields check it for
     * null before removing this activity as a listener.
     */
    LocationManager locationManager;

   AlertDialogHelper statePickerDialog;
    StateChoiceHelper stateHelper;
   /**
    * Raw list of state codes from AddressFormatter; trySetState compares its entries with
    * String.equals, and the state picker adapter is built from it.
    */
   ArrayList stateList;
    /**
     * Made visible when a lookup starts; hidden on a location fix, on a provider being disabled,
     * or when a saved state makes the lookup unnecessary.
     */
    ProgressBar stateSearchProgressBar;

    // Dialogs which could be shown by this activity:

    CustomDialog messageDialog;
    /**
     * Rebuilt by onBackPressed whenever it is null or not currently showing.
     */
    CustomDialog cancelConfirmDialog;

    /**
     * Application-wide singleton supplying the typeface, the quick-address list and the shutdown
     * flag.
     */
    GlobalState gs;

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_page_activity);
        AddressFormatter.setupUI(this,findViewById(R.id.root_layout));
        gs=GlobalState.getInstance();

        stateList=AddressFormatter.getStateList();

        titleText = (TextView)findViewById(R.id.register_page_activity_title);
        titleText.setTypeface(gs.getArialTypeface());

        emailField = (EditText) findViewById(R.id.register_email_ET);
        passwordField = (EditText) findViewById(R.id.register_password_ET);
        repeatPasswordField = (EditText) findViewById(R.id.register_repeat_password_ET);
        firstNameField = (EditText) findViewById(R.id.register_first_name_ET);
        lastNameField = (EditText) findViewById(R.id.register_last_name_ET);
        companyNameField = (EditText) findViewById(R.id.register_company_name_ET);
        phone1AreaCodeField = (EditText) findViewById(R.id.register_phone1_area_code_ET);
        phone1SwitchCodeField = (EditText) findViewById(R.id.register_phone1_switch_code_ET);
        phone1PhoneCodeField = (EditText) findViewById(R.id.register_phone1_phone_code_ET);
        phone2AreaCodeField = (EditText) findViewById(R.id.register_phone2_area_code_ET);
       phone2SwitchCodeField = (EditText) findViewById(R.id.register_phone2_switch_code_ET);
        phone2PhoneCodeField = (EditText) findViewById(R.id.register_phone2_phone_code_ET);
      addressField = (EditText) findViewById(R.id.register_address_ET);
        aptUnitSuiteField = (EditText) findViewById(R.id.register_apt_unit_suite_ET);
       crossStreetField = (EditText) findViewById(R.id.register_cross_street_ET);
       cityField = (EditText) findViewById(R.id.register_city_ET);
       zipcodeField = (EditText) findViewById(R.id.register_zipcode_ET);
       stateChoiceLayout = (LinearLayout)findViewById(R.id.state_choice_layout);
       stateChoiceValue = (TextView)findViewById(R.id.state_choice_value);

        personalInfoHeader = (TextView)findViewById(R.id.personal_information_header);
        addressInfoHeader = (TextView)findViewById(R.id.address_information_header);
        phone1InfoHeader = (TextView)findViewById(R.id.phone1_information_header);
        phone2InfoHeader = (TextView)findViewById(R.id.phone2_information_header);
        personalInfoHeader.setTypeface(gs.getArialTypeface());
        addressInfoHeader.setTypeface(gs.getArialTypeface());
        phone1InfoHeader.setTypeface(gs.getArialTypeface());
        phone2InfoHeader.setTypeface(gs.getArialTypeface());

        stateSearchProgressBar = (ProgressBar)findViewById(R.id.state_search_progress_bar);

        stateChoiceLayout.setOnClickListener(new StateChoiceClickListener(this));

        cityField.setOnEditorActionListener(new CityEditorActionListener(this));

        zipcodeField.addTextChangedListener(new ZipcodeTextWatcher(this));

        phone1AreaCodeField.addTextChangedListener(new Phone1AreaCodeWatcher(this));

        phone1SwitchCodeField.addTextChangedListener(new Phone1SwitchCodeWatcher(this));

        phone1PhoneCodeField.addTextChangedListener(new Phone1PhoneCodeWatcher(this));

        phone2AreaCodeField.addTextChangedListener(new Phone2AreaCodeWatcher(this));

        phone2SwitchCodeField.addTextChangedListener(new Phone2SwitchCodeWatcher(this));

        phone2PhoneCodeField.addTextChangedListener(new Phone2PhoneCodeWatcher(this));

        phone2PhoneCodeField.setOnEditorActionListener(new Phone2EditorActionListener(this));

        TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber=tMgr.getLine1Number();
        // Accepts only a line number of exactly 10 characters, split 3+3+4; e.g. "1234567890"
        // fills "123", "456" and "7890". A null number or any other length, such as 11 characters
        // with a leading country digit, leaves the fields empty.
        if(phoneNumber!=null&&phoneNumber.length()==10)
        {
            phone1AreaCodeField.setText(phoneNumber.substring(0,3));
            phone1SwitchCodeField.setText(phoneNumber.substring(3,6));
            phone1PhoneCodeField.setText(phoneNumber.substring(6,10));
        }
        else
        {
            AppLog.log("RegisterPageActivity", "phoneNumber is null or not 10digit long");
        }

         cancelButton = (Button)findViewById(R.id.register_cancel_button);
        cancelButton.setTypeface(gs.getArialTypeface());
        createButton = (Button)findViewById(R.id.register_create_button);
       createButton.setTypeface(gs.getArialTypeface());

        cancelButton.setOnClickListener(new RegisterCancelClickListener(this));
        createButton.setOnClickListener(new RegisterCreateClickListener(this));

        // Posted to the email field's queue, so the runnable runs on the UI thread after onCreate
        // returns rather than during it.
        emailField.post(new EmailFocusRunnable(this));

        // Must come before tryToPopulateAddressFields: when a saved address carries a state, that
        // method stops the lookup started here, whereas in the reverse order a later fix could
        // overwrite the saved state through trySetState.
        startLocationLookup();

        tryToPopulateAddressFields();// try to populate address fields with the latest used address, if any
    }

    // Checks all the input fields and returns the collected error messages, empty if everything is valid.
   final String validateFields()
    {
        // Each failed rule appends one "- message\n" line, and no rule stops the others, so the
        // result lists every problem at once.
        StringBuilder stringBuilder=new StringBuilder();
        final String firstName = firstNameField.getText().toString();
        final String lastName = lastNameField.getText().toString();
        final String phone1Area = phone1AreaCodeField.getText().toString();
        final String phone1Switch = phone1SwitchCodeField.getText().toString();
        final String phone1Phone = phone1PhoneCodeField.getText().toString();
        final String phone2Area = phone2AreaCodeField.getText().toString();
        final String phone2Switch = phone2SwitchCodeField.getText().toString();
        final String phone2Phone = phone2PhoneCodeField.getText().toString();
        final String emailStr = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        final String repeatedPassword = repeatPasswordField.getText().toString();
        final String address = addressField.getText().toString();
        final String aptUnitSuite = aptUnitSuiteField.getText().toString();
        final String cityStr = cityField.getText().toString();
        // Only a label of exactly two characters counts as a chosen state; e.g. "NY" is kept,
        // while any other text becomes "" and triggers the state-empty message below.
        final String state;if(stateChoiceValue.getText().length()==2){state=stateChoiceValue.getText().toString();}else {state="";}
        final String zipcode = zipcodeField.getText().toString();
       final String crossStreet = crossStreetField.getText().toString();


        // Email, names, address, cross street, city, state, zipcode and phone parts are trimmed
        // before checking, so whitespace-only input counts as empty.
        if (emailStr.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_email_empty)).append("\n");
        }
        else if(!AddressFormatter.isValidEmail(emailStr))
        {
           stringBuilder.append("- ").append(getString(R.string.register_email_incorrect)).append("\n");
        }

        // The password is not trimmed, so spaces count toward the 6-character minimum.
        if (password.length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_password_empty)).append("\n");
        }
        else if(password.length()<6)
        {
          stringBuilder.append("- ").append("Password needs to be at least "+6+" characters long").append("\n");
        }

        if (repeatedPassword.length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_repeat_password_empty)).append("\n");
        }

        // A mismatch is only reported when both passwords are non-empty, so an empty field yields
        // just its own empty message.
        if(password.length()>0&&repeatedPassword.length()>0&&!password.equals(repeatedPassword))
        {
            stringBuilder.append("- ").append(getString(R.string.register_repeated_password_not_the_same)).append("\n");
        }

        if (firstName.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_first_name_empty)).append("\n");
        }

        if (lastName.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_last_name_empty)).append("\n");
        }

        if (address.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_street_empty)).append("\n");
        }

        if (crossStreet.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_cross_street_empty)).append("\n");
        }

        if (cityStr.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_city_empty)).append("\n");
        }

        if (state.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_state_empty)).append("\n");
        }

        // Zipcode and phone parts are checked by trimmed length; e.g. a zipcode of " 1234 " trims
        // to 4 characters and gets the not-5-digit message.
        if (zipcode.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_zipcode_empty)).append("\n");
        }
        else if(zipcode.trim().length()!=5)
        {
                stringBuilder.append("- ").append(getString(R.string.register_zipcode_not_5_digit)).append("\n");
        }

        if (phone1Area.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_phone1_area_code_empty)).append("\n");
        }
        else if(phone1Area.trim().length()!=3)
        {
            stringBuilder.append("- ").append(getString(R.string.register_phone1_area_code_not_3_digit)).append("\n");
        }

        if (phone1Switch.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_phone1_switch_code_empty)).append("\n");
        }
        else if(phone1Switch.trim().length()!=3)
        {
            stringBuilder.append("- ").append(getString(R.string.register_phone1_switch_code_not_3_digit)).append("\n");
        }

        if (phone1Phone.trim().length() == 0)
        {
            stringBuilder.append("- ").append(getString(R.string.register_phone1_phone_code_empty)).append("\n");
        }
        else if(phone1Phone.trim().length()!=4)
        {
            stringBuilder.append("- ").append(getString(R.string.register_phone1_phone_code_not_4_digit)).append("\n");
        }

        // add "phone2 incorrect" in case at least one of phone2 fields have text.
        if (phone2Area.trim().length() > 0 ||phone2Switch.trim().length() > 0 ||phone2Phone.trim().length() > 0 )
        {
            // The second phone is optional: with all three parts blank nothing is added, but once
            // any part has text all three must be 3, 3 and 4 characters, reported as one message;
            // e.g. "555", "12", "" fails.
            if(phone2Area.trim().length()!=3||phone2Switch.trim().length()!=3||phone2Phone.trim().length()!=4)
            {
                stringBuilder.append("- ").append(getString(R.string.register_phone2_invalid)).append("\n");
            }

        }

        // An empty string means the form passed every rule, so callers can test its length.
        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only requestCode 5 with RESULT_OK is handled; the returned Address2 overwrites street,
        // city, state and zipcode, and here the state text is set without being checked against
        // stateList.
        if ((requestCode == 5)  && (resultCode == RESULT_OK))
        {
            Address2 serAddress = (Address2)data.getSerializableExtra("serializedAddress");

            if(serAddress != null)
            {
                addressField.setText(serAddress.getStreet());
                cityField.setText(serAddress.getCity());
                stateChoiceValue.setText(serAddress.getState());
                // Same black text color that trySetState applies after a successful match.
                stateChoiceValue.setTextColor(Color.parseColor("#000000"));
                zipcodeField.setText(serAddress.getZipcode());
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Finishes as soon as the global state reports shutdown, so the form is not shown again on
        // resume.
        if (gs.isShutdown())
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the listener and cancels the lookup task so neither calls back into this
        // activity after it is destroyed; each is checked for null first.
        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
        }
        if (stateLookupTask != null)
        {
            stateLookupTask.cancel(true);
        }
        super.onDestroy();
    }

    private void startLocationLookup()
    {
        // Shown for the whole lookup; the matching hide calls are in onLocationChanged,
        // onProviderDisabled and tryToPopulateAddressFields.
        stateSearchProgressBar.setVisibility(View.VISIBLE);
        if(locationManager==null)
        {locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);}

        // Clears any earlier registration, so calling this again does not leave the activity
        // registered twice with a provider.
        locationManager.removeUpdates(this);

        // Collects the names of whichever of the GPS, network and passive providers are enabled,
        // in that order.
        ArrayList<String> availableUpdateProviderNames=new ArrayList<String>();
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            LocationProvider elocationProvider=locationManager.getProvider(LocationManager.GPS_PROVIDER);
            availableUpdateProviderNames.add(elocationProvider.getName());
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            LocationProvider elocationProvider=locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
            availableUpdateProviderNames.add(elocationProvider.getName());
        }
        if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
        {
            LocationProvider elocationProvider=locationManager.getProvider(LocationManager.PASSIVE_PROVIDER);
            availableUpdateProviderNames.add(elocationProvider.getName());
        }

        if(availableUpdateProviderNames.size()>0)
        {
            for(String locationProviderName:availableUpdateProviderNames)
            {
                // Requests updates from each enabled provider at most every 100 ms and after at
                // least 1 m of movement; the first fix from any of them unregisters all of them in
                // onLocationChanged.
                locationManager.requestLocationUpdates(locationProviderName, 100, 1, this);
                AppLog.log("RegisterPageActivity", "requestLocationUpdates for: " + locationProviderName);
            }
            // The task is only created and run when at least one provider was registered;
            // onLocationChanged cancels it once a fix arrives.
            stateLookupTask = new StateLookupTask(this);
            stateLookupTask.execute();
        }
        else
        {
            AppLog.log("RegisterPageActivity", "All location providers are disabled");
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Unregisters from every provider at once, so only the first fix is geocoded.
        locationManager.removeUpdates(this);

        AppLog.log("RegisterPageActivity", location.getLatitude() + " - " + location.getLongitude());

        if (stateLookupTask != null)
        {
            stateLookupTask.cancel(true);
        }

        try
        {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            // Asks for at most one reverse-geocoded address; an empty list makes get(0) throw, and
            // the catch below logs it and leaves the state label unchanged.
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(),1);
            Address address = addresses.get(0);
            // For addresses in the United States the administrative area holds the state;
            // trySetState converts it and checks it against stateList.
            String stateStr = address.getAdminArea();
            AppLog.log("RegisterPageActivity", "state found: " + stateStr);

            trySetState(stateStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppLog.log("RegisterPageActivity", "location provider exception");
        }

        // Placed after the try so the bar is hidden whether geocoding succeeded or threw.
        stateSearchProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        AppLog.log("RegisterPageActivity", "Provider disabled");

        // One provider turning off ends the whole lookup, including any other providers still
        // registered.
        locationManager.removeUpdates(this);
        stateSearchProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        AppLog.log("RegisterPageActivity", "Provider enabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        AppLog.log("RegisterPageActivity", "Status changed " + status);
    }

    private void showStateDialog(boolean fromGPS)
    {
        // Builds a new dialog only when none exists or the previous one is not showing, so a
        // dialog already on screen is left as it is; fromGPS is handed to the cancel listener.
        if (statePickerDialog == null || !statePickerDialog.isShowing())
        {
           statePickerDialog=new CustomDialogBuilder(this).setCancelable(true).setTitle(R.string.register_states_dialog_title).create();
           statePickerDialog.setOnCancelListener(new StateDialogCancelListener(this, fromGPS));

            // Picker rows come from stateList, the same list trySetState checks against.
            StateListAdapter stateAdapter = new StateListAdapter(this, stateList);
            statePickerDialog.setAdapter(stateAdapter, new StateSelectedListener(this));
        }
    }

    private void trySetState(String state)
    {
        try
        {
            // The label only changes when the converted code has two characters and equals an
            // entry in stateList; e.g. a converted "TX" that is missing from the list is only
            // logged. Any exception, including a NullPointerException on a null result, is caught
            // and logged here.
            String stateStr = AddressFormatter.toStateCode(state);

            if(stateStr.length() == 2)
            {
                AppLog.log("RegisterPageActivity", "tryToSetState: state converted successfully");
                boolean foundState = false;

                for (Iterator<String> it = stateList.iterator(); it.hasNext(); )
                {
                    if(stateStr.equals(it.next()))
                    {
                        AppLog.log("RegisterPageActivity", "tryToSetState: state is on the list");
                        stateChoiceValue.setText(stateStr);
                        stateChoiceValue.setTextColor(Color.parseColor("#000000"));
                        foundState = true;
                        break;
                    }
                }

                if(!foundState)
                {
                    AppLog.log("RegisterPageActivity", "tryToSetState: state is NOT on the list");
                }
            }
            else
            {
                AppLog.log("RegisterPageActivity", "tryToSetState: couldn't convert state");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppLog.log("RegisterPageActivity", "tryToSetState: EXCEPTION!");
        }
    }

    private void tryToPopulateAddressFields()
    {
        try
        {
            // Treats the last element of the quick-address list as the most recent address; a null
            // or empty list leaves every field untouched.
            ArrayList<Address2> addressList=gs.getQuickAddresses();
            if(addressList!=null&&addressList.size()>0)
            {
                AppLog.log("RegisterPageActivity", "tryToPopulateAddressFields: quickAddressList not empty - try to set lastAddress's fields");

                Address2 lastAddress=addressList.get(addressList.size()-1);
                String street1=lastAddress.getStreet();
                String unit=lastAddress.getUnit();
                String crossStreet=lastAddress.getCrossStreet();
                String city=lastAddress.getCity();
                String state=lastAddress.getState();
                String zipcode=lastAddress.getZipcode();

                // Populate the text fields with the values that are present.
                if (street1 != null) addressField.setText(street1);
                if (unit != null) aptUnitSuiteField.setText(unit);
                if (crossStreet != null) crossStreetField.setText(crossStreet);
                if (city != null)cityField.setText(city);
                if(state!=null)
                {
                    // disable gps lookup, since pre-saved address fields don't require it
                    if (locationManager != null)
                    {
                        locationManager.removeUpdates(this);
                    }

                    if (stateLookupTask != null)
                    {
                        stateLookupTask.cancel(true);
                    }

                    // Hidden here because the lookup it tracked was just stopped and will not
                    // reach onLocationChanged.
                    stateSearchProgressBar.setVisibility(View.GONE);

                    // set found state to the choice view
                    trySetState(state);
                }
                if (zipcode != null) zipcodeField.setText(zipcode);
            }
            else
            {
                AppLog.log("RegisterPageActivity", "tryToPopulateAddressFields: quickAddressList null or empty - no address to use here");
            }
        }
        catch (Exception e)
        {
            // An exception partway through is logged, and the fields already set before it keep
            // their new text.
            e.printStackTrace();
            AppLog.log("RegisterPageActivity", "tryToPopulateAddressFields: EXCEPTION!");
        }
    }

    @Override
    public void onBackPressed()
    {
        // Builds the cancel-confirmation dialog, with yes and no listeners, only when none exists
        // or the existing one is not showing.
        if(cancelConfirmDialog == null || !cancelConfirmDialog.isShowing())
        {
            cancelConfirmDialog=new DialogBuilder(this).setCancelable(true).setTitle(R.string.register_cancel_confirmation_dialog_title).setMessage(R.string.register_cancel_confirmation_dialog_message).create();
            cancelConfirmDialog.setNegativeButton(R.string.no, new CancelRegistrationNoListener(this));
            cancelConfirmDialog.setPositiveButton(R.string.yes, new CancelRegistrationYesListener(this));
        }
    }
}
