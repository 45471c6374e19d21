package com.galtadex.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.galtadex.model.BriefRestaurant;
import com.galtadex.view.RestaurantSearchBox;
import com.galtadex.view.SearchResultsFilterView;

import java.util.ArrayList;

/**
 * Drives the restaurant search bar over the search results: its text is the search text of the
 * current search and narrows the shown results as it is typed, and its dropdown suggests the
 * restaurant names and cuisines of the results.
 */
public class SearchBarController {
    private static final String TAG = SearchBarController.class.getSimpleName();

    private BaseActivity activity;
    private RestaurantSearchBox searchBar;

    public SearchBarController(BaseActivity activity, RestaurantSearchBox searchBar, final AdapterView.OnItemClickListener itemClickListener,
                               final SearchResultsFilterView.FilterChangeListener filterListener, View.OnClickListener clickListener) {
        this.activity = activity;
        this.searchBar = searchBar;
        searchBar.getAutocompleteTextView().setOnClickListener(clickListener);
        searchBar.getAutocompleteTextView().setOnItemClickListener(itemClickListener);
        searchBar.getAutocompleteTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                App.getInstance().searchResults.setSearchQuery(s.toString().trim());
                if (filterListener != null) {
                    filterListener.onFiltersChanged();
                }
            }
        });
    }

    public void setSearchText(String text) {
        searchBar.getAutocompleteTextView().setText(text != null ? text : "");
    }

    /**
     * Offers each restaurant name and cuisine of the results once, in result order.
     */
    public void setResults(ArrayList<BriefRestaurant> restaurants) {
        ArrayList<String> suggestions = new ArrayList<>();
        if (restaurants != null) {
            for (BriefRestaurant restaurant : restaurants) {
                ArrayList<String> names = new ArrayList<>();
                names.add(restaurant.getBusinessName());
                if (restaurant.getCuisineNameList() != null) {
                    for (String cuisine : restaurant.getCuisineNameList().split(",")) {
                        names.add(cuisine.trim());
                    }
                }
                for (String name : names) {
                    if (name != null && name.length() > 0 && !suggestions.contains(name)) {
                        suggestions.add(name);
                    }
                }
            }
        }
        searchBar.getAutocompleteTextView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, suggestions));
    }
}
