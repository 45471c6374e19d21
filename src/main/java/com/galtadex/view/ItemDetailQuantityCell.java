/*
 * A quantity picker row with minus and plus buttons and an "N items" label. Button clicks change
 * the count by one, redraw through setQuantity and then notify the listener; direct setQuantity
 * calls do not notify. maxQuantity and the listener are assigned only in QuantityHolder.create.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

import java.util.Locale;

public class ItemDetailQuantityCell extends LinearLayout {
	
	private static final String TAG = ItemDetailQuantityCell.class.getSimpleName();
	
	private CellHeaderView headerView;
	private BMButton minusButton;
	private BMButton plusButton;
	private TextView quantityView;
	
	/**
	 * Current count, set only through setQuantity or the button handlers.
	 */
	private int quantity;
	/**
	 * Upper bound assigned in QuantityHolder.create; it is 0 until then.
	 */
	private int maxQuantity;
	private OnQuantityChangedListener quantityListener;

	public ItemDetailQuantityCell(Context context) {
		super(context);
		
		inflate(context, R.layout.quantity_picker_view, this);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		headerView = findViewById(R.id.headerView);
		minusButton = findViewById(R.id.minusBTN);
		plusButton = findViewById(R.id.plusBTN);
		quantityView = findViewById(R.id.quantityTV);
		
		headerView.setHeader("Quantity");
		
		AppStyles.applyMediumTypeface(quantityView);
		quantityView.setTextColor(AppStyles.COLOR_GREY_DARK);
		
		minusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At 1 the minus click does nothing, so tapping never takes the count below 1.
				if (quantity > 1) {
					quantity--;
					setQuantity(quantity);
					if (quantityListener != null) {
						quantityListener.onQuantityChanged(quantity);
					}
				}
			}
		});
		
		plusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At maxQuantity the plus click does nothing.
				if (quantity < maxQuantity) {
					quantity++;
					setQuantity(quantity);
					if (quantityListener != null) {
						quantityListener.onQuantityChanged(quantity);
					}
				}
			}
		});
	}
	
	/**
	 * Clamps up to 1 first, then down to maxQuantity. With a maximum of 10, 0 becomes 1 and 15
	 * becomes 10.
	 */
	public void setQuantity(int quantity) {
		if (quantity < 1) {
			quantity = 1;
		}
		if (quantity > maxQuantity) {
			quantity = maxQuantity;
		}
		this.quantity = quantity;
		
		// 1 gives "1 item"; 3 gives "3 items".
		String label = String.format(Locale.US, "%d item%s", quantity, quantity == 1 ? "" : "s");
		quantityView.setText(label);
		
		// The minus button is inactive at or below 1, and the plus button is inactive once the
		// count reaches maxQuantity. In between, minus is negative and plus is positive.
		if (quantity <= 1) {
			minusButton.setInactive();
			plusButton.setPositive();
		}
		else if (quantity < maxQuantity) {
			minusButton.setNegative();
			plusButton.setPositive();
		}
		else {
			minusButton.setNegative();
			plusButton.setInactive();
		}
	}
	
	

	public interface OnQuantityChangedListener {
		void onQuantityChanged(int newQuantity);
	}
	
	public static class QuantityHolder extends RecyclerView.ViewHolder {

		private ItemDetailQuantityCell cell;
		
		private QuantityHolder(View itemView) {
			super(itemView);
			cell = (ItemDetailQuantityCell) itemView;
		}

		public static QuantityHolder create(Context context, int maxQuantity, OnQuantityChangedListener listener) {

			QuantityHolder holder = new QuantityHolder(new ItemDetailQuantityCell(context));
			holder.cell.maxQuantity = maxQuantity;
			holder.cell.quantityListener = listener;
			return holder;
		}


		/**
		 * Sets the shown count without notifying the listener.
		 */
		public void setQuantity2(int quantity) {
			cell.setQuantity(quantity);
		}
	}
}
