package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.PriceFormatter;

/**
 * ItemDetailSizeRadioButtonCell
 * In the options picker page for choosing a MenuItem2, the user may choose a specific size for their
 * item order.  This widget displays a radio button that a user can touch to select an instance of
 * a MenuItemSize object
 */
public class ItemDetailSizeRadioButtonCell extends LinearLayout {
    private static final String logTag = ItemDetailSizeRadioButtonCell.class.getSimpleName();

    // Layout
    private LinearLayout clickableLayout;
    private ImageView iconView;
    private TextView nameView, priceView;

    public ItemDetailSizeRadioButtonCell(Context context) {
        super(context);

        inflate(context, R.layout.item_detail_size_radio_button_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Set up layout
        clickableLayout = findViewById(R.id.clickableLL);
        iconView = findViewById(R.id.iconIV);
        nameView = findViewById(R.id.nameTV);
        priceView = findViewById(R.id.priceTV);

        // Taps are handled on clickableLayout, not the whole cell. The transparent background
        // gives touch feedback there.
        clickableLayout.setBackground(AppStyles.getTransparentClickableBackground());

        AppStyles.applyRegularTypeface(nameView);
        AppStyles.applyRegularTypeface(priceView);
    }

    public void setSize(MenuItemSize size) {
        if (size != null) {
            try {
                // A null name shows as empty text. Unlike the card and selector cells, the name is
                // not trimmed and its view is not hidden.
                nameView.setText(size.getName() != null ? size.getName() : "");
                priceView.setText(PriceFormatter.formatWithCurrency(size.getPrice()));

                int textColor = size.isChecked() ? AppStyles.COLOR_GREEN_DARK : AppStyles.COLOR_GREY_DARK;
                // Draw the radio button accordingly
                int iconId = size.isChecked() ? R.drawable.svg_oval_selected : R.drawable.svg_oval;
                nameView.setTextColor(textColor);
                priceView.setTextColor(textColor);
                // The radio icon uses the same tint as the text: COLOR_GREEN_DARK when selected
                // and COLOR_GREY_DARK otherwise.
                iconView.setImageDrawable(DrawableTinter.tint2(getContext().getResources().getDrawable(iconId), textColor));

                // Updating the accessibility text for this widget
                try {
                    String accessibilityString = size.isChecked() ? "Radiobutton on" : "Radiobutton off";
                    iconView.setContentDescription(accessibilityString);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Listener definitions
    public interface SizeRadioButtonListener {
        public void onSizeSelected(MenuItemSize size);
    }


    // View Holder definition
    // This class is used to configure the RecyclerView for this widget
    public static class SizeRadioButtonViewHolder extends RecyclerView.ViewHolder {
        private ItemDetailSizeRadioButtonCell cell;
        private MenuItemSize size;

        private SizeRadioButtonViewHolder(View itemView) {
            super(itemView);
            this.cell = (ItemDetailSizeRadioButtonCell) itemView;
        }

        public static SizeRadioButtonViewHolder create(Context context, final SizeRadioButtonListener listener) {
            final SizeRadioButtonViewHolder holder = new SizeRadioButtonViewHolder(new ItemDetailSizeRadioButtonCell(context));

            // Configure a listener for when the card is clicked
            holder.cell.clickableLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This passes the size from the latest bind, which may be null.
                        listener.onSizeSelected(holder.size);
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
