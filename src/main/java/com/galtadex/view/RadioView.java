/*
 * Supplies radio-style checked and unchecked drawables to SwitchRadioView through its two icon
 * hooks.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galtadex.R;

public class RadioView extends SwitchRadioView {
	
	public RadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getUncheckedIconRes() {
		return R.drawable.ic_radio_unchecked;
	}
	
	@Override
	protected int getCheckedIconRes() {
		return R.drawable.ic_radio_checked;
	}

}
