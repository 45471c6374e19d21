/*
 * List cell for one menu item size, showing the name, price and a radio icon. The name, price and
 * icon all share one colour chosen by the size's checked flag. SizeViewHolder creates and holds a
 * cell for a RecyclerView, and bind pushes a size into it. Taps on the card go to
 * OnSizeClickListener with the last bound size.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.PriceFormatter;

public class SizeCell extends LinearLayout {
    private static final String TAG = SizeCell.class.getSimpleName();

    private BMCardView cardView;
    private TextView nameView;
    private TextView priceView;
    private ImageView iconView;

    public SizeCell(Context context) {
        super(context);

        inflate(context, R.layout.size_cell, this);

        // The cell is created in code without a parent, so its params are set here: full width and
        // height fitting its content.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cardView = findViewById(R.id.cardView);
        nameView = findViewById(R.id.nameTV);
        priceView = findViewById(R.id.priceTV);
        iconView = findViewById(R.id.iconIV);

        AppStyles.applyRegularTypeface(nameView);
        AppStyles.applyRegularTypeface(priceView);
    }

    /**
     * A null size is ignored. Otherwise a checked size is drawn green with the checked radio
     * image, and an unchecked one dark grey with the unchecked image.
     */
    public void setSize(MenuItemSize size) {
        if (size != null) {
            try {
                nameView.setText(size.getName() != null ? size.getName() : "");

                priceView.setText(PriceFormatter.formatWithCurrency(size.getPrice()));

                int color = size.isChecked() ? AppStyles.COLOR_GREEN : AppStyles.COLOR_GREY_DARK;
                int drawableId = size.isChecked() ? R.drawable.radio_button_checked : R.drawable.radio_button_unchecked;

                nameView.setTextColor(color);
                priceView.setTextColor(color);

                // The drawable is loaded on each call and tinted to the same colour as the text.
                iconView.setImageDrawable(
                        DrawableTinter.tint2(
                                getContext().getResources().getDrawable(drawableId),
                                color));
                try {
                    // Gives accessibility services a spoken state that follows the same checked
                    // flag as the icon.
                    iconView.setContentDescription(size.isChecked() ? "Radiobutton on" : "Radiobutton off");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the cell and the last bound size. The constructor is private, so holders come only
     * from create.
     */
    public static class SizeViewHolder extends RecyclerView.ViewHolder {
        private SizeCell cell;
        private MenuItemSize size;

        private SizeViewHolder(View itemView) {
            super(itemView);

            this.cell = (SizeCell) itemView;
        }

        public static SizeViewHolder create(Context context, final OnSizeClickListener listener) {
            final SizeViewHolder holder = new SizeViewHolder(new SizeCell(context));

            // The listener is on the inner card view, so taps on the cell outside the card are not
            // reported.
            holder.cell.cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // holder.size is read at click time, so the latest bound size is reported, or
                    // null before any bind.
                    if (holder.cell != null && listener != null) {
                        listener.onSizeClick(holder.size);
                    }
                }
            });

            return holder;
        }

        public void bind(MenuItemSize size) {
            // The size is stored before the cell is filled, so clicks report it even if setSize
            // fails.
            this.size = size;
            cell.setSize(size);
        }
    }

    public interface OnSizeClickListener {
        void onSizeClick(MenuItemSize size);
    }
}
