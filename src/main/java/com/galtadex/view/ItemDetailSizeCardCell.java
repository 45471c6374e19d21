package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.util.PriceFormatter;

/**
 * ItemDetailSizeCardCell
 * A widget that displays the various size options for the menu item.  This class is used in the card
 * collection that is scrolled across the screen as the user selects a size
 */
public class ItemDetailSizeCardCell extends LinearLayout {
    private static final String logTag = ItemDetailSizeCardCell.class.getSimpleName();

    // Root view
    private BMCardView card;

    // Layout
    private TextView nameView, priceView;

    public ItemDetailSizeCardCell(Context context) {
        super(context);

        inflate(context, R.layout.item_detail_size_card_cell, this);

        // Set up widget layout
        card = findViewById(R.id.cardView);
        nameView = findViewById(R.id.nameTV);
        priceView = findViewById(R.id.priceTV);

        AppStyles.applyRegularTypeface(nameView);
        AppStyles.applyRegularTypeface(priceView);
    }

    /**
     * A null size changes nothing, so the cell keeps whatever it showed before. A width of zero or
     * below keeps the card's current layout width.
     */
    public void setSize(MenuItemSize size, int width) {
        if (size != null) {
            try {
                // Show the size name if there is one
                if (size.getName() != null && size.getName().trim().length() > 0) {
                    nameView.setVisibility(VISIBLE);
                    nameView.setText(size.getName().trim());
                } else {
                    nameView.setVisibility(GONE);
                    // The text is cleared as well as hidden, so the accessibility string below
                    // reads ", $price" and not an earlier size's name.
                    nameView.setText("");
                }

                // Display the price
                priceView.setText(PriceFormatter.formatWithCurrency(size.getPrice()));

                // Updating the accessibility text for this widget
                String accessibilityString = nameView.getText() + ", " + priceView.getText() + ". ";

                if (size.isChecked()) {
                    nameView.setTextColor(Color.WHITE);
                    priceView.setTextColor(Color.WHITE);
                    // When selected, the text is white on a COLOR_GREEN card background.
                    card.setCardBackgroundColor(AppStyles.COLOR_GREEN);
                    card.setContentDescription(accessibilityString + "Selected.");

                } else {
                    nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
                    priceView.setTextColor(AppStyles.COLOR_GREY);
                    card.setCardBackgroundColor(Color.WHITE);
                    card.setContentDescription(accessibilityString + "Not Selected.");
                }

                // Size the card
                if (width > 0) {
                    // The card's existing params are changed in place and set again, so the layout
                    // sees the new width.
                    ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                    layoutParams.width = width;
                    card.setLayoutParams(layoutParams);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // This is the interface used to listen to this view
    public interface SizeCardListener {
        public void onSizeSelected(MenuItemSize size);
    }

    // This class is used to configure the RecyclerView for this widget
    public static class SizeCardViewHolder extends RecyclerView.ViewHolder {
        private ItemDetailSizeCardCell cell;
        private MenuItemSize size;

        private SizeCardViewHolder(View itemView) {
            super(itemView);
            this.cell = (ItemDetailSizeCardCell) itemView;
        }

        public static SizeCardViewHolder create(Context context, final SizeCardListener listener) {
            // The holder is final so the click listener can read holder.size when tapped. That
            // returns the size from the latest bind, not the size at creation.
            final SizeCardViewHolder holder = new SizeCardViewHolder(new ItemDetailSizeCardCell(context));

            // Configure a listener for when the card is clicked
            holder.cell.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Before any bind, or after a bind with null, the listener receives null.
                        listener.onSizeSelected(holder.size);
                    }
                }
            });

            return holder;
        }

        public void bind(MenuItemSize size, int width) {
            this.size = size;

            cell.setSize(size, width);
        }
    }

}
