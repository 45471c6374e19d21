/*
 * Renders one keyword suggestion as a full-width clickable row with a grey-tinted icon and grey
 * text. When the row is tapped, the bound Suggestion2 is passed to KeywordSuggestionListener. The
 * view holder's create method wires the click once. bind then stores the suggestion on the holder
 * and updates the text, so a tap reports whatever was bound last.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.Suggestion2;
import com.galtadex.util.DrawableTinter;

/**
 * KeywordSuggestionCell
 * Displays a keyword suggestion
 */
public class KeywordSuggestionCell extends LinearLayout {
    private static final String logTag = KeywordSuggestionCell.class.getSimpleName();

    // Layout
    private ViewGroup rootView;
    private ImageView iconView;
    private TextView suggestionView;

    public KeywordSuggestionCell(Context context) {
        super(context);

        inflate(context, R.layout.keyword_suggestion_cell, this);
        // Any failure while setting the layout params is printed, and construction continues.
        try {
            // Right after inflate the cell has no parent yet; it then gets full-width row params
            // like a LinearLayout child, or the list would size it to its icon.
            if (!(getParent() instanceof RelativeLayout)) {
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            else if (getParent() instanceof RelativeLayout) {
                setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        rootView = findViewById(R.id.rootVG);
        iconView = findViewById(R.id.iconIV);
        suggestionView = findViewById(R.id.suggestionTV);

        // Tints the drawable that the layout placed in the icon, so the icon comes from the layout
        // file and not from the suggestion.
        iconView.setImageDrawable(DrawableTinter.tint2(iconView.getDrawable(), AppStyles.COLOR_GREY_DARK));
        AppStyles.applyRegularTypeface(suggestionView);
        suggestionView.setTextColor(AppStyles.COLOR_GREY_DARK);
        // The clickable background goes on the inner root group, while create sets the click
        // listener on the cell itself.
        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
    }

    public void setKeywordSuggestion(Suggestion2 suggestion) {
        // A null suggestion changes nothing, so the text already shown stays.
        if (suggestion != null) {
            suggestionView.setText(suggestion.getText());
        }
    }


    // Listener definitions
    public interface KeywordSuggestionListener {
        public void onSuggestionSelected(Suggestion2 suggestion);
    }


    // View Holder definition
    // This class is used to configure the RecyclerView for this widget
    public static class KeywordSuggestionViewHolder extends RecyclerView.ViewHolder {
        private KeywordSuggestionCell cell;
        private Suggestion2 suggestion;

        private KeywordSuggestionViewHolder(View itemView) {
            super(itemView);
            this.cell = (KeywordSuggestionCell) itemView;
        }

        public static KeywordSuggestionViewHolder create(Context context, final KeywordSuggestionListener listener) {
            final KeywordSuggestionViewHolder holder = new KeywordSuggestionViewHolder(new KeywordSuggestionCell(context));

            // Configure a listener for when the card is clicked
            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // holder.suggestion is read at tap time, so it is null if the row is
                        // tapped before any bind or after null was bound.
                        listener.onSuggestionSelected(holder.suggestion);
                    }
                }
            });

            return holder;
        }

        public void bind(Suggestion2 suggestion) {
            // Stored even when null, unlike the text, which setKeywordSuggestion leaves unchanged
            // for null.
            this.suggestion = suggestion;

            cell.setKeywordSuggestion(suggestion);
        }
    }
}
