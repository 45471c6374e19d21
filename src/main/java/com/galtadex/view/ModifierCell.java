/*
 * Shows one modifier choice as a tappable card in a RecyclerView list. The card holds the
 * modifier's name, an optional surcharge, and a radio-style or checkbox-style icon showing whether
 * the modifier is checked. ModifierViewHolder.create builds the cell and installs one click
 * handler. bind stores the current modifier on the holder and redraws the cell, so a tap always
 * reports the modifier bound last. The cell only shows the checked flag and never changes it.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.PriceFormatter;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;

import java.math.BigDecimal;

public class ModifierCell extends LinearLayout {
    private static final String TAG = ModifierCell.class.getSimpleName();

    private TextView nameText;
    private TextView priceText;
    private ImageView iconView;
    private BMCardView cardView;

    public interface OnModifierClickListener {
        void onModifierClick(ModifierBuilderDetail modifier);
    }

    /**
     * Holds the modifier last passed to bind, which is what the click handler reports.
     */
    public static class ModifierViewHolder extends RecyclerView.ViewHolder {
        private ModifierBuilderDetail modifier;
        private ModifierCell cell;

        private ModifierViewHolder(View itemView) {
            super(itemView);
            this.cell = (ModifierCell)itemView;
        }

        /**
         * Taps are ignored when the listener is null. A tap before the first bind reports a null
         * modifier.
         */
        public static ModifierViewHolder create(Context context, final OnModifierClickListener listener) {
            final ModifierViewHolder holder = new ModifierViewHolder(new ModifierCell(context));
            holder.cell.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cell != null && listener != null)
                        listener.onModifierClick(holder.modifier);
                }
            });
            return holder;
        }

        /**
         * groupHasSingle picks circle icons when true and box icons when false.
         */
        public void bind(final ModifierBuilderDetail modifier, boolean groupHasSingle) {
            this.modifier = modifier;
            this.cell.setModifierDetail(modifier, groupHasSingle);
        }
    }

    public ModifierCell(Context context) {
        super(context);
        inflate(context, R.layout.modifier_cell, this);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.cardView = findViewById(R.id.cardView);
        this.nameText = findViewById(R.id.nameTV);
        this.priceText = findViewById(R.id.priceTV);
        this.iconView = findViewById(R.id.iconIV);

        AppStyles.applyRegularTypeface(nameText);
        AppStyles.applyRegularTypeface(priceText);
    }

    /**
     * A null detail leaves the cell exactly as it was.
     */
    public void setModifierDetail(ModifierBuilderDetail modifierDetail, boolean groupHasSinge) {
        if (modifierDetail != null) {
            try {
                // Falls back to empty text when either the modifier or its name is missing.
                nameText.setText(modifierDetail.getModifier() != null && modifierDetail.getModifier().getName() != null ? modifierDetail.getModifier().getName() : "");

                // Only a strictly positive price is shown, with a leading plus sign. A null or
                // zero price hides the view and clears its text, so a recycled cell shows no stale
                // surcharge.
                if (modifierDetail.getPrice() != null && modifierDetail.getPrice().compareTo(BigDecimal.ZERO) > 0) {
                    priceText.setVisibility(VISIBLE);
                    priceText.setText("+" + PriceFormatter.formatWithCurrency(modifierDetail.getPrice()));
                } else {
                    priceText.setVisibility(GONE);
                    priceText.setText("");
                }

                // Checked modifiers use green and unchecked ones dark grey; the same color is
                // applied to the name, the price and the icon tint.
                int color = modifierDetail.isChecked() ? AppStyles.COLOR_GREEN : AppStyles.COLOR_GREY_DARK;
                nameText.setTextColor(color);
                priceText.setTextColor(color);

                // Four cases: single with checked gives a filled circle, single with unchecked an
                // outlined circle, otherwise checked gives a filled box and unchecked a blank box.
                int drawableRes = groupHasSinge ? (modifierDetail.isChecked() ? R.drawable.ic_check_circle_white_24dp : R.drawable.ic_check_circle_outline_white_24dp)
                        : (modifierDetail.isChecked() ? R.drawable.ic_check_box_white_24dp : R.drawable.ic_check_box_outline_blank_white_24dp);
                iconView.setImageDrawable(DrawableTinter.tint2(getContext().getResources().getDrawable(drawableRes), color));
                // The spoken description follows the same two choices as the icon. Its own try
                // means a failure here is printed without skipping anything else.
                try {
                    if (groupHasSinge)
                        iconView.setContentDescription(modifierDetail.isChecked() ? "Radiobutton on" : "Radiobutton off");
                    else
                        iconView.setContentDescription(modifierDetail.isChecked() ? "Checkbox on" : "Checkbox off");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e){
                // A failure earlier in the fill is printed, and the steps after it are skipped,
                // leaving those views with their previous values.
                e.printStackTrace();
            }
        }
    }
}
