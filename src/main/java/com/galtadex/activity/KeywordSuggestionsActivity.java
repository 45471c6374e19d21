/*
 * Keyword search entry screen opened from the home/search fragment. Typing fires the toolbar
 * search box's text listener. It asks KeywordSuggester for suggestions once the trimmed text has
 * at least two characters, and it shows or hides a clear button. Each asynchronous result is
 * checked against the box's current text before it is shown. The keyboard's done action, or a
 * tapped suggestion, stores the keyword in App and finishes without setting a result intent.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.KeywordSuggestionAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.KeywordSuggester;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.fragment.HomeAndSearchFragment;
import com.galtadex.model.Suggestion2;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.KeywordSuggestionCell;
import com.galtadex.view.SearchBox;

import java.util.ArrayList;

public class KeywordSuggestionsActivity extends BaseActivity
{
    private static final String TAG = KeywordSuggestionsActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private KeywordSuggestionAdapter adapter;

    private SearchBox searchBox;

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keyword_suggestions);

        // Suggestions list view
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new KeywordSuggestionAdapter(this, suggestionClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Toolbar
        prepareToolbar();

        // Toolbar search box
        searchBox = getSearchToolbar();

        if(searchBox!=null)
        {
            searchBox.setModes(false, false);
            searchBox.setHint("Restaurants & dishes");
            searchBox.setOnTextChangeListener(searchTextListener);

            // When the user hits enter on the keyboard (after he finished typing in search bar), call the search method..
            if(searchBox.getSearchEditText()!=null)
            {
                searchBox.getSearchEditText().setImeActionLabel("Search", EditorInfo.IME_ACTION_DONE);
                // The done action searches for the trimmed text, so '  pizza ' is stored as
                // 'pizza'; an empty box stores an empty string the same way.
                searchBox.getSearchEditText().setOnEditorActionListener(new EditorDoneListener()
                {
                    @Override
                    protected void onDone()
                    {
                        try
                        {
                            String searchStr=searchBox.getSearchEditText().getText().toString().trim();

                            searchFor(searchStr);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

            //region Initialize search text box
            if(App.getInstance().searchResults!=null && App.getInstance().searchResults.getSearchQuery()!=null && App.getInstance().searchResults.getSearchQuery().trim().length()>0)
            {
                // Set the pre-set search text, and move cursor to its end
                searchBox.getSearchEditText().setText(App.getInstance().searchResults.getSearchQuery().trim());
                // The pre-filled query comes from the last search results, and only when it is
                // non-blank after trimming; otherwise the else branch empties the box.
                searchBox.getSearchEditText().setSelection(searchBox.getSearchEditText().getText().length());
            }
            else
            {
                // Make sure text is clear
                searchBox.clearText();
            }

            searchBox.requestFocus();
            //endregion
        }

        // Let parent activity view stay visible when this activity becomes visible
        if (DeviceInfo.isNotTablet())
            getWindow().setDimAmount(0.0f);
    }
    //endregion

    //region Others
    private void clearSuggestions() {
        // Used both for input shorter than two characters and when a late result arrives after the
        // box was emptied.
        if (adapter != null) {
            adapter.setSuggestions(null);

            // Hide from screen-reader
            recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Results may arrive for text the user has since changed. They are shown only if the box still
     * holds the same trimmed text. For example, results for 'pi' that arrive while the box shows
     * 'piz' are dropped, and loadSuggestions('piz') is called. If the box has been emptied
     * meanwhile, the list is cleared.
     */
    private void loadSuggestions(final String text)
    {
        KeywordSuggester.suggest(text, new KeywordSuggester.SuggestListener() {
            @Override
            public void onSuggestions(ArrayList<Suggestion2> results) {
                // Now that results became available, let's check current value of search box to see if we should still display results..
                if (searchBox != null && searchBox.getSearchEditText() != null &&
                        searchBox.getSearchEditText().getText().length() > 0) {
                    // Make sure it still matches the string that was being searched for, otherwise reload..
                    if (searchBox.getSearchEditText().getText().toString().trim().equals(text.trim())) {
                        if (adapter != null) {
                            adapter.setSuggestions(results);

                            // Make visible for screen-reader
                            if (results != null && results.size() > 0)
                                recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            else
                                recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        }
                    } else {
                        loadSuggestions(searchBox.getSearchEditText().getText().toString());
                    }
                } else
                    clearSuggestions();
            }
        });
    }

    /**
     * Counts any non-empty text, including whitespace only, while suggestions need two characters
     * after trimming. For example, ' a' shows the clear button but clears the suggestions. When
     * there is no text, a null icon and null listener are passed.
     */
    private void updateClearButton(final String text)
    {
        try
        {
            boolean shouldShowClear=(text!=null && text.length()>0);

            addToolbarButton(shouldShowClear ? getResources().getDrawable(R.drawable.ic_cancel) : null,
                    shouldShowClear ? clearClickListener : null, "Clear");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The keyword is left in App rather than returned through setResult.
     */
    private void searchFor(String searchStr)
    {
        // Store the search text
        App.getInstance().setSearchKeyword(searchStr);

        // Go back to the previous screen
        finish();
    }

    @Override
    protected boolean hasSearchToolbar() { return true; }

    @Override
    protected boolean extendsUnderStatusBar() { return false; }

    /**
     * Add a fade transition on phones
     */
    @Override
    protected void onBackNavigation()
    {
        // The fade is applied after the base back handling, matching the fade used when start
        // opens this screen.
        super.onBackNavigation();

        if (DeviceInfo.isNotTablet())
            overridePendingTransition(R.anim.fade_in_350, R.anim.fade_out_350);
    }
    //endregion

    //region Getters and setters
    public static void start(HomeAndSearchFragment parentFragment) {
        // CLEAR_TOP with SINGLE_TOP makes an existing instance of this screen come back instead of
        // adding a second one. The fade is applied on the host activity right after startActivity,
        // and only on phones. Any exception is caught and printed, leaving the current screen as
        // it is.
        try {
            Intent intent = new Intent(parentFragment.getContext(), KeywordSuggestionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            parentFragment.startActivity(intent);

            if (DeviceInfo.isNotTablet())
                parentFragment.getBaseActivity().overridePendingTransition(R.anim.fade_in_350, R.anim.fade_out_350);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region Events
    private SearchBox.OnTextChangeListener searchTextListener=new SearchBox.OnTextChangeListener()
    {
        @Override
        public void onTextChanged(final String text)
        {
            // Load suggestions only when there's 2-or-more characters to search for
            if (text != null && text.trim().length() >= 2) {
                // The trimmed length decides: 'a' or 'a ' clears the list, 'ab' loads suggestions.
                loadSuggestions(text);
            } else {
                clearSuggestions();
            }

            // Anyway, update the clear button's visibility
            updateClearButton(text);
        }
    };

    private final View.OnClickListener clearClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(searchBox!=null) searchBox.clearText();
        }
    };

    private final KeywordSuggestionCell.KeywordSuggestionListener suggestionClickListener=new KeywordSuggestionCell.KeywordSuggestionListener()
    {
        @Override
        public void onSuggestionSelected(Suggestion2 suggestion) {
            // Uses the suggestion's text without trimming, unlike the done action.
            String searchStr = suggestion.getText();

            searchFor(searchStr);
        }
    };
    //endregion
}
