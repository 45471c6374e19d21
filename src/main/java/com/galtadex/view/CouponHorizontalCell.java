/*
 * A horizontal list cell that shows one coupon name in white medium-weight text and collapses
 * itself when the name is blank. CouponViewHolder wraps a freshly built cell so a RecyclerView
 * adapter can create it through create() and fill it through bind().
 */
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

public class CouponHorizontalCell extends LinearLayout {

	private static final String TAG = CouponHorizontalCell.class.getSimpleName();

	private ViewGroup rootView;
	private TextView couponNameView;

	public CouponHorizontalCell(Context context) {
		super(context);

		// The layout is attached under this view, so the findViewById calls below can only succeed
		// after this line.
		inflate(context, R.layout.coupon_horizontal_cell, this);
		rootView = findViewById(R.id.rootVG);
		couponNameView = findViewById(R.id.couponNameTV);

		AppStyles.applyMediumTypeface(couponNameView);

		couponNameView.setTextColor(Color.WHITE);
	}

	public void setCouponName(String couponName) {
		try {
			// For example, "  SAVE10 " is shown as "SAVE10"; null or "   " hides the cell and
			// clears its text, so a recycled cell shows no earlier name.
			if (couponName != null && couponName.trim().length() > 0) {
				rootView.setVisibility(View.VISIBLE);
				couponNameView.setText(couponName.trim());
			} else {
				// This hides the inflated root view group, not this LinearLayout itself.
				rootView.setVisibility(View.GONE);
				couponNameView.setText("");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// ViewHolder
	// ---------------------------------------------------------------------------------------------

	public static class CouponViewHolder extends RecyclerView.ViewHolder {

		private CouponHorizontalCell cell;

		private CouponViewHolder(View itemView) {
			super(itemView);
			// The cast holds because the constructor is private and create() only ever passes a
			// CouponHorizontalCell.
			this.cell = (CouponHorizontalCell) itemView;
		}

		/**
		 * Takes a Context rather than a parent ViewGroup, and no layout params are set on the new
		 * cell here.
		 */
		public static CouponViewHolder create(Context parent) {
			CouponHorizontalCell cell = new CouponHorizontalCell(parent);
			return new CouponViewHolder(cell);
		}

		public void bind(String couponName) {
			cell.setCouponName(couponName);
		}
	}
}
