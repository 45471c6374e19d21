/*
 * Runs a location picker that returns the chosen place to its caller as a SearchLocation
 * serialized to JSON. Text in the search box drives the list. Under two non-blank characters it
 * shows the default suggestions; otherwise local area matches and the previous autocomplete
 * results appear at once, and are replaced when the asynchronous autocomplete answers.
 * cachedResults carries those predictions from one keystroke to the next and is reset whenever the
 * defaults are shown. A tapped suggestion is turned into a SearchLocation by place details,
 * geocoding, a saved entry, an area or the device's position after a permission check. Success
 * paths end in returnLocation, which sets RESULT_OK and finishes.
 */
package com.galtadex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.LocationAdapter;
import com.galtadex.core.AddressAutocomplete;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.LocationFinder;
import com.galtadex.core.LocationGeocoder;
import com.galtadex.core.PlaceDetailsFetcher;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.model.Address3;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.suggestion.AreaItem;
import com.galtadex.model.suggestion.CurrentLocationItem;
import com.galtadex.model.suggestion.LocationSelectionListener;
import com.galtadex.model.suggestion.PlacePrediction;
import com.galtadex.model.suggestion.SearchLocationItem;
import com.galtadex.model.suggestion.SuggestionItem;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.LoadingDialogs;
import com.galtadex.view.LocationCell;
import com.galtadex.view.SearchBox;

import java.util.ArrayList;

public class SearchLocationActivityV2 extends BaseActivity {

    private static final String LOG_TAG = SearchLocationActivityV2.class.getSimpleName();

    private SearchBox searchBox;

    private RecyclerView resultsList;

    private LocationAdapter resultsAdapter;

    /**
     * The last autocomplete predictions. They are shown again with fresh area matches on the next
     * keystroke, so the list does not empty while a new request is pending.
     */
    private ArrayList<PlacePrediction> cachedResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_location_v2);

        resultsList = findViewById(R.id.recyclerView);

        // Setup location list
        resultsAdapter = new LocationAdapter(this, itemClickListener, false);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        resultsList.setAdapter(resultsAdapter);

        prepareToolbar();

        // Setup search box
        searchBox = getSearchToolbar();
        if (searchBox != null) {
            searchBox.setModes(false, false);
            searchBox.setHint("Enter address or zipcode");
            searchBox.setOnTextChangeListener(searchTextListener);
            if (searchBox.getSearchEditText() != null) {
                // The keyboard action is labelled "Search". Done geocodes the trimmed text
                // directly, skipping the suggestions; blank text is ignored.
                searchBox.getSearchEditText().setImeActionLabel("Search", EditorInfo.IME_ACTION_DONE);
                searchBox.getSearchEditText().setOnEditorActionListener(new EditorDoneListener() {
                    @Override
                    protected void onDone() {
                        try {
                            if (searchBox.getSearchEditText().getText().toString().trim().length() > 0) {
                                geocodeAddress(searchBox.getSearchEditText().getText().toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // The screen opens with an empty, focused search box.
            searchBox.clearText();
            searchBox.requestFocus();
        }
    }

    // ----------------------------------------------------------------------------------//
    // Clear Button
    // ----------------------------------------------------------------------------------//

    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing goes through SearchBox, and searchTextListener reacts to the resulting text
            // change.
            if (searchBox != null) {
                searchBox.clearText();
            }
        }
    };

    // ----------------------------------------------------------------------------------//
    // Default view
    // ----------------------------------------------------------------------------------//

    private void showDefaultLocations() {
        // Order is current location (only when LocationFinder reports it available), then saved
        // locations, then every area. Dropping cachedResults keeps old predictions from
        // reappearing when typing starts again.
        cachedResults = null;
        ArrayList<SuggestionItem> items = new ArrayList<>();

        if (LocationFinder.isLocationAvailable()) {
            items.add(CurrentLocationItem.currentLocation());
        }
        for (SearchLocationItem s : SearchLocationItem.loadSavedLocations()) {
            items.add(s);
        }
        for (AreaItem a : AreaItem.allAreas()) {
            items.add(a);
        }
        if (resultsAdapter != null) {
            resultsAdapter.setLocations(items);
        }
    }

    // ----------------------------------------------------------------------------------//
    // Search mode
    // ----------------------------------------------------------------------------------//

    private SearchBox.OnTextChangeListener searchTextListener = new SearchBox.OnTextChangeListener() {
        @Override
        public void onTextChanged(String newText) {
            // The threshold uses the trimmed text: "a" or " b " shows the defaults, while "ab"
            // searches. The clear button is updated on every change, using the untrimmed length.
            if (newText == null || newText.trim().length() < 2) {
                showDefaultLocations();
            } else {
                searchAddress(newText);
            }
            updateClearButton(newText);
        }
    };

    private void searchAddress(String newText) {
        // Immediate local results, plus the previous autocomplete results
        ArrayList<SuggestionItem> local = new ArrayList<>();
        // Area matches are computed locally, so they show at once, before any network reply.
        for (AreaItem a : AreaItem.filterAreas(newText)) {
            local.add(a);
        }
        final ArrayList<PlacePrediction> previousDetails = cachedResults != null ? cachedResults : null;
        if (previousDetails != null) {
            for (PlacePrediction p : previousDetails) {
                local.add(p);
            }
        }
        if (resultsAdapter != null) {
            resultsAdapter.setLocations(local);
        }

        // The query is normalized first and limited to the USA-and-Canada region.
        AddressAutocomplete.autocomplete(EmailValidator.normalize(newText), AddressAutocomplete.SearchRegion.USA_AND_CANADA, new AddressAutocomplete.AutocompleteCallback() {
            @Override
            public void onSuccess(ArrayList<PlacePrediction> details) {
                // Search text was cleared meanwhile
                if (searchBox == null || searchBox.getSearchEditText() == null
                        || searchBox.getSearchEditText().getText() == null
                        || searchBox.getSearchEditText().getText().length() <= 0) {
                    // Only a box with no characters at all counts as cleared here; a box holding
                    // spaces still gets the results.
                    showDefaultLocations();
                    return;
                }
                // Saved for the next keystroke's immediate list.
                cachedResults = details;

                ArrayList<SuggestionItem> results = new ArrayList<>();
                // Areas are filtered again by the box's current text, not the text that started
                // this request, so the list matches what is on screen.
                for (AreaItem a : AreaItem.filterAreas(searchBox.getSearchEditText().getText().toString())) {
                    results.add(a);
                }
                if (details != null) {
                    for (PlacePrediction p : details) {
                        results.add(p);
                    }
                }
                if (resultsAdapter != null) {
                    resultsAdapter.setLocations(results);
                }
            }

            @Override
            public void onFailure() {
                // Local areas stay on screen
            }
        });
    }

    /**
     * With text, a clear icon and clearClickListener go to the toolbar; with empty text, both are
     * passed as null.
     */
    private void updateClearButton(String newText) {
        try {
            boolean nonEmpty = newText != null && newText.length() > 0;
            addToolbarButton(
                    nonEmpty ? getResources().getDrawable(R.drawable.ic_clear_search) : null,
                    nonEmpty ? clearClickListener : null,
                    "Clear"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------//
    // Item click
    // ----------------------------------------------------------------------------------//

    private LocationCell.LocationListener2 itemClickListener = new LocationCell.LocationListener2() {
        // Dispatches on the suggestion's type. Only saved and area items return at once; the other
        // types first resolve a location and may show a dialog or alert instead.
        @Override
        public void onLocationSelected(SuggestionItem item) {
            if (item == null) {
                return;
            }

            if (item instanceof PlacePrediction) {
                PlacePrediction detail = (PlacePrediction) item;
                // A prediction with a non-blank place id is resolved through place details.
                // Otherwise its label is geocoded as free text.
                if (detail.getPlaceId() != null && detail.getPlaceId().trim().length() > 0) {
                    lookupZipLocation(detail.getPlaceId().trim());
                } else {
                    geocodeAddress(item.getLabel());
                }
            } else if (item instanceof SearchLocationItem) {
                SearchLocation loc = ((SearchLocationItem) item).getLocation();
                returnLocation(loc);
            } else if (item instanceof AreaItem) {
                Address3 area = ((AreaItem) item).getArea();
                // An area item without an address is ignored, and the screen stays open.
                if (area != null) {
                    returnLocation(SearchLocation.fromUserAddress(area));
                }
            } else if (item instanceof CurrentLocationItem) {
                // The current location goes through the permission and location-services checks
                // before any position is requested.
                checkLocationPermission();
            }
        }
    };

    /**
     * The loading indicator is hidden on both outcomes. When nothing is found, an alert is shown
     * and the screen stays open for another address.
     */
    private void geocodeAddress(String address) {
        try {
            showLoading("Getting location...");
            LocationGeocoder.geocode(this, address, new LocationSelectionListener() {
                @Override
                public void onLocationSelected(SearchLocation location) {
                    try {
                        hideLoading();
                        returnLocation(location);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationCleared() {
                    try {
                        hideLoading();
                        showAlert("Oops, couldn't find your location... please try another address.", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a prediction's place id into a location, with the same loading and alert handling
     * as geocodeAddress.
     */
    private void lookupZipLocation(String placeId) {
        try {
            showLoading("Getting location...");
            PlaceDetailsFetcher.fetchPlaceDetails(placeId, new LocationSelectionListener() {
                @Override
                public void onLocationSelected(SearchLocation location) {
                    try {
                        hideLoading();
                        returnLocation(location);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocationCleared() {
                    try {
                        hideLoading();
                        showAlert("Oops, error. Please try again.", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------//
    // Location permission / services
    // ----------------------------------------------------------------------------------//

    private void checkLocationPermission() {
        // The request code 255 must match the check in onRequestPermissionsResult. A granted
        // permission goes straight to the location-services check.
        if (LocationFinder.isLocationAvailable()) {
            // Check Android permission
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // Check location services
                checkLocationServices();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 255);
            }
        } else {
            DialogHelper.showLocationDisabledDialog(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 255) {
            // An empty grantResults, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationServices();
            } else {
                DialogHelper.showPermissionDialog(this, "Location permission missing",
                        "If you want to find nearby restaurants, you need to allow the app to use your device's location.\n" +
                                "In order to do it go to \"App info\" -> \"Permissions\", and turn the \"Location\" switch on.");
            }
        }
    }

    private void checkLocationServices() {
        // On a GPS-only device a dialog is shown first, and the position is requested once the
        // dialog reports its negative action.
        if (LocationFinder.isGpsOnly()) {
            DialogHelper.showDeviceOnlyDialog(this, new BmDialog.NegativeListener() {
                @Override
                public void onNegative(boolean isNegativeButton) {
                    requestDeviceLocation();
                }
            });
        } else {
            requestDeviceLocation();
        }
    }

    private void requestDeviceLocation() {
        // The position request has three outcomes, and each one hides the loading indicator.
        LoadingDialogs.showProgressDialog(this, "Getting current location...", false);
        new LocationFinder(new LocationFinder.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                try {
                    hideLoading();
                    // Only latitude and longitude are taken from the device fix.
                    SearchLocation searchLocation = SearchLocation.fromCurrentLocation(location.getLatitude(), location.getLongitude());
                    returnLocation(searchLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                try {
                    hideLoading();
                    // On timeout an alert is shown and the screen stays open, so the user can
                    // retry or search by text.
                    showAlert("Oops, couldn't find your location... please try again.", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoProvider() {
                try {
                    hideLoading();
                    // No usable provider gives the same dialog as the location check in
                    // checkLocationPermission.
                    DialogHelper.showLocationDisabledDialog(SearchLocationActivityV2.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).requestLocation();
    }

    // ----------------------------------------------------------------------------------//
    // Return result to caller
    // ----------------------------------------------------------------------------------//

    private void returnLocation(SearchLocation location) {
        // The caller reads the JSON string under this extra key and parses it back into a
        // location.
        try {
            Intent intent = new Intent();
            intent.putExtra("SearchLocationActivityV2_SearchLocationJSON", location.writeToJSONString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------//
    // Back press
    // ----------------------------------------------------------------------------------//

    @Override
    protected void onBackNavigation() {
        // RESULT_CANCELED is set before the base back handling so the caller sees a cancel and no
        // stale result.
        setResult(Activity.RESULT_CANCELED);
        super.onBackNavigation();
    }

    // ----------------------------------------------------------------------------------//
    // Start activity
    // ----------------------------------------------------------------------------------//

    public static void launch(BaseActivity activity, int requestCode) {
        // The result comes back to the calling activity's onActivityResult under requestCode. The
        // flags reuse an instance already in the task instead of stacking a second one.
        try {
            Intent intent = new Intent(activity, SearchLocationActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------//
    // Overrides
    // ----------------------------------------------------------------------------------//

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

}
