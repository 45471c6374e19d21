/*
 * Renders one saved card as a row with its redacted number and a delete button, and wraps that row
 * in a RecyclerView view holder. CreditCardWrapperViewHolder.create builds the cell and wires the
 * delete click once. bind later stores the current CardOption and updates the text, so a click
 * reports whichever card was bound last. Deletion is only reported to the DeleteListener; the cell
 * removes nothing itself.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.CardOption;

/**
 * This view displays a credit card wrapper.
 *
 * The view provides a delete button that a user can press to delete the credit card wrapper
 * being displayed.
 */
public class CreditCardWrapperCell extends LinearLayout {

	/**
	 * For printing out logs.
	 */
	private static final String TAG = CreditCardWrapperCell.class.getSimpleName();

	private BMCardView cardView;

	private TextView redactedCcNumberTextView;

	private DeleteButton deleteButton;

	public CreditCardWrapperCell(Context context) {
		super(context);
		this.inflate(context, R.layout.credit_card_wrapper_cell, this);

		// Full width with height fitted to content, set here because the cell is created in code.
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.cardView = this.findViewById(R.id.cardView);
		this.redactedCcNumberTextView = this.findViewById(R.id.redactedCCNumberTV);
		this.deleteButton = this.findViewById(R.id.deleteBTN);

		AppStyles.applyRegularTypeface(this.redactedCcNumberTextView);
		this.redactedCcNumberTextView.setTextColor(AppStyles.COLOR_GREY_DARK);
	}

	public void setCreditCardWrapper(CardOption creditCardWrapper) {
		try {
			this.redactedCcNumberTextView.setText(creditCardWrapper.getRedactedNumber());
			// The content description is built from the shown text, giving "Delete: " followed by
			// the redacted number. Any exception, such as one from a null card, is printed and
			// leaves the previous text and description in place.
			this.deleteButton.setContentDescription("Delete: " + this.redactedCcNumberTextView.getText());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static class CreditCardWrapperViewHolder extends RecyclerView.ViewHolder {

		private CardOption creditCardWrapper;

		private CreditCardWrapperCell cell;

		/**
		 * Private, so holders come only from create, which always passes a CreditCardWrapperCell
		 * for this cast.
		 */
		private CreditCardWrapperViewHolder(View view) {
			super(view);
			this.cell = (CreditCardWrapperCell) view;
		}

		public static CreditCardWrapperViewHolder create(Context context, final DeleteListener deleteListener) {
			final CreditCardWrapperViewHolder holder = new CreditCardWrapperViewHolder(new CreditCardWrapperCell(context));

			holder.cell.deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks before the first bind, or with no listener set, do nothing.
					if (holder.creditCardWrapper != null) {
						if (deleteListener != null) {
							deleteListener.onDelete(holder.creditCardWrapper);
						}
					}
				}
			});

			return holder;
		}

		public void bind(CardOption creditCardWrapper) {
			this.creditCardWrapper = creditCardWrapper;
			this.cell.setCreditCardWrapper(creditCardWrapper);
		}

	}

	/**
	 * Interface definition for a callback to be invoked when the delete button is clicked.
	 */
	public interface DeleteListener {
		void onDelete(CardOption creditCardWrapper);
	}

}
