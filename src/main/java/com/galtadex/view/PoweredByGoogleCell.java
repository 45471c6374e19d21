/*
 * A RecyclerView list cell that shows a single logo image, in either a dark or a light drawable
 * variant. The nested holder is the only way to build one for a list: it creates the cell, picks
 * the variant once, and keeps a typed reference to the cell.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;

/**
 * Cell with the layout R.layout.powered_by_google_cell.
 */
public class PoweredByGoogleCell extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = PoweredByGoogleCell.class.getSimpleName();
	
	private ImageView logoImage;
	
	public PoweredByGoogleCell(Context context) {
		super(context);
		inflate(context, R.layout.powered_by_google_cell, this);
		this.logoImage = findViewById(R.id.poweredByGoogleIV);
	}
	
	/**
	 * The dark flag picks img_powered_by_google_dark and false picks the light variant. It can be
	 * called again to switch an existing cell.
	 */
	public void setImageForTheme(boolean dark) {
		if (dark) {
			logoImage.setImageResource(R.drawable.img_powered_by_google_dark);
		} else {
			logoImage.setImageResource(R.drawable.img_powered_by_google_light);
		}
	}
	
	/**
	 * The constructor is private, so holders come only from create(), which guarantees the item
	 * view is a PoweredByGoogleCell and makes the cast below safe.
	 */
	public static class PoweredByGoogleCellHolder extends RecyclerView.ViewHolder {
		
		private PoweredByGoogleCell cell;
		
		private PoweredByGoogleCellHolder(View itemView) {
			super(itemView);
			this.cell = (PoweredByGoogleCell)itemView;
		}
		
		/**
		 * The theme is applied once here. A holder that is recycled keeps this variant unless
		 * setImageForTheme is called on its cell again.
		 */
		public static PoweredByGoogleCellHolder create(Context context, boolean dark) {
			PoweredByGoogleCellHolder holder = new PoweredByGoogleCellHolder(new PoweredByGoogleCell(context));
			holder.cell.setImageForTheme(dark);
			return holder;
		}
		
	}
	
}
