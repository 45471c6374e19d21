package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;

public class RadioView extends SwitchRadioView {
	
	public RadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getUncheckedIconRes() {
		// Only the unchecked and checked icons differ from the base class.
		return 2131165505;
	}
	
	@Override
	protected int getCheckedIconRes() {
		return 2131165504;
	}

}
