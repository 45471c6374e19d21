/*
 * Shows a "Special instructions" header above a card that holds the note text. Taps on that card
 * are reported through the SpecialInstructionsListener given to the view holder factory. bind
 * passes the current note to setSpecialInstructions, which shows a non-blank note in quotes in
 * dark grey, or a lighter prompt when there is no note.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * ItemDetailSpecialInstructionsCell
 * In the options picker for choosing a MenuItem2, the user can enter special instructions
 * for the item.
 */
public class ItemDetailSpecialInstructionsCell extends LinearLayout {
    private static final String logTag = ItemDetailSpecialInstructionsCell.class.getSimpleName();

    // Layout
    private CellHeaderView headerView;
    private BMCardView cardView;
    private TextView textView;

    public ItemDetailSpecialInstructionsCell(Context context) {
        super(context);

        inflate(context, R.layout.item_detail_special_instructions_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Set up layout
        headerView = findViewById(R.id.headerView);
        cardView = findViewById(R.id.cardView);
        textView = findViewById(R.id.specialInstructionsTV);

        // The header text is fixed at construction, and binding never changes it.
        headerView.setHeader("Special instructions");

        AppStyles.applyRegularTypeface(textView);
    }

    public void setSpecialInstructions(String specialInstructions) {
        // Null, empty and whitespace-only notes all count as no note. For example, "  no onions "
        // shows as "no onions" in quotes, while "   " shows the prompt.
        if (specialInstructions != null && specialInstructions.trim().length() > 0) {
            textView.setTextColor(AppStyles.COLOR_GREY_DARK);
            textView.setText("\"" + specialInstructions.trim() + "\"");

        } else {
            // Each branch sets both the color and the text, so a reused cell never keeps the
            // previous note's styling.
            textView.setTextColor(AppStyles.COLOR_GREY_ALT);
            textView.setText("(Tap here to enter a note)");
        }
    }

    // Listener definitions
    public interface SpecialInstructionsListener {
        public void onSpecialInstructionsClicked();
    }


    // View Holder definition
    // This class is used to configure the RecyclerView for this widget
    public static class SpecialInstructionsViewHolder extends RecyclerView.ViewHolder {
        private ItemDetailSpecialInstructionsCell cell;

        private SpecialInstructionsViewHolder(View itemView) {
            super(itemView);
            this.cell = (ItemDetailSpecialInstructionsCell) itemView;
        }

        public static SpecialInstructionsViewHolder create(Context context, final SpecialInstructionsListener listener) {
            final SpecialInstructionsViewHolder holder = new SpecialInstructionsViewHolder(new ItemDetailSpecialInstructionsCell(context));

            // Configure a listener for when the card is clicked
            holder.cell.cardView.setOnClickListener(new OnClickListener() {
                // Only taps on the card, not the header, reach the listener, and the callback
                // carries no text.
                @Override
                public void onClick(View v) {
                    if (holder.cell != null && listener != null) {
                        listener.onSpecialInstructionsClicked();
                    }
                }
            });

            return holder;
        }

        /**
         * Only renders the text; the holder keeps no copy of it.
         */
        public void bind(String specialInstructions) {
            cell.setSpecialInstructions(specialInstructions);
        }
    }
}
