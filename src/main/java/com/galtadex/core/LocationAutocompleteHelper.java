/*
 * Wires a text input with an autocomplete drop-down to AddressAutocomplete and
 * PlaceDetailsFetcher. Typing at least two non-blank characters while the field is focused
 * requests place predictions, and the first three are shown through suggestionAdapter. Choosing
 * one clears the field, moves focus away and fetches the place's details, which are handed to the
 * LocationSelectionListener. setSearchRegion changes the region used by later requests.
 */
package com.galtadex.core;

import android.view.View;
import android.widget.AdapterView;

import com.galtadex.adapter.LocationListAdapter;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.suggestion.PlacePrediction;
import com.galtadex.model.suggestion.SuggestionItem;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMAutocompleteTextView;
import com.galtadex.view.BMTextInputAutocomplete;

import java.util.ArrayList;

public class LocationAutocompleteHelper {

    private static final String TAG = LocationAutocompleteHelper.class.getSimpleName();

    private BMTextInputAutocomplete inputView;
    private AddressAutocomplete.SearchRegion searchRegion;
    private LocationSelectionListener selectionListener;

    private LocationListAdapter suggestionAdapter;

    public LocationAutocompleteHelper(final BaseActivity baseActivity, BMTextInputAutocomplete inputView, final View focusView, AddressAutocomplete.SearchRegion searchRegion, LocationSelectionListener selectionListener) {

        this.inputView = inputView;
        this.searchRegion = searchRegion;
        this.selectionListener = selectionListener;

        // With a null input view nothing is wired and suggestionAdapter stays null;
        // clearSuggestions would then only log the resulting exception.
        if (inputView != null) {

            final BMAutocompleteTextView autoCompleteView = inputView.getAutoCompleteTextView();

            suggestionAdapter = new LocationListAdapter(baseActivity, new ArrayList<SuggestionItem>());
            autoCompleteView.setAdapter(suggestionAdapter);

            autoCompleteView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String text) {

                    // Text changes made while the field is unfocused, such as the reset after a
                    // selection, are ignored. Example: " a" trims to one character and clears the
                    // list, while "ab" fetches.
                    if (autoCompleteView.hasFocus()) {

                        if (text != null && text.trim().length() >= 2) {
                            fetchSuggestions(text);

                        } else {
                            clearSuggestions();
                        }
                    }
                }
            });

            // show the drop down on an explicit click
            autoCompleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The list is shown only when it holds items, so a click on an empty field
                    // opens nothing.
                    if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().getCount() > 0) {
                        autoCompleteView.showDropDown();
                    }
                }
            });

            // show the drop down when focused, hide it otherwise
            autoCompleteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (hasFocus) {

                        if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().getCount() > 0) {
                            autoCompleteView.showDropDown();
                        }
                    } else {

                        autoCompleteView.dismissDropDown();
                    }
                }
            });

            autoCompleteView.setReturnFullText(true);

            autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {

                        // Focus is moved away before the text is cleared; once focus has left, the
                        // watcher, which acts only while focused, does not clear the list, and the
                        // clicked item can still be read by position.
                        if (focusView != null && focusView.isFocusable()) {
                            focusView.requestFocus();

                        } else {
                            autoCompleteView.clearFocus();
                        }

                        autoCompleteView.setText("");

                        SuggestionItem item = (SuggestionItem) parent.getItemAtPosition(position);

                        // Only place predictions are resolved; other suggestion types are ignored.
                        if (item instanceof PlacePrediction) {

                            resolveLocation(((PlacePrediction) item).getPlaceId());

                        }

                        if (baseActivity != null) {
                            KeyboardUtils.hideKeyboard(baseActivity);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });
        }
    }

    public void setSearchRegion(AddressAutocomplete.SearchRegion searchRegion) {
        // Takes effect from the next fetch; requests already sent keep the region they were given.
        this.searchRegion = searchRegion;
    }

    private void clearSuggestions() {
        try {
            suggestionAdapter.setItems(new ArrayList<SuggestionItem>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchSuggestions(String query) {

        // The query passes through EmailValidator.normalize before it is sent.
        AddressAutocomplete.autocomplete(EmailValidator.normalize(query), this.searchRegion, new AddressAutocomplete.AutocompleteCallback() {

            @Override
            public void onSuccess(ArrayList<PlacePrediction> suggestions) {

                try {

                    // An answer that arrives after the field was emptied is dropped and the list
                    // cleared, so stale results do not reappear.
                    if (inputView.getAutoCompleteTextView().getText().length() > 0 && suggestions != null) {

                        ArrayList<SuggestionItem> results = new ArrayList<>();

                        final int SUGGESTION_LIMIT = 3;
                        // At most three predictions are kept: with five results n = min(5, 3) = 3,
                        // and with two results n = 2.
                        for (int i = 0, n = Math.min(suggestions.size(), SUGGESTION_LIMIT); i < n; i++) {
                            results.add(suggestions.get(i));
                        }

                        suggestionAdapter.setItems(results);

                        // The drop-down opens only if the field still has focus when the results
                        // arrive.
                        if (suggestionAdapter.getCount() > 0 && inputView.getAutoCompleteTextView().hasFocus()) {
                            inputView.getAutoCompleteTextView().showDropDown();
                        }

                    } else {
                        clearSuggestions();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void resolveLocation(String placeId) {

        PlaceDetailsFetcher.fetchPlaceDetails(placeId, new com.galtadex.model.suggestion.LocationSelectionListener() {
            @Override
            public void onLocationSelected(SearchLocation location) {
                // The fetched location is forwarded only when a listener was given; a cleared
                // location is not passed on.
                if (selectionListener != null) {
                    selectionListener.onLocationSelected(location);
                }
            }

            @Override
            public void onLocationCleared() {

            }
        });
    }

    public interface LocationSelectionListener {
        void onLocationSelected(SearchLocation location);
    }
}
