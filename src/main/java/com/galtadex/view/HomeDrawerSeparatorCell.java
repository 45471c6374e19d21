/*
 * Inflates a fixed separator layout as a full-width row, and SeparatorCellHolder wraps it for a
 * RecyclerView. It takes no data and has no bind step.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;

public class HomeDrawerSeparatorCell extends LinearLayout {
	
	private static final String TAG = HomeDrawerSeparatorCell.class.getSimpleName();

	public HomeDrawerSeparatorCell(Context context) {
		super(context);
		inflate(context, R.layout.home_drawer_separator_cell, this);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public static class SeparatorCellHolder extends RecyclerView.ViewHolder {

		private HomeDrawerSeparatorCell cell;
		
		private SeparatorCellHolder(View itemView) {
			super(itemView);
			cell = (HomeDrawerSeparatorCell) itemView;
		}
		
		/**
		 * Each call builds a fresh cell, so nothing is shared between holders.
		 */
		public static SeparatorCellHolder create(Context context) {
			return new SeparatorCellHolder(new HomeDrawerSeparatorCell(context));
		}
	}

	
	
}
