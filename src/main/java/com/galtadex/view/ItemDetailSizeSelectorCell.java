package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.util.PriceFormatter;

/**
 * ItemDetailSizeSelectorCell
 * Once a user selects a specific size for a MenuItem2 object, they should be given the ability to
 * choose a different size.  This widget simply displays the fact that we're choosing a size for the item
 * and accepts touches that allow us to display the available sizes for this item.
 */
public class ItemDetailSizeSelectorCell extends LinearLayout {
    private static final String logTag = ItemDetailSizeSelectorCell.class.getSimpleName();

    // Root view
    private BMCardView card;

    // Layout
    private TextView nameView, valuesView, priceView;

    public ItemDetailSizeSelectorCell(Context context) {
        super(context);

        inflate(context, R.layout.item_detail_size_selector_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Find our layout elements
        card = findViewById(R.id.cardView);
        nameView = findViewById(R.id.nameTV);
        valuesView = findViewById(R.id.valuesTV);
        priceView = findViewById(R.id.priceTV);

        AppStyles.applyRegularTypeface(nameView);
        nameView.setTextColor(Color.BLACK);
        // The label is fixed. Only valuesView and priceView change on bind.
        nameView.setText("Choose Size");

        AppStyles.applyRegularTypeface(valuesView);
        valuesView.setTextColor(AppStyles.COLOR_GREEN_DARK);

        AppStyles.applyRegularTypeface(priceView);
        priceView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    public void setSize(MenuItemSize size) {
        // Without a null check, a null size leaves the previous values on screen.
        if (size != null) {
            // A null or blank name shows as "Default". A name with content is shown untrimmed.
            valuesView.setText(size.getName() != null && size.getName().trim().length() > 0 ? size.getName() : "Default");
            priceView.setText(PriceFormatter.formatWithCurrency(size.getPrice()));
        }
    }

    // This is the interface used to listen to this view
    public interface SizeSelectorListener {
        public void onSizeSelectorClicked();
    }

    // This class is used to configure the RecyclerView for this widget
    public static class SizeSelectorViewHolder extends RecyclerView.ViewHolder {
        private ItemDetailSizeSelectorCell cell;
        /**
         * This is stored on bind but no click reads it; the listener takes no argument.
         */
        private MenuItemSize size;

        private SizeSelectorViewHolder(View itemView) {
            super(itemView);
            this.cell = (ItemDetailSizeSelectorCell) itemView;
        }

        public static SizeSelectorViewHolder create(Context context, final SizeSelectorListener listener) {
            final SizeSelectorViewHolder holder = new SizeSelectorViewHolder(new ItemDetailSizeSelectorCell(context));

            // Configure a listener for when the card is clicked
            holder.cell.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // holder.cell is set in the constructor and never cleared, so only the
                    // listener check has any effect.
                    if (holder.cell != null && listener != null) {
                        listener.onSizeSelectorClicked();
                    }
                }
            });

            return holder;
        }

        public void bind(MenuItemSize size) {
            this.size = size;

            cell.setSize(size);
        }
    }

}
