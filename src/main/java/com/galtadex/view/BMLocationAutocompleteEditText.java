/*
 * A place search box that fills a suggestion adapter from saved locations, the device's current
 * location and address autocomplete results. On each text change it either shows the default
 * items, when there are fewer than two non-blank characters, or runs setAdapterForText.
 * setAdapterForText shows local matches at once and replaces the list when autocomplete answers.
 * Predictions from the last answer are kept in cachedLocations, so the next keystroke can show
 * them before its own request returns. showDefaultItems drops that cache.
 */
package com.galtadex.view;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ListView;

import com.galtadex.adapter.LocationListAdapter;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.EmailValidator;
import com.galtadex.core.AddressAutocomplete;
import com.galtadex.core.LocationFinder;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.suggestion.CurrentLocationItem;
import com.galtadex.model.suggestion.PlacePrediction;
import com.galtadex.model.suggestion.SearchLocationItem;
import com.galtadex.model.suggestion.SuggestionItem;

import java.util.ArrayList;

public class BMLocationAutocompleteEditText extends SearchBox {
	private static final String LOG_TAG = BMLocationAutocompleteEditText.class.getSimpleName();
	private LocationListAdapter suggestionAdapter;
	private ListView suggestionList;
	private EditTextWithBackListener.BackKeyListener backListener;
	private ArrayList<PlacePrediction> cachedLocations;

	public BMLocationAutocompleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		EditTextWithBackListener searchEditText = getSearchEditText();

		if(searchEditText != null) {
			// From Honeycomb on, the field takes ordinary text and is selectable. Older versions
			// get TYPE_NULL as the raw input type and are only made focusable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				searchEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
				searchEditText.setTextIsSelectable(true);
			} else {
				searchEditText.setRawInputType(InputType.TYPE_NULL);
				searchEditText.setFocusable(true);
			}

			searchEditText.addTextChangedListener(new SimpleTextWatcher() {
						@Override
						protected void onTextChanged(String newText) {
							// Search only once at least two characters are typed
							if(newText == null || newText.trim().length() < 2) {
								showDefaultItems();
							} else {
								setAdapterForText(newText);
							}
						}
					});

			searchEditText.setMinLines(1);
			searchEditText.setMaxLines(1);
			searchEditText.setLines(1);
			searchEditText.setSingleLine(true);
			searchEditText.setOnBackClickListener(
					new EditTextWithBackListener.BackKeyListener() {
						@Override
						public void onBackClick() {
							if(backListener != null) {
								backListener.onBackClick();
							}
						}
					});
		}

		setIconLayoutHeight(DeviceInfo.dpToPx(44));
	}

	/**
	 * The current-location entry comes first, and only when a location is available. Saved
	 * locations follow in their stored order.
	 */
	private void showDefaultItems() {
		cachedLocations = null;

		ArrayList<SuggestionItem> allItems = new ArrayList<>();

		if(LocationFinder.isLocationAvailable()) {
			allItems.add(CurrentLocationItem.currentLocation());
		}

		for(SearchLocationItem recent : SearchLocationItem.loadSavedLocations()) {
			allItems.add(recent);
		}

		if(suggestionAdapter != null) suggestionAdapter.setItems(allItems);
	}

	/**
	 * Recent matches come before cached predictions in the list. The cached predictions may belong
	 * to an earlier, shorter query until the new answer arrives.
	 */
	private void setAdapterForText(String text) {
		ArrayList<SuggestionItem> allItems = new ArrayList<>();

		for(SearchLocationItem recent : getMatchingRecentLocations(text)) {
			allItems.add(recent);
		}

		if(cachedLocations != null) {
			for(PlacePrediction location : cachedLocations) {
				allItems.add(location);
			}
		}

		if(suggestionAdapter != null) suggestionAdapter.setItems(allItems);

		AddressAutocomplete.autocomplete(EmailValidator.normalize(text),
				AddressAutocomplete.SearchRegion.USA_AND_CANADA,
				new AddressAutocomplete.AutocompleteCallback() {
					@Override
					public void onSuccess(ArrayList<PlacePrediction> locations) {
						// Answers can arrive after the field has changed, so the current text
						// decides what is shown, not the query text. Empty text restores the
						// default items.
						if(getSearchEditText() != null
								&& getSearchEditText().getText().length() > 0) {
							cachedLocations = locations;

							ArrayList<SuggestionItem> allItems = new ArrayList<>();

							for(SearchLocationItem recent : getMatchingRecentLocations(
									getSearchEditText().getText().toString())) {
								allItems.add(recent);
							}

							if(locations != null) {
								for(PlacePrediction location : locations) {
									allItems.add(location);
								}
							}

							if(suggestionAdapter != null) suggestionAdapter.setItems(allItems);
						} else {
							showDefaultItems();
						}
					}

					// Nothing happens on failure, so the list keeps the items shown before the
					// request.
					@Override
					public void onFailure() {

					}
				});
	}

	/**
	 * Saved locations whose label contains the text, ignoring case.
	 */
	private static ArrayList<SearchLocationItem> getMatchingRecentLocations(String text) {
		// The text is trimmed and both sides are lowercased, so " ma " matches a label "Main
		// Street". Blank text matches every labelled location.
		ArrayList<SearchLocationItem> matching = new ArrayList<>();
		for(SearchLocationItem recent : SearchLocationItem.loadSavedLocations()) {
			if(recent != null && recent.getLabel() != null && recent.getLabel().toLowerCase().contains(text.trim().toLowerCase())) {
				matching.add(recent);
			}
		}
		return matching;
	}

	public SuggestionItem getFirstLocationItem() {
		try {
			// Any exception here, such as an adapter that is not a LocationListAdapter, is caught
			// and gives null. A missing adapter also gives null.
			LocationListAdapter adapter = (LocationListAdapter)suggestionList.getAdapter();

			if(adapter != null) {
				return adapter.getItemAt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
