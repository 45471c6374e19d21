/*
 * Lets the user pick when an order is wanted: ASAP, or a later day from a list built from
 * RequestTimeSlots. showTimes styles both buttons, filters the slot days, fills the list and
 * attaches every click handler, so nothing reacts to clicks before it runs. An ASAP click reports
 * whether ASAP is available, the later button only reveals the day list, and a list row reports
 * the chosen ServiceDay.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.adapter.SimpleCheckableAdapter;
import com.galtadex.core.AppStyles;
import com.galtadex.model.RequestTimeSlots;
import com.galtadex.model.ServiceDay;

import java.util.ArrayList;

public class OrderRequestTimeDialogView extends LinearLayout
{
	private static final String TAG = OrderRequestTimeDialogView.class.getSimpleName();
	
	private TextView asapButton, laterButton;
	
	private ListView dateListView;
	
	
	public OrderRequestTimeDialogView(Context context) {
		super(context);
		this.inflate(context, R.layout.order_request_time_dialog_view, this);
		
		this.asapButton = this.findViewById(R.id.asapBTN);
		this.laterButton = this.findViewById(R.id.laterBTN);
		this.dateListView = this.findViewById(R.id.orderRequestDateLV);
	}
	
	
	/**
	 * If timeSlots is null, the first line throws, the exception is printed, and no handlers are
	 * attached. Each handler has its own try block, so a failure inside a click is printed and
	 * never leaves the view.
	 */
	public void showTimes(final RequestTimeSlots timeSlots, final Listener listener)
	{
		try
		{
			final ArrayList<ServiceDay> filteredTimes = ServiceDay.filterWithHours(timeSlots.getOrderDateTimeList());
			final boolean asapAvailable = timeSlots.isAsapAvailable();
			
			// The later button is always styled as enabled. The ASAP button turns grey when ASAP
			// is unavailable but still takes clicks, so it can report onAsapUnavailable.
			styleButton(this.asapButton, asapAvailable);
			styleButton(this.laterButton, true);
			
			// When ASAP is available, the day list starts hidden until the later button is
			// pressed; when it is not, the list is shown at once.
			this.dateListView.setVisibility(asapAvailable? LinearLayout.GONE: LinearLayout.VISIBLE);
			
			this.asapButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					try
					{
						// When asapAvailable is true the handler reports onAsapSelected, and
						// otherwise onAsapUnavailable.
						if (asapAvailable)
						{
							listener.onAsapSelected();
						}else{
							listener.onAsapUnavailable();
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			this.laterButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					try
					{
						dateListView.setVisibility( LinearLayout.VISIBLE );
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			// Options are built from filteredTimes, and the item handler indexes that same list by
			// row position. Adapter rows and filteredTimes must therefore keep the same order and
			// length; row 2 maps to filteredTimes.get(2).
			final SimpleCheckableAdapter adapter = new SimpleCheckableAdapter(this.getContext(), 
					ServiceDay.toDayOptions( filteredTimes, -1 ));
			this.dateListView.setAdapter(adapter);
			this.dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try
					{
						final ServiceDay selectedDay = filteredTimes.get(position);
						listener.onTimeSelected(selectedDay);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Green text marks an enabled button and the alternate grey a disabled one. The click
	 * background and typeface are the same either way.
	 */
	private static void styleButton(TextView button, boolean isEnabled)
	{
		try
		{
			button.setTextColor( isEnabled? AppStyles.COLOR_GREEN: AppStyles.COLOR_GREY_ALT);
			button.setBackground( AppStyles.getClickableBackground() );
			AppStyles.applyRegularTypeface(button);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public interface Listener
	{
		public void onAsapUnavailable();
		public void onTimeSelected(ServiceDay day);
		public void onAsapSelected();
	}
	
	
}
