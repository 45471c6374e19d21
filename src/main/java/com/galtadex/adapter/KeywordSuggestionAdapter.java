/*
 * Shows keyword suggestions, one cell per suggestion, all sharing one listener; the list is
 * replaced as a whole through setSuggestions.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.Suggestion2;
import com.galtadex.view.KeywordSuggestionCell;

import java.util.ArrayList;

public class KeywordSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = KeywordSuggestionAdapter.class.getSimpleName();

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    /**
     * Null until setSuggestions is first called, which getItemCount reports as zero rows; the
     * caller's list is held, not copied.
     */
    private ArrayList<Suggestion2> suggestions;
    private KeywordSuggestionCell.KeywordSuggestionListener listener;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public KeywordSuggestionAdapter(Context context, KeywordSuggestionCell.KeywordSuggestionListener listener) {
        // The context is kept for creating cells; the listener goes to each cell when it is
        // created, not on every bind.
        this.context = context;
        this.listener = listener;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ----------------------------------------------------------------------------------------------------
    public void setSuggestions(ArrayList<Suggestion2> suggestions) {
        this.suggestions = suggestions;
        // A full refresh, since the new list may differ from the old one in size and order.
        notifyDataSetChanged();
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        return this.suggestions != null ? this.suggestions.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is one view type, so every holder is a suggestion cell.
        return KeywordSuggestionCell.KeywordSuggestionViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            // A bad position or a holder of another kind is printed, and that row is left unbound.
            Suggestion2 suggestion = suggestions.get(i);
            ((KeywordSuggestionCell.KeywordSuggestionViewHolder)viewHolder).bind(suggestion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
