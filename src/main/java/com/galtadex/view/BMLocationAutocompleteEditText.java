package com.galtadex.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.AttributeSet;

import com.galtadex.adapters.SuggestionAdapter;
import com.galtadex.utils.AppInfo;
import com.galtadex.util.EmailValidator;
import com.galtadex.core.LocationAutocompleteManager;
import com.galtadex.core.LocationUtils;
import com.galtadex.core.TextWatcherUtils;
import com.galtadex.model.location.AutocompleteLocation;
import com.galtadex.model.location.CurrentLocationItem;
import com.galtadex.model.location.LocationItem;
import com.galtadex.model.location.RecentLocation;

import java.util.ArrayList;

/**
 * Location search box. It shows recent and current locations until two characters are typed, then
 * adds autocomplete results.
 */
public class BMLocationAutocompleteEditText extends SearchBox {
	private static final String LOG_TAG = BMLocationAutocompleteEditText.class.getSimpleName();
	private SuggestionAdapter suggestionAdapter;
	private RecyclerView suggestionList;
	private EditTextWithBackListener.OnBackClickListener backListener;
	private ArrayList<AutocompleteLocation> cachedLocations;

	public BMLocationAutocompleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		EditTextWithBackListener searchEditText = getSearchEditText();

		if(searchEditText != null) {
			// Below API 11 setTextIsSelectable does not exist, so input type and focus are
			// configured differently there.
			if(Build.VERSION.SDK_INT >= 11) {
				searchEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
				searchEditText.setTextIsSelectable(true);
			} else {
				searchEditText.setRawInputType(InputType.TYPE_NULL);
				searchEditText.setFocusable(true);
			}

			searchEditText.addTextChangedListener(new TextWatcherUtils.SimpleTextWatcher() {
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
					new EditTextWithBackListener.OnBackClickListener() {
						@Override
						public void onBackClick() {
							if(backListener != null) {
								backListener.onBackClick();
							}
						}
					});
		}

		setIconLayoutHeight(AppInfo.dpToPx(44));
	}

	/**
	 * Dropping the cached results stops stale autocomplete entries from showing after the query is
	 * cleared.
	 */
	private void showDefaultItems() {
		cachedLocations = null;

		ArrayList<LocationItem> allItems = new ArrayList<>();

		if(LocationUtils.isLocationEnabled()) {
			allItems.add(CurrentLocationItem.getInstance());
		}

		for(RecentLocation recent : RecentLocation.getAll()) {
			allItems.add(recent);
		}

		if(suggestionAdapter != null) suggestionAdapter.setItems(allItems);
	}

	/**
	 * Recent matches and the last cached results are shown at once, then replaced when the async
	 * lookup returns.
	 */
	private void setAdapterForText(String text) {
		ArrayList<LocationItem> allItems = new ArrayList<>();

		for(RecentLocation recent : RecentLocation.getMatching(text)) {
			allItems.add(recent);
		}

		if(cachedLocations != null) {
			for(AutocompleteLocation location : cachedLocations) {
				allItems.add(location);
			}
		}

		if(suggestionAdapter != null) suggestionAdapter.setItems(allItems);

		LocationAutocompleteManager.autocomplete(EmailValidator.normalize(text),
				LocationAutocompleteManager.AllowedCountry.USA_AND_CANADA,
				new LocationAutocompleteManager.Callback() {
					@Override
					public void onLocationsLoaded(ArrayList<AutocompleteLocation> locations) {
						// A response arriving after the field was emptied falls back to the
						// defaults instead of showing stale results.
						if(getSearchEditText() != null
								&& getSearchEditText().getText().length() > 0) {
							cachedLocations = locations;

							ArrayList<LocationItem> allItems = new ArrayList<>();

							for(RecentLocation recent : RecentLocation.getMatching(
									getSearchEditText().getText().toString())) {
								allItems.add(recent);
							}

							if(locations != null) {
								for(AutocompleteLocation location : locations) {
									allItems.add(location);
								}
							}

							if(suggestionAdapter != null) suggestionAdapter.setItems(allItems);
						} else {
							showDefaultItems();
						}
					}

					@Override
					public void onLoadFailed() {

					}
				});
	}

	/**
	 * Returns null when the list, its adapter or its first item is unavailable. The exception
	 * catch covers an uninitialised list or an empty adapter.
	 */
	public LocationItem getFirstLocationItem() {
		try {
			SuggestionAdapter adapter = (SuggestionAdapter)suggestionList.getAdapter();

			if(adapter != null) {
				return adapter.getItem(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
