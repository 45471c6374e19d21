/*
 * Builds a help cell offering a call to the restaurant and a call to support; each choice is
 * reported to an ActionListener rather than dialled here. Both constructors share setupViews. Only
 * the code-built constructor sets full-width params, and the nested RecyclerView ViewHolder uses
 * that one. Click handlers exist only after setOrderHistoryDetail runs. It re-attaches both
 * handlers on every call, so a recycled cell reports the latest listener and number.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderDetails;
import com.galtadex.util.DeviceInfo;

public class OrderHistoryDetailHelp2Cell extends LinearLayout
{
	private static final String TAG = OrderHistoryDetailHelp2Cell.class.getSimpleName();
	
	private CellHeaderView headerView; 
	
	private TextView restaurantCallView, galtaDexCallView;
	
	
	public OrderHistoryDetailHelp2Cell(Context context)
	{
		super(context);
		this.inflate(context, R.layout.order_history_detail_help_2_cell, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		this.setupViews();
	}
	
	public OrderHistoryDetailHelp2Cell(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.inflate(context, R.layout.order_history_detail_help_2_cell, this);
		
		this.setupViews();
	}

	
	/**
	 * Applies the header text, a top margin of 20 dp converted to pixels, and the styling of both
	 * call rows. Because it runs once from either constructor, these hold however the cell was
	 * created.
	 */
	private void setupViews()
	{
		this.headerView = this.findViewById(R.id.headerView);
		
		this.restaurantCallView = this.findViewById(R.id.callRestaurantBTN);
		this.galtaDexCallView = this.findViewById(R.id.callGaltaDexBTN);
		
		this.headerView.setHeader("Need help? Missed anything?");
		this.headerView.setMarginTop(DeviceInfo.dpToPx(20));
		
		AppStyles.applyRegularTypeface(this.restaurantCallView);
		this.restaurantCallView.setTextColor(AppStyles.COLOR_GREY_DARK);
		this.restaurantCallView.setBackgroundDrawable(AppStyles.getClickableBackground());
		
		AppStyles.applyRegularTypeface(this.galtaDexCallView);
		this.galtaDexCallView.setTextColor(AppStyles.COLOR_GREY_DARK);
		this.galtaDexCallView.setBackgroundDrawable(AppStyles.getClickableBackground());
	}

	
	/**
	 * The restaurant row is shown only when the order has a phone number with at least one
	 * non-whitespace character. The number is trimmed before it is handed on, so " 123 " reaches
	 * onCallRestaurant as "123".
	 */
	public void setOrderHistoryDetail(OrderDetails orderDetails, final ActionListener listener)
	{
		try
		{
			String restaurantPhoneNumber = "";
			if (orderDetails!=null && orderDetails.getPhoneNumber()!=null)
			{
				restaurantPhoneNumber = orderDetails.getPhoneNumber().trim();
			}
			
			// restaurant phone
			if (restaurantPhoneNumber!=null && restaurantPhoneNumber.trim().length()>0)
			{
				this.restaurantCallView.setVisibility(View.VISIBLE);
				
				final String phoneNumber = restaurantPhoneNumber.trim();
				this.restaurantCallView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						if (listener!=null)
						{
							listener.onCallRestaurant(phoneNumber);
						}
					}
				});
			}else{
				this.restaurantCallView.setVisibility(View.GONE);
				// The handler is removed together with hiding, so no earlier order's number stays
				// attached to the row.
				this.restaurantCallView.setOnClickListener(null);
			}
			
			
			// support phone
			final String bmPhoneNumber = "5555550100";
			// The support number is a fixed constant that does not depend on the order, and this
			// method never changes the support row's visibility.
			this.galtaDexCallView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					if (listener!=null)
					{
						listener.onCallSupport(bmPhoneNumber);
					}
				}
			});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public interface ActionListener
	{
		public void onCallRestaurant(String phoneNumber);
		public void onCallSupport(String phoneNumber);
	}
	
	
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		private OrderHistoryDetailHelp2Cell cell;
		
		private ViewHolder(View view)
		{
			super(view);
			this.cell = (OrderHistoryDetailHelp2Cell) view;
		}
		
		
		/**
		 * Holders are created only through this factory, which builds the cell in code. Each bind
		 * then passes both the order and the listener again.
		 */
		public static ViewHolder create(Context context)
		{
			return new ViewHolder(new OrderHistoryDetailHelp2Cell(context));
		}
		
		
		public void bind(OrderDetails orderDetails, ActionListener listener)
		{
			this.cell.setOrderHistoryDetail(orderDetails, listener);
		}
	}
	
	
}
