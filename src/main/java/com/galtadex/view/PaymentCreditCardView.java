/*
 * Shows the saved credit card under a header, with a tappable area that reports onCardClick and a
 * delete button that reports onDeleteClick. Both handlers are attached in the constructor and read
 * the listener field on each click. The listener can therefore be set later, and clicks before
 * that are ignored. setCreditCard switches the text between the masked number and a placeholder.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.PaymentCardForm;
import com.galtadex.util.CardTypes;

public class PaymentCreditCardView extends LinearLayout
{
	private static final String TAG = PaymentCreditCardView.class.getSimpleName();
	
	
	private ViewGroup backgroundView;
	
	private CellHeaderView headerView;
	
	private TextView descriptionView;
	
	private DeleteButton deleteButton;
	
	private Listener listener;
	
	
	public PaymentCreditCardView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.inflate(context, R.layout.payment_credit_card_view, this);
		
		this.backgroundView = this.findViewById(R.id.bgVG);
		this.headerView = this.findViewById(R.id.headerView);
		this.descriptionView = this.findViewById(R.id.ccDescriptionTV);
		this.deleteButton = this.findViewById(R.id.deleteBTN);
		
		this.backgroundView.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
		this.headerView.setHeader("Credit Card details");
		
		AppStyles.applyRegularTypeface(this.descriptionView);
		
		this.backgroundView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onCardClick();
				}
			}
		});
		
		this.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onDeleteClick();
				}
			}
		});
	}
	
	
	/**
	 * A null form and an empty form are treated the same: grey placeholder text and a hidden
	 * delete button, so delete appears only when a card is present. For a card, the number passes
	 * through CardTypes.maskCardNumber before display. The area stays clickable in both states, so
	 * the placeholder itself can be tapped.
	 */
	public void setCreditCard(PaymentCardForm cardForm)
	{
		if (cardForm!=null && cardForm.isEmpty()==false)
		{
			this.descriptionView.setTextColor(AppStyles.COLOR_GREY_DARK);
			this.descriptionView.setText(CardTypes.maskCardNumber( cardForm.getNumber() ));
			this.deleteButton.setVisibility( View.VISIBLE );
		}else{
			this.descriptionView.setTextColor(AppStyles.COLOR_GREY_ALT);
			this.descriptionView.setText("(Tap here to set a Credit Card)");
			this.deleteButton.setVisibility( View.GONE );
		}
	}
	
	public void setOnCreditCardClickListener(Listener listener)
	{
		this.listener = listener;
	}
	
	
	public interface Listener
	{
		public void onCardClick();
		public void onDeleteClick();
	}
	
}
