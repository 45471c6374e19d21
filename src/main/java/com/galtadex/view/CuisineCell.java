/*
 * Shows a cuisine title in a single row styled by AppStyles, with a clickable background on the
 * root view group. setTitle turns null into an empty string before setting the text.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * This view displays a cuisine.
 */
public class CuisineCell extends LinearLayout {

	private ViewGroup rootView;

	private TextView titleTextView;

	public CuisineCell(Context context) {
		super(context);
		this.inflate(context, R.layout.cuisine_cell, this);

		this.rootView = this.findViewById(R.id.rootVG);
		this.titleTextView = this.findViewById(R.id.titleTV);

		AppStyles.applyRegularTypeface(this.titleTextView);
		this.titleTextView.setTextColor(AppStyles.COLOR_GREY_DARK);

		this.rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
	}

	public void setTitle(String title) {
		this.titleTextView.setText(title == null ? "" : title);
	}

}
