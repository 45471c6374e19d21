/*
 * Draws one modifier group row on the item detail screen: the group name with a "(Required)"
 * marker, the chosen options or a selection hint, and the added price. ModifierSelectorHolder
 * wires a click on the card once at creation. That click reports whichever ModifierGroup was bound
 * last.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class ItemDetailModifierSelectorCell extends LinearLayout {

	private static final String TAG = ItemDetailModifierSelectorCell.class.getSimpleName();

	private BMCardView cardView;
	private TextView nameView;
	private TextView valuesView;
	private TextView priceView;

	public interface OnModifierSelectedListener {

		void onModifierSelected(ModifierGroup modifier);
	}

	public ItemDetailModifierSelectorCell(Context context) {
		super(context);

		inflate(context, R.layout.item_detail_modifier_selector_cell, this);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		cardView = findViewById(R.id.cardView);
		nameView = findViewById(R.id.nameTV);
		valuesView = findViewById(R.id.valuesTV);
		priceView = findViewById(R.id.priceTV);

		AppStyles.applyRegularTypeface(valuesView);
		AppStyles.applyRegularTypeface(priceView);
		priceView.setTextColor(AppStyles.COLOR_GREY_DARK);
	}
	
	public static class ModifierSelectorHolder extends RecyclerView.ViewHolder {

		private ModifierGroup modifier;

		private ItemDetailModifierSelectorCell cell;

		private ModifierSelectorHolder(View itemView) {
			super(itemView);
			cell = (ItemDetailModifierSelectorCell) itemView;
		}

		public static ModifierSelectorHolder create(Context context, OnModifierSelectedListener listener) {
			final ModifierSelectorHolder holder = new ModifierSelectorHolder(new ItemDetailModifierSelectorCell(context));
			holder.cell.cardView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// holder.modifier is read at click time, so it is null before the first bind.
					if (holder.cell != null && listener != null) {
						listener.onModifierSelected(holder.modifier);
					}
				}
			});
		
			return holder;
		}

		/**
		 * showError is passed through as validationInitiated, which only changes the hint colour
		 * for an empty required group.
		 */
		public void bind(ModifierGroup modifier, boolean showError) {
			this.modifier = modifier;
			cell.setModifierType(modifier, showError);
		}
	}

	public void setModifierType(ModifierGroup modifier, boolean validationInitiated) {
		// A null modifier leaves the previous contents in place.
		if (modifier != null) {
			
			String name = modifier.getName() != null ? modifier.getName() : "";			
			// For a required group named "Size" the text is "Size  (Required)", all black at
			// first; the suffix is then recoloured rust.
			SpannableString nameText = modifier.isRequired() ? EmailValidator.createStyledText(name + "  (Required)", AppStyles.TYPEFACE_REGULAR, Color.BLACK) : EmailValidator.createStyledText(name, AppStyles.TYPEFACE_REGULAR, Color.BLACK);
			if (modifier.isRequired()) {
				EmailValidator.applyStyle(nameText, "  (Required)", AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_RUST);
			}
			nameView.setText(nameText);
			
			ArrayList<ModifierBuilderDetail> selectedModifierList = modifier.getSelectedModifierDetails();
			// With at least one selection, the row lists the chosen names in dark green and shows
			// their summed price.
			if (selectedModifierList != null && selectedModifierList.size() > 0) {
				valuesView.setTextColor(AppStyles.COLOR_GREEN_DARK);
				valuesView.setText(ModifierGroup.joinNames(selectedModifierList));
				
				BigDecimal priceUnits = ModifierGroup.sumPrices(selectedModifierList);
				// The "+" price appears only when the sum is above zero, so zero-cost selections
				// show no price.
				if (priceUnits.compareTo(BigDecimal.ZERO) > 0) {
					priceView.setVisibility(View.VISIBLE);
					priceView.setText("+" + PriceFormatter.formatWithCurrency(priceUnits));
				}
				else {
					priceView.setVisibility(View.GONE);
					priceView.setText("");
				}
			}
			else {
				// An empty group shows its selection hint in parentheses. The hint is rust only if
				// the group is required and validation has started, and grey otherwise.
				if (modifier.isRequired() && validationInitiated) {
					valuesView.setTextColor(AppStyles.COLOR_RUST);
				}
				else {
					valuesView.setTextColor(AppStyles.COLOR_GREY_ALT);
				}
				// Locale.US keeps the formatting the same regardless of device locale.
				valuesView.setText(String.format(Locale.US, "(%s)", modifier.getSelectionDescription()));
				priceView.setVisibility(View.GONE);
				priceView.setText("");
			}
			
		}

	}
}
