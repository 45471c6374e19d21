/*
 * Shows an order's feedback row. When feedback exists it shows the submitted rating with an
 * optional quoted note; otherwise it may show a rate button. The nested ViewHolder builds the cell
 * in code and attaches the rate button's click handler once, in create. Each later bind goes
 * through bindFeedback, which only changes visibility and content. A cell constructed directly has
 * no click handler on its rate button.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderDetails;

public class OrderHistoryDetailFeedbackCell extends LinearLayout
{
	private static final String TAG = OrderHistoryDetailFeedbackCell.class.getSimpleName();
	
	private BMButton rateButton;
	
	private LinearLayout existingFeedbackLayout;
	
	private CellHeaderView headerView;
	
	private RatingView ratingView;
	
	private TextView noteView;
	
	
	public OrderHistoryDetailFeedbackCell(Context context)
	{
		super(context);
		inflate(context, R.layout.order_history_detail_feedback_cell, this);
		// The cell is built in code rather than inflated into a parent, so it sets its own params
		// to span the row width and wrap its content height.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		this.rateButton = this.findViewById(R.id.rateBTN);
		
		this.existingFeedbackLayout = this.findViewById(R.id.existingFeedbackLL);
		
		this.headerView = this.findViewById(R.id.existingFeedbackHeader);
		this.ratingView = this.findViewById(R.id.ratingView);
		this.noteView = this.findViewById(R.id.noteTV);
		
		this.headerView.setHeader("Your Order Rating");
		AppStyles.applyRegularTypeface(this.noteView);
		this.noteView.setTextColor(AppStyles.COLOR_GREY_MID);
		
		this.rateButton.setSecondaryButtonMode();
	}
	
	
	/**
	 * Existing feedback takes precedence over canRate: with non-null ratingInfo the rate button is
	 * hidden even when canRate is true. With no feedback, the button shows only when canRate is
	 * true.
	 */
	public void bindFeedback(final OrderDetails.FeedbackInfo ratingInfo, boolean canRate)
	{
		if (ratingInfo!=null)
		{
			this.existingFeedbackLayout.setVisibility(View.VISIBLE);
			this.rateButton.setVisibility(View.GONE);
			
			this.ratingView.setRating(ratingInfo.getServiceRating());
			// A note of only whitespace counts as empty. Otherwise the trimmed note is wrapped in
			// double quotes, so "  Great  " is shown as "Great" inside quotes.
			if (ratingInfo.getNote()!=null && ratingInfo.getNote().trim().length()>0)
			{
				this.noteView.setVisibility(View.VISIBLE);
				this.noteView.setText("\""+ratingInfo.getNote().trim()+"\"");
			}else{
				this.noteView.setVisibility(View.GONE);
				this.noteView.setText("");
			}
		}else{
			this.existingFeedbackLayout.setVisibility(View.GONE);
			if (canRate==true)
			{
				this.rateButton.setVisibility(View.VISIBLE);
			}else{
				this.rateButton.setVisibility(View.GONE);
			}
		}
	}
	
	
	public interface RateListener
	{
		public void onRateClick();
	}
	
	
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		private OrderHistoryDetailFeedbackCell cell;
		
		private ViewHolder(View view)
		{
			super(view);
			this.cell = (OrderHistoryDetailFeedbackCell) view;
		}
		
		
		/**
		 * The listener may be null, in which case rate clicks are ignored.
		 */
		public static ViewHolder create(Context context, final RateListener listener)
		{
			final ViewHolder holder = new ViewHolder(new OrderHistoryDetailFeedbackCell(context));
			holder.cell.rateButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					if (listener!=null)
					{
						listener.onRateClick();
					}
				}
			});
			return holder;
		}
		
		
		public void bind(OrderDetails.FeedbackInfo ratingInfo, boolean canRate)
		{
			this.cell.bindFeedback(ratingInfo, canRate);
		}
	}
	
	
}
