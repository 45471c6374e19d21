/*
 * Shows a price header and the order item's total price formatted with currency, on a white row.
 * The header text comes from the layout, and only the value changes.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderItem;
import com.galtadex.util.PriceFormatter;

public class ItemDetailPriceCell extends LinearLayout {
	
	private ViewGroup rootView;
	private TextView headerView;
	private TextView valueView;

	public ItemDetailPriceCell(Context context) {
		super(context);
		
		inflate(context, R.layout.item_detail_price_cell, this);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		rootView = findViewById(R.id.rootVG);
		headerView = findViewById(R.id.priceHeaderTV);
		valueView = findViewById(R.id.priceValueTV);
		
		rootView.setBackgroundColor(Color.WHITE);
		
		AppStyles.applyRegularTypeface(headerView);
		headerView.setTextColor(AppStyles.COLOR_GREY);
		
		AppStyles.applyRegularTypeface(valueView);
		valueView.setTextColor(Color.BLACK);
		
	}
	
	public void setOrderItem(OrderItem item) {
		if (item != null) {
			// A null item leaves the previously shown total in place. The total is taken as
			// OrderItem reports it, with nothing added here.
			valueView.setText(PriceFormatter.formatWithCurrency(item.getTotalPrice()));
		}
	}

}
