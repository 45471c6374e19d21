/*
 * Shows a tip section with a header, five tip buttons and a notice text styled in rust. Each
 * button forwards its click to the matching Listener method. The handlers are attached once in the
 * constructor and read the listener field on each click, so the listener may be set later and
 * clicks before that do nothing. The view only clears button highlighting, through reset.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class PaymentTipButtonsView extends LinearLayout
{
	private static final String TAG = PaymentTipButtonsView.class.getSimpleName();
	
	
	private CellHeaderView headerView;
	
	private LinearLayout buttonsLayout;
	
	private TipButton tipWithCashButton, tip10Button, tip15Button, tip20Button, customTipButton;
	
	private TextView noTipsView;
	
	private Listener listener;
	
	
	public PaymentTipButtonsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.inflate(context, R.layout.payment_tip_buttons_view, this);
		
		this.headerView = this.findViewById(R.id.headerView);
		this.buttonsLayout = this.findViewById(R.id.buttonsLayout);
		
		this.tipWithCashButton = this.findViewById(R.id.tipWithCashBTN);
		this.tip10Button = this.findViewById(R.id.tip10BTN);
		this.tip15Button = this.findViewById(R.id.tip15BTN);
		this.tip20Button = this.findViewById(R.id.tip20BTN);
		this.customTipButton = this.findViewById(R.id.customTipBTN);
		
		this.noTipsView = this.findViewById(R.id.noTipsOnlineTV);
		
		this.headerView.setHeader("Tip");
		
		AppStyles.applyRegularTypeface(this.noTipsView);
		this.noTipsView.setTextColor(AppStyles.COLOR_RUST);
		
		this.tipWithCashButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onTipWithCashClick();
				}
			}
		});
		
		this.tip10Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onTip10Click();
				}
			}
		});
		
		this.tip15Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onTip15Click();
				}
			}
		});
		
		this.tip20Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onTip20Click();
				}
			}
		});
		
		this.customTipButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onCustomTipClick();
				}
			}
		});
	}
	
	
	/** Clears the highlight of every tip button. */
	public void reset()
	{
		// This class never marks a button selected; it only clears all five, so any highlight
		// comes from code outside it.
		this.tipWithCashButton.setSelected(false);
		this.tip10Button.setSelected(false);
		this.tip15Button.setSelected(false);
		this.tip20Button.setSelected(false);
		this.customTipButton.setSelected(false);
	}
	
	
	/**
	 * Replaces any earlier listener; passing null makes all five buttons ignore clicks.
	 */
	public void setTipButtonClickListener(Listener listener)
	{
		this.listener = listener;
	}
	
	
	/**
	 * There is one callback per button and no amount is passed, so the receiver decides what each
	 * fixed choice means.
	 */
	public interface Listener
	{
		public void onTipWithCashClick();
		public void onTip10Click();
		public void onTip15Click();
		public void onTip20Click();
		public void onCustomTipClick();
	}
	
	

}
