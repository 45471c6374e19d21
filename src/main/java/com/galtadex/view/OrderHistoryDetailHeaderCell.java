/*
 * Shows a past order's restaurant name with view-menu and order-again buttons, and reports clicks
 * through a Listener. Each handler reads the listener field at click time, so the listener can be
 * set before or after the data. setOrderHistoryDetail colours the order-again button by the
 * order's reorder flag and re-attaches its handler on every call. That button therefore does
 * nothing until the first call with non-null details.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderDetails;

public class OrderHistoryDetailHeaderCell extends LinearLayout
{
	private static final String TAG = OrderHistoryDetailHeaderCell.class.getSimpleName();
	
	
	private ViewGroup rootView;
	
	private TextView restaurantNameView;
	
	private BMButton viewMenuButton, orderAgainButton;
	
	private Listener listener;
	
	
	public OrderHistoryDetailHeaderCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.inflate(context, R.layout.order_history_detail_header_cell, this);
		this.rootView = this.findViewById(R.id.rootVG);
		
		this.restaurantNameView = this.findViewById(R.id.restaurantNameTV);
		
		this.viewMenuButton = this.findViewById(R.id.viewMenuBTN);
		this.orderAgainButton = this.findViewById(R.id.orderAgainBTN);
		
		this.rootView.setBackgroundColor(Color.WHITE);
		
		AppStyles.applyMediumTypeface(this.restaurantNameView);
		this.restaurantNameView.setTextColor(AppStyles.COLOR_GREY_DARK);
		
		// The view-menu handler is attached once here and does not depend on any order data.
		this.viewMenuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (listener!=null)
				{
					listener.onViewMenuClick();
				}
			}
		});
	}
	
	
	public void setOrderHistoryDetailHeaderCellListener(Listener listener)
	{
		this.listener = listener;
	}
	
	
	/**
	 * A null orderDetails leaves the previous name and button state untouched, and a null order
	 * history skips only the name. Any exception while binding is printed and swallowed, which can
	 * leave the views partly updated.
	 */
	public void setOrderHistoryDetail(OrderDetails orderDetails)
	{
		try
		{
			if (orderDetails!=null)
			{
				if ( orderDetails.getOrderHistory()!=null )
				{
					String restaurantName  = orderDetails.getOrderHistory().getBusinessName();
					this.restaurantNameView.setText( restaurantName!=null? restaurantName.trim(): "" );
				}
				
				final boolean canReOrder = orderDetails.isCanReOrder();
				if (canReOrder==true)
				{
					this.orderAgainButton.setPositive();
				}else{
					this.orderAgainButton.setInactive();
				}
				// The handler captures canReOrder from this call. A grey button therefore still
				// receives clicks, but it reports onOrderAgainDisabledClick instead of
				// onOrderAgainClick.
				this.orderAgainButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (listener!= null)
						{
							if (canReOrder==true) 
							{
								listener.onOrderAgainClick();
							}else{
								listener.onOrderAgainDisabledClick();
							}
						}
					}
				});
			}			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public interface Listener
	{
		public void onViewMenuClick();
		public void onOrderAgainClick();
		public void onOrderAgainDisabledClick();
	}

}
