/*
 * Renders one navigation drawer row with a tinted icon and a title. When the bound TabItem is
 * marked selected, the row gets a grey background and a ", selected" content description.
 * DrawerCellHolder creates the cell and installs one click listener at creation. Each bind swaps
 * in the current TabItem, so the listener always reports whichever item was bound last.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.TabItem;
import com.galtadex.util.DrawableTinter;

public class HomeDrawerCell extends LinearLayout {

	private static final String TAG = HomeDrawerCell.class.getSimpleName();

	private ViewGroup rootView;
	private ImageView iconView;
	private TextView titleView;

	public interface OnDrawerItemClickListener {

		void onItemClick(TabItem item);
	}

	public HomeDrawerCell(Context context) {
		super(context);
		
		// Inflates into this layout itself, so the views looked up below are children of this
		// cell.
		inflate(context, R.layout.home_drawer_cell, this);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		rootView = findViewById(R.id.rootVG);

		iconView = findViewById(R.id.iconIV);

		titleView = findViewById(R.id.titleTV);
		AppStyles.applyRegularTypeface(titleView);
		titleView.setTextColor(AppStyles.COLOR_GREY_DARK);

	}

	public void setDrawerItem(TabItem item) {
							
		// A null item leaves whatever the recycled cell showed before.
		if (item != null) {
			try {
				// The value from getPosition() is passed as a drawable resource id. Any failure
				// loading or tinting it is caught, so the title and background below are still
				// applied.
				iconView.setImageDrawable(DrawableTinter.tint2(getContext().getResources().getDrawable(item.getPosition()), AppStyles.COLOR_GREY_DARK));
			} catch (Exception e) {
				e.printStackTrace();
			}

			String itemTitle = item.getTitle() != null ? item.getTitle() : "";
			titleView.setText(itemTitle);
			// Selected rows get a flat light grey and an extra spoken ", selected". Other rows get
			// the shared pressable background.
			if (item.isSelected()) {
				rootView.setBackgroundColor(Color.parseColor("#EEEEEE"));
				rootView.setContentDescription(itemTitle + ", selected");
			}
			else {
				rootView.setBackground(AppStyles.getClickableBackground());
				rootView.setContentDescription(itemTitle);
			}
		}
	}
	
	public static class DrawerCellHolder extends RecyclerView.ViewHolder {

		private TabItem item;

		private HomeDrawerCell cell;

		private DrawerCellHolder(View itemView) {
			super(itemView);
			cell = (HomeDrawerCell) itemView;
		}

		public static DrawerCellHolder create(Context context, OnDrawerItemClickListener listener) {

			final DrawerCellHolder holder = new DrawerCellHolder(new HomeDrawerCell(context));

			holder.cell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// holder.item is read at click time, so it is null if the row is clicked
					// before the first bind.
					if (holder.cell != null && listener != null) {
						listener.onItemClick(holder.item);
					}
				}
			});
			return holder;
		}

		/**
		 * Stores the item for the click listener first, then redraws the cell from it.
		 */
		public void bind(TabItem item) {

			this.item = item;

			cell.setDrawerItem(item);
		}
	}

}
