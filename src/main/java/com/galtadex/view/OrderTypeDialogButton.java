/*
 * Draws one option of the order-type dialog as an icon and a title, with the icon tinted to the
 * title colour. setContent sets text, colour, icon and click handler together. The enabled flag
 * only chooses green or grey: the given listener is attached to the root either way, so a grey
 * option still receives clicks.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;

public class OrderTypeDialogButton extends LinearLayout
{
	private static final String TAG = OrderTypeDialogButton.class.getSimpleName();
		
	private ViewGroup rootView;
	
	private ImageView iconView;
	
	private TextView titleView;
	
	
	public OrderTypeDialogButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.inflate(context, R.layout.order_type_dialog_button, this);
		this.rootView = this.findViewById(R.id.rootVG);
		
		this.iconView = this.findViewById(R.id.imageIV);
		this.titleView = this.findViewById(R.id.titleTV);
		
		this.rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
		AppStyles.applyRegularTypeface(this.titleView);
	}
	
	
	public void setContent(String title, int iconDrawableID, boolean isEnabled, OnClickListener listener)
	{
		try
		{
			final int titleColor = isEnabled?AppStyles.COLOR_GREEN: AppStyles.COLOR_GREY_ALT;
			
			// A null title is shown as empty text. An invalid drawable id throws, is printed, and
			// leaves the views partly set.
			this.titleView.setText(title!=null?title: "" );
			this.titleView.setTextColor(titleColor);
			this.iconView.setImageDrawable( DrawableTinter.tint2(this.getContext().getResources().getDrawable(iconDrawableID), titleColor) );
			this.rootView.setOnClickListener(listener);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
