/*
 * Presents the delivery and pickup choices of an order-type dialog. setState stores the Listener
 * and configures both buttons: pickup is always enabled, while delivery is either green with a
 * normal handler or grey with a handler that reports onDeliveryClosedClick. In the grey case the
 * closed message is also shown. The three handlers are fields created with the instance and read
 * the listener at click time, so clicks before setState are ignored.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class OrderTypeDialogView extends LinearLayout
{
	private static final String TAG = OrderTypeDialogView.class.getSimpleName();
	
	private OrderTypeDialogButton deliveryButton, pickupButton;
	
	private TextView closedMessageView;
	
	private Listener listener;
	
	
	public OrderTypeDialogView(Context context) 
	{
		super(context);
		
		this.inflate(context, R.layout.order_type_dialog_view, this);
		
		this.deliveryButton = this.findViewById(R.id.deliveryBTN);
		this.pickupButton = this.findViewById(R.id.pickupBTN);
		
		this.closedMessageView = this.findViewById(R.id.deliveryClosedMessageTV);
		AppStyles.applyMediumTypeface(this.closedMessageView);
		this.closedMessageView.setTextColor(AppStyles.COLOR_RUST);
	}
	
	
	public void setState(boolean deliveryEnabled, String deliveryErrorMessage, Listener dialogListener)
	{
		try
		{
			this.listener = dialogListener;
			
			// The choice of handler here is what separates the two delivery outcomes, since the
			// button stays clickable in both.
			final OnClickListener deliveryListener = deliveryEnabled? deliveryClickListener: deliveryClosedClickListener;
			
			this.deliveryButton.setContent("Delivery", R.drawable.ic_order_type_delivery, deliveryEnabled, deliveryListener);
			this.pickupButton.setContent("Pickup", R.drawable.ic_order_type_pickup, true, pickupClickListener);
			
			// The message is cleared when delivery is open. When delivery is closed,
			// deliveryErrorMessage is shown exactly as given.
			if (deliveryEnabled==true)
			{
				this.closedMessageView.setVisibility( View.GONE );
				this.closedMessageView.setText("");
			}else{
				this.closedMessageView.setVisibility( View.VISIBLE );
				this.closedMessageView.setText( deliveryErrorMessage );
			}
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private OnClickListener deliveryClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (listener!=null)
			{
				listener.onDeliveryClick();
			}
		}
	};
	
	private OnClickListener deliveryClosedClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (listener!=null)
			{
				listener.onDeliveryClosedClick();
			}
		}
	};
	
	private OnClickListener pickupClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (listener!=null)
			{
				listener.onPickupClick();
			}
		}
	};
	
	
	public interface Listener
	{
		public void onDeliveryClick();
		public void onDeliveryClosedClick();
		public void onPickupClick();
	}
	
}
