/*
 * Collects one postal address on a single form and hands it back in one of three ways, chosen by
 * the mode passed in the launch intent: creating it on the server, updating it on the server, or
 * returning it to the caller without any request. The static start methods pack an Address3 and a
 * mode into the intent. onCreate unpacks them, keeps a reference copy, fills the fields, and wires
 * watchers that write each text change into the working address. submit validates and then
 * branches on the mode; the shared response handler either finishes or offers server-recommended
 * addresses, which refill the form and may resubmit. Back navigation compares the working address
 * with the copy to decide whether to warn.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.FragmentActivity;

import com.galtadex.R;
import com.galtadex.core.AddressAutocomplete;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.LocationAutocompleteHelper;
import com.galtadex.core.OptionPicker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.Address2;
import com.galtadex.model.Address3;
import com.galtadex.model.Country;
import com.galtadex.model.SearchLocation;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.BMTextInputAutocomplete;
import com.galtadex.view.BMTextInputDropDown;
import com.galtadex.view.RecommendedAddressCell;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Add and edit addresses
 * This activity will be used for three different purposes:
 *  - Adding a new address
 *  - Updating an existing address
 *  - Setting an anonymous address
 */
public class AddressActivity extends BaseActivity {

    private static final String TAG = AddressActivity.class.getSimpleName();

    private BMTextInputDropDown countryDropDown;
    private BMTextInputAutocomplete addressAutocomplete;
    private BMTextInput aptUnitSuiteInput;
    private BMTextInput crossStreetInput;
    private BMTextInput cityInput;
    private BMTextInputDropDown stateDropDown;
    private BMTextInput zipcodeInput;
    private BMButton actionButton;

    // Helpers
    private LocationAutocompleteHelper autoComplete;

    // Data
    private Address3 address;              // the new address being built by this activity
    /**
     * Assigned only in onCreate, so back navigation and the edit-mode submit always compare
     * against the address as it was when the screen opened.
     */
    private Address3 originalAddress;       // a copy of the address we used to start this activity
    /**
     * Read once from the launch intent; it decides the screen title, which branch submit takes,
     * whether a picked recommendation resubmits, and which geocode confirmation gets set.
     */
    private AddressMode mode;

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * All supported modes for this activity
     */
    private enum AddressMode {
        ADD_ADDRESS,                // when adding a new address
        ADD_ADDRESS_FROM_GEOCODE_RESULT,   // when adding a new address from a geocode result
        EDIT_ADDRESS,               // when editing an existing address
        SET_ANONYMOUS_ADDRESS,      // when setting an anonymous address
        SET_ANONYMOUS_ADDRESS_FROM_GEOCODE_RESULT  // when setting an anonymous address from a geocode result
    }

    /**
     * Both add modes send the same add request; only the geocode variant also marks the shared
     * search location as confirmed on success.
     */
    private boolean isAddMode()
    {
        return this.mode == AddressMode.ADD_ADDRESS || this.mode == AddressMode.ADD_ADDRESS_FROM_GEOCODE_RESULT;
    }
    private boolean isEditMode()
    {
        return this.mode == AddressMode.EDIT_ADDRESS;
    }
    /**
     * Both anonymous modes return the address to the caller without a request; only the geocode
     * variant marks the shared search location as confirmed.
     */
    private boolean isAnonymousMode()
    {
        return this.mode == AddressMode.SET_ANONYMOUS_ADDRESS || this.mode == AddressMode.SET_ANONYMOUS_ADDRESS_FROM_GEOCODE_RESULT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // Bind views
        this.countryDropDown = findViewById(R.id.countryDropDown);
        this.addressAutocomplete = findViewById(R.id.addressAutocomplete);
        this.aptUnitSuiteInput = findViewById(R.id.aptUnitSuiteInput);
        this.crossStreetInput = findViewById(R.id.crossStreetInput);
        this.cityInput = findViewById(R.id.cityInput);
        this.stateDropDown = findViewById(R.id.stateDropDown);
        this.zipcodeInput = findViewById(R.id.zipcodeInput);
        this.actionButton = findViewById(R.id.actionBTN);

        // Init keyboards
        KeyboardUtils.setImportantForAutofill(this.addressAutocomplete.getAutoCompleteTextView(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(this.aptUnitSuiteInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(this.crossStreetInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(this.cityInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(this.zipcodeInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        // Only the zip code is left open to autofill, and this hint tells the autofill service
        // that the field holds a postal code.
        KeyboardUtils.setAutofillHints(this.zipcodeInput.getEditText(), new String[]{
                "postalCode"
        });

        // Extract params

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Keep an original copy of the address so we can check for changes when the user tries to save
            this.address = (Address3)extras.getSerializable("Address");
            // The copy is what isSameAddress compares against in submit() and onBackNavigation(), so it
            // must be taken before any field edits reach this.address.
            this.originalAddress = Address3.copy(this.address);
            this.mode = (AddressMode)extras.getSerializable("Mode");
        }

        // Missing extras, a missing address or a missing mode end the screen here, before any view
        // is wired, so the rest of onCreate runs only with an address, its copy and a mode.
        if (this.address == null || this.originalAddress == null || this.mode == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        // Init UI
        this.countryDropDown.setHint("Country *");
        this.addressAutocomplete.setHint("Address *");
        this.aptUnitSuiteInput.setHint("Apt/Unit/Suite");
        this.crossStreetInput.setHint("Cross Street *");
        this.cityInput.setHint("City *");
        this.stateDropDown.setHint("State *");
        this.zipcodeInput.setHint("Zip Code *");

        // Setup focus flow
        this.addressAutocomplete.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Next moves from the street to the apartment field. The city field hands focus to the
        // state drop-down, whose focus listener below opens the state picker.
        this.addressAutocomplete.getAutoCompleteTextView().setNextFocusDownId(R.id.aptUnitSuiteInput);
        this.addressAutocomplete.getAutoCompleteTextView().setNextFocusRightId(R.id.aptUnitSuiteInput);
        this.aptUnitSuiteInput.getEditText().setNextFocusDownId(R.id.crossStreetInput);
        this.aptUnitSuiteInput.getEditText().setNextFocusRightId(R.id.crossStreetInput);
        this.cityInput.getEditText().setNextFocusDownId(R.id.stateDropDown);
        this.cityInput.getEditText().setNextFocusRightId(R.id.stateDropDown);

        // The fields are filled before any text watcher is attached, so this initial fill neither
        // writes back into the address nor clears error messages.
        selectCountry(this.address.getCountryId());
        this.addressAutocomplete.setText(this.address.getStreet());
        this.aptUnitSuiteInput.setText(this.address.getAptUnitSuite());
        this.crossStreetInput.setText(this.address.getCrossStreet());
        this.cityInput.setText(this.address.getCity());
        selectState(this.address.getState());
        this.zipcodeInput.setText(this.address.getZipcode());

        // Setup input callbacks

        this.countryDropDown.setDropDownClickListener(new BMTextInputDropDown.DropDownClickListener() {
            @Override
            public void onClick() {
                showCountryPicker();
            }
        });

        // Gaining focus opens the same picker as a tap, so reaching the drop-down by keyboard
        // navigation from the city field also brings up the dialog.
        this.countryDropDown.setFocusListener(new BMTextInputDropDown.FocusListener() {
            @Override
            public void onFocusGained() {
                // Show the dialog
                showCountryPicker();
            }
        });

        this.stateDropDown.setDropDownClickListener(new BMTextInputDropDown.DropDownClickListener() {
            @Override
            public void onClick() {
                showStatePicker();
            }
        });

        this.stateDropDown.setFocusListener(new BMTextInputDropDown.FocusListener() {
            @Override
            public void onFocusGained() {
                // Show the dialog
                showStatePicker();
            }
        });

        // Each watcher copies every change of its field's text into the working address and clears
        // that field's error, so an error disappears as soon as the user edits the field.
        this.addressAutocomplete.getAutoCompleteTextView().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (address != null) {
                    address.setStreet(text);
                }
                addressAutocomplete.setError("");
            }
        });

        this.aptUnitSuiteInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (address != null) {
                    address.setAptUnitSuite(text);
                }
                aptUnitSuiteInput.setError("");
            }
        });

        this.crossStreetInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (address != null) {
                    address.setCrossStreet(text);
                }
                crossStreetInput.setError("");
            }
        });

        this.cityInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (address != null) {
                    address.setCity(text);
                }
                cityInput.setError("");
            }
        });

        this.zipcodeInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (address != null) {
                    address.setZipcode(text);
                }
                zipcodeInput.setError("");
            }
        });

        // Pressing Done on the last field runs the same validation and save as the Save button.
        this.zipcodeInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                // Finish up the process if done from this input
                submit();
            }
        });

        // Setup top header

        String headerText = "";
        // Every mode value falls into exactly one of these three groups, so the empty default
        // title is never shown.
        if (isAddMode()) {
            headerText = "Add Address";
        } else if (isEditMode()) {
            headerText = "Update Address";
        } else if (isAnonymousMode()) {
            headerText = "Set Delivery Address";
        }
        setScreenTitle(headerText);

        // Set buttons texts
        this.actionButton.setText("Save");

        // Set buttons callbacks
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        
        // Puts the cursor after any prefilled street and focuses that field, so editing continues
        // at the end of the existing text.
        this.addressAutocomplete.getAutoCompleteTextView().setSelection(this.addressAutocomplete.getAutoCompleteTextView().length());
        this.addressAutocomplete.getAutoCompleteTextView().requestFocus();

        // Setup zip code format
        setupZipFormat();
    }

    /**
     * Select a new country for this address
     */
    private void selectCountry(int countryId)
    {
        // The id is written into the address before the UI lookup, so it is recorded even if
        // updating the label fails; any exception is printed and swallowed.
        try {
            // Update the address
            this.address.setCountryId(countryId);

            // Update UI
            if (App.getInstance().settings != null) {
                // The label is only changed when the settings are loaded and hold a country with
                // this id.
                Country country = App.getInstance().settings.getCountryById(this.address.getCountryId());
                if (country != null) {
                    this.countryDropDown.setText(country.getName());
                }
            }

            // Just to clarify, set focus on address autocomplete again so we know the location context just changed
            this.addressAutocomplete.getAutoCompleteTextView().setSelection(this.addressAutocomplete.getAutoCompleteTextView().length());
            this.addressAutocomplete.getAutoCompleteTextView().requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the state, shows it and clears any earlier validation error. The country picker
     * passes an empty string here to reset the state.
     */
    private void selectState(String state)
    {
        try {
            // Update the address
            this.address.setState(state);

            // Update UI
            this.stateDropDown.setText(address.getState());
            this.stateDropDown.setError("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the country-specific zip rules and the autocomplete region each time it runs: once
     * in onCreate and again after every country pick. Country id 1 gets a numeric keyboard, at
     * most 5 characters and the ONLY_USA region; id 2 gets capitalised text, at most 7 characters
     * and ONLY_CANADA. Any other id leaves the zip input and the autocomplete as they were.
     */
    private void setupZipFormat()
    {
        // Setup zip code format and autocomplete according to the country
        if (this.address.getCountryId() == 1) {
            this.zipcodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            this.zipcodeInput.getEditText().setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(5), // Up to 5 digits
            });

            // Setup address autocomplete
            if (this.autoComplete != null) {
                // The helper is created once and afterwards only retargeted, so its bound views
                // and listener stay the same across country changes.
                this.autoComplete.setSearchRegion(AddressAutocomplete.SearchRegion.ONLY_USA);
            } else {
                // The helper receives the street field, the cross-street edit text and the region,
                // and reports picked locations to autoCompleteListener.
                this.autoComplete = new LocationAutocompleteHelper(AddressActivity.this, this.addressAutocomplete, this.crossStreetInput.getEditText(), AddressAutocomplete.SearchRegion.ONLY_USA, autoCompleteListener);
            }
        }
        else if (this.address.getCountryId() == 2)
        {
            this.zipcodeInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            this.zipcodeInput.getEditText().setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(7), // Up to 7 characters
            });

            // Setup address autocomplete
            if (this.autoComplete != null) {
                this.autoComplete.setSearchRegion(AddressAutocomplete.SearchRegion.ONLY_CANADA);
            } else {
                this.autoComplete = new LocationAutocompleteHelper(AddressActivity.this, this.addressAutocomplete, this.crossStreetInput.getEditText(), AddressAutocomplete.SearchRegion.ONLY_CANADA, autoCompleteListener);
            }
        }
    }

    /**
     * Submit using the current infos
     */
    private void submit()
    {
        // Every validator runs even after one fails, so all invalid fields show their messages at
        // once. A message that is null or only whitespace counts as a pass and also clears that
        // field's error. The apartment field and the country are not validated here.
        boolean passes = true;

        String street = this.address.validateStreet();
        this.addressAutocomplete.setError(street);
        if (street != null && street.trim().length() > 0)
            passes = false;

        String crossStreet = this.address.validateCrossStreet();
        this.crossStreetInput.setError(crossStreet);
        if (crossStreet != null && crossStreet.trim().length() > 0)
            passes = false;

        // For example, if validateCity returns a non-blank message and the other validators return
        // null, only the city field shows an error and nothing is sent or returned.
        String city = this.address.validateCity();
        this.cityInput.setError(city);
        if (city != null && city.trim().length() > 0)
            passes = false;

        String state = this.address.validateState();
        this.stateDropDown.setError(state);
        if (state != null && state.trim().length() > 0)
            passes = false;

        String zipcode = this.address.validateZipcode();
        this.zipcodeInput.setError(zipcode);
        if (zipcode != null && zipcode.trim().length() > 0)
            passes = false;

        if (passes)
        {
            // The validators read only the working address, which the field watchers and pickers
            // have kept updated, so this branch acts on the values just checked.
            if (isEditMode()) {

                // Compare the new address with a copy of the original one
                // NOTE: to avoid unnecessary POST request when the data did not change
                if (this.address.isSameAddress(this.originalAddress)) {
                    // Nothing changed, finish without hitting the server
                    setResult(RESULT_OK);
                    // Returns RESULT_OK, as a successful update does, so the caller gets the same
                    // result whether or not anything was sent.
                    finish();
                    return;
                } else {
                    // The user has actually changed something, we should hit the server
                    updateAddress();
                }
            }
            else if (isAddMode()) {

                // Add the address
                addAddress();
            }
            else if (this.isAnonymousMode()) {

                // Update geocode confirmation flag (if relevant)
                if (this.mode == AddressMode.SET_ANONYMOUS_ADDRESS_FROM_GEOCODE_RESULT && App.getInstance().searchResults != null && App.getInstance().searchResults.getLocation() != null && App.getInstance().searchResults.getLocation().isGeocodeResult()) {
                    // Confirmation is set only in the anonymous geocode mode, and only while the
                    // shared search results still hold a location that reports being a geocode
                    // result.
                    App.getInstance().searchResults.getLocation().setConfirmed(true);
                }

                // Set anonymous address
                Intent intent = new Intent();
                // No request is made in the anonymous modes; the caller receives the working
                // address under OutAddress with result code 20 instead of RESULT_OK.
                intent.putExtra("OutAddress", address);
                setResult(20, intent);
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        KeyboardUtils.installKeyboardDismiss(this);
    }

    private void showCountryPicker()
    {
        KeyboardUtils.hideKeyboard(this);

        // Captured before the dialog opens so the callback can tell a real change from picking the
        // same country again; only a change clears the state and zip. For example, going from id 1
        // to id 2 empties both fields, and setupZipFormat then switches the zip input to 7
        // capitalised characters and the Canadian search region.
        final int previousCountryId = this.address.getCountryId();
        DialogHelper.showCountryDialog(this, this.address.getCountryId(), new Country.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(int countryId) {
                selectCountry(countryId);
                if (previousCountryId != countryId) {
                    // Reset the state and the zipcode
                    selectState("");
                    // Cleared before setupZipFormat installs the new country's length filter, so
                    // the old zip is gone before the new limits apply.
                    zipcodeInput.setText("");
                }
                setupZipFormat();
            }
        });
    }

    private void showStatePicker()
    {
        KeyboardUtils.hideKeyboard(this);
        // The dialog receives the current country id and state. After a pick, focus moves to the
        // zip field with the cursor at the end.
        DialogHelper.showStateDialog(this, this.address.getCountryId(), this.address.getState(), new OptionPicker.OptionSelectedCallback() {
            @Override
            public void onOptionSelected(String selected) {
                selectState(selected);
                zipcodeInput.getEditText().requestFocus();
                zipcodeInput.getEditText().setSelection(zipcodeInput.getText().length());
            }
        });
    }

    private void addAddress()
    {
        // The reply goes to addressRequestHandler, so adding and updating share the same error,
        // recommendation and success handling.
        ApiRequests.addAddress(this.address, new ResponseHandler(this) {
            @Override
            public void onResponse(JSONObject response, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiCall) {
                addressRequestHandler.onResponse(response, errorCode, errorMessage, apiCall);
            }
        });
    }

    private void updateAddress()
    {
        // Same delegation as addAddress: only the request differs, and the reply handling is
        // shared.
        ApiRequests.editAddress(this.address, new ResponseHandler(this) {
            @Override
            public void onResponse(JSONObject response, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiCall) {
                addressRequestHandler.onResponse(response, errorCode, errorMessage, apiCall);
            }
        });
    }

    /**
     * Shared by the add and update requests. For error code 105, the RecommendAddressList array
     * from the response is offered as choices; if the array is absent or empty, the server message
     * is shown instead. Every other code goes to the default handling of DefaultResponseHandler.
     */
    private DefaultResponseHandler addressRequestHandler = new DefaultResponseHandler(this) {
        @Override
        public void onResponse(JSONObject response, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiCall) {
            if (errorCode == 105) {
                ArrayList<Address2> recommendedAddresses = null;
                if (response != null) {
                    recommendedAddresses = Address2.fromJsonArray(response.optJSONArray("RecommendAddressList"));
                }

                // A null response and an empty list both fall back to showing the error, so the
                // recommendation dialog never opens without entries.
                if (recommendedAddresses == null || recommendedAddresses.size() <= 0) {
                    showError(errorMessage, apiCall);
                    return;
                }

                showRecommendations(recommendedAddresses);
            } else {
                super.onResponse(response, errorCode, errorMessage, apiCall);
            }
        }

        // Marks the shared search location as confirmed only in the geocode add mode, then closes
        // with RESULT_OK.
        @Override
        protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> requestObj) {
            // Update geocoding confirmation flag (if relevant)
            if (mode == AddressMode.ADD_ADDRESS_FROM_GEOCODE_RESULT && App.getInstance().searchResults != null && App.getInstance().searchResults.getLocation() != null && App.getInstance().searchResults.getLocation().isGeocodeResult()) {
                App.getInstance().searchResults.getLocation().setConfirmed(true);
            }

            setResult(RESULT_OK);
            finish();
        }
    };

    private void showRecommendations(ArrayList<Address2> recAddr)
    {
        // Picking a suggestion overwrites the street, city, state and zip but keeps the apartment
        // and cross street, then focuses the cross street. A null suggestion changes nothing.
        DialogHelper.showSuggestionsDialog(this, recAddr, new RecommendedAddressCell.AddressSelectionListener() {
            @Override
            public void onAddressSelected(Address2 suggestion) {
                if (suggestion != null) {

                    addressAutocomplete.setText(suggestion.getStreet());
                    cityInput.setText(suggestion.getCity());
                    selectState(suggestion.getState());
                    zipcodeInput.setText(suggestion.getZipcode());

                    // Move focus to the cross street input
                    crossStreetInput.getEditText().requestFocus();
                    crossStreetInput.getEditText().setSelection(crossStreetInput.getText().length());

                    // Automatically resubmit the address
                    if (mode != AddressMode.EDIT_ADDRESS) {
                        // Outside edit mode the form is submitted again at once with the chosen
                        // values; in edit mode the user has to press Save again.
                        submit();
                    }
                }
            }
        });
    }

    /**
     * Autocomplete callback
     */
    private LocationAutocompleteHelper.LocationSelectionListener autoCompleteListener = new LocationAutocompleteHelper.LocationSelectionListener() {

        // Only non-blank values from the picked location overwrite fields, each one trimmed. For
        // example, a location with a street and a zip but an empty city keeps whatever city was
        // already entered. The apartment and cross street are never touched, and focus moves to
        // the cross street with the keyboard hidden.
        @Override
        public void onLocationSelected(SearchLocation location) {
            try {
                // Update address fields according to the place
                crossStreetInput.getEditText().requestFocus();
                crossStreetInput.getEditText().setSelection(crossStreetInput.getText().length());
                KeyboardUtils.hideKeyboard(AddressActivity.this);

                if (location.getStreet() != null && location.getStreet().trim().length() > 0) {
                    addressAutocomplete.setText(location.getStreet().trim());
                }
                if (location.getCity() != null && location.getCity().trim().length() > 0) {
                    cityInput.setText(location.getCity().trim());
                }

                if (location.getState() != null && location.getState().trim().length() > 0) {
                    selectState(location.getState().trim());
                }

                if (location.getZipcode() != null && location.getZipcode().trim().length() > 0) {
                    zipcodeInput.setText(location.getZipcode().trim());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds an address
     */
    public static void startAddAddress(Object source, int requestCode)
    {
        // Starts from an empty address in plain add mode.
        launch(source, Address3.newEmpty(), AddressMode.ADD_ADDRESS, requestCode);
    }

    /**
     * Edits an address
     */
    public static void startEditAddress(Object source, Address3 address, int requestCode)
    {
        // A null address starts nothing; the other start methods that take an address or a search
        // result follow the same rule.
        if (address != null) {
            launch(source, address, AddressMode.EDIT_ADDRESS, requestCode);
        }
    }

    /**
     * Adds an address from a selected geocode result
     */
    public static void startAddAddressFromGeocode(Object source, SearchLocation selectedResult, int requestCode)
    {
        // If converting the search result yields null, nothing is launched. On a successful save,
        // the shared search location is marked as confirmed.
        Address3 address = Address3.fromSearchLocation(selectedResult);
        if (address != null) {
            launch(source, address, AddressMode.ADD_ADDRESS_FROM_GEOCODE_RESULT, requestCode);
        }
    }

    /**
     * Sets anonymous address
     */
    public static void startSetAnonymousAddress(Object source, int requestCode)
    {
        launch(source, Address3.newEmpty(), AddressMode.SET_ANONYMOUS_ADDRESS, requestCode);
    }

    /**
     * Sets anonymous address
     */
    public static void startSetAnonymousAddressWith(Object source, Address3 address, int requestCode)
    {
        if (address != null) {
            // Uses the plain anonymous mode, so submit sets no geocode confirmation for this
            // prefilled address.
            launch(source, address, AddressMode.SET_ANONYMOUS_ADDRESS, requestCode);
        }
    }

    /**
     * Sets an anonymous address from a selected geocode result
     */
    public static void startSetAnonymousAddressFromGeocode(Object source, SearchLocation selectedResult, int requestCode)
    {
        Address3 address = Address3.fromSearchLocation(selectedResult);
        if (address != null) {
            launch(source, address, AddressMode.SET_ANONYMOUS_ADDRESS_FROM_GEOCODE_RESULT, requestCode);
        }
    }

    /**
     * Accepts a BaseActivity or a BaseFragment as the source. The resolved activity gives the
     * intent its context, and the source itself starts the activity, so the result comes back to
     * that activity or fragment. Any other source starts nothing, and exceptions are printed and
     * swallowed.
     */
    private static void launch(Object source, Address3 address, AddressMode mode, int requestCode)
    {
        try {

            // Resolve activity
            FragmentActivity act = null;
            if (source instanceof BaseActivity) {
                act = (BaseActivity)source;
            }
            else if (source instanceof BaseFragment) {
                act = ((BaseFragment)source).getActivity();
            }

            // Launch
            Intent intent = new Intent(act, AddressActivity.class);
            // Both extras travel as Serializable values, matching the getSerializable reads in
            // onCreate.
            intent.putExtra("Address", address);
            intent.putExtra("Mode", mode);
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance of this screen in the task and
            // removes the screens above it, instead of stacking a second form.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (source instanceof BaseActivity) {
                ((BaseActivity) source).startActivityForResult(intent, requestCode);
            } else if (source instanceof BaseFragment) {
                ((BaseFragment) source).startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackNavigation() {

        // Only show a dialog if there are unsaved changes
        if (!this.address.isSameAddress(this.originalAddress)) {
            // Changes are measured against the copy taken in onCreate. Confirming the dialog
            // finishes without setting a result; an unchanged form falls through to the default
            // back handling.
            DialogHelper.showUnsavedChangesDialog(this, null, new BmDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    finish();
                }
            });
        } else {
            // No changes!
            super.onBackNavigation();
        }
    }
}
