/*
 * Draws a static, non-editable search field: a pressable card background with a grey hint text,
 * styled once in the constructor. It holds no input and sets no click handling of its own.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class HomeFakeSearchBox extends RelativeLayout {
	
	private static final String TAG = HomeFakeSearchBox.class.getSimpleName();
	
	private ViewGroup rootView;
	private TextView hintView;

	public HomeFakeSearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.home_fake_search_box, this);
		
		rootView = findViewById(R.id.rootVG);
		hintView = findViewById(R.id.searchHintTV);
		
		// The drawable's pressed state shows only once this view is made clickable by a listener
		// set on it.
		rootView.setBackgroundDrawable(AppStyles.createPressableCardBackground());
		
		AppStyles.applyRegularTypeface(hintView);
		hintView.setTextColor(AppStyles.COLOR_GREY_ALT);
	}
	
	

}
