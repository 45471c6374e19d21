/*
 * Renders one selectable payment-method row in a card, with an icon, a name and a notice for
 * credit card types that are not accepted. The nested ViewHolder creates the cell, attaches one
 * click handler to the card, and keeps the bound PaymentMethodOption. That way the single handler
 * always reports whichever option is currently bound. setPaymentMethodRow redoes all styling on
 * every bind, so nothing from a previous row carries over.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.PaymentMethodOption;
import com.galtadex.util.DrawableTinter;

public class PaymentMethodCell extends LinearLayout
{
	private static final String TAG = PaymentMethodCell.class.getSimpleName();
	
	
	private BMCardView cardView;
	
	private ImageView iconView;
	
	private TextView nameView, notAcceptedView;
	
	
	public PaymentMethodCell(Context context) 
	{
		super(context);
		this.inflate(context, R.layout.payment_method_cell, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		this.cardView = this.findViewById(R.id.cardView);
		this.iconView = this.findViewById(R.id.iconIV);
		this.nameView = this.findViewById(R.id.nameTV);
		this.notAcceptedView = this.findViewById(R.id.notAcceptedCreditCardTypeTV);
		
		AppStyles.applyRegularTypeface(this.nameView);
		AppStyles.applyMediumTypeface(this.notAcceptedView);
		this.notAcceptedView.setTextColor(AppStyles.COLOR_RUST);
	}
	
	
	/**
	 * Only a credit card option whose type is not accepted is greyed out with the notice shown;
	 * every other option, including other method kinds, gets dark grey text and a hidden notice.
	 * When shouldTintIcon is false, the drawable keeps its own colours in both states.
	 */
	public void setPaymentMethodRow(PaymentMethodOption methodRow)
	{
		try
		{
			// A null option throws here, and the exception is printed, leaving the previous row's
			// content on screen.
			Drawable icon = this.getResources().getDrawable(methodRow.getIconDrawableID());
			if (methodRow.getMethod()==PaymentMethodOption.PaymentMethod.CREDIT_CARD && 
					methodRow.isCreditCardTypeAccepted()==false)
			{
				this.notAcceptedView.setVisibility(View.VISIBLE);
				this.nameView.setTextColor( AppStyles.COLOR_LIGHT_GREY );
				if (methodRow.shouldTintIcon()==true)
				{
					icon = DrawableTinter.tint2(icon, AppStyles.COLOR_LIGHT_GREY);
				}
				
			}else{
				this.notAcceptedView.setVisibility(View.GONE);
				this.nameView.setTextColor( AppStyles.COLOR_GREY_DARK );
				if (methodRow.shouldTintIcon()==true)
				{
					icon = DrawableTinter.tint2(icon, AppStyles.COLOR_GREY_DARK);
				}
				
			}
			
			this.iconView.setImageDrawable( icon );
			this.nameView.setText( methodRow.getPaymentName() );
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public interface Listener
	{
		public void onMethodSelected(PaymentMethodOption methodRow);
	}
	
	
	
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		
		
		private PaymentMethodCell cell;
		
		private PaymentMethodOption paymentMethod;
		
		
		private ViewHolder(View view)
		{
			super(view);
			this.cell = (PaymentMethodCell) view;
		}
		
		
		public static ViewHolder create(Context context, final Listener listener)
		{
			final ViewHolder holder = new ViewHolder(new PaymentMethodCell(context));
			
			// The card view, not the whole cell, is the click target.
			holder.cell.cardView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// paymentMethod is null until the first bind, so clicks before then are
					// dropped.
					if (listener!=null && holder.paymentMethod!=null)
					{
						listener.onMethodSelected(holder.paymentMethod);
					}
				}
			});
			return holder;
		}
		
		
		/**
		 * The option is stored before styling, so the click handler sees it even if styling
		 * throws.
		 */
		public void bind(PaymentMethodOption paymentMethod)
		{
			this.paymentMethod = paymentMethod;
			this.cell.setPaymentMethodRow(paymentMethod);
		}
		
	}
	
	
	
}
