/*
 * Inflates the order time layout, labels its header and pickers, and routes each click to one
 * method of an OrderTimeListener set through setOrderTimeHandler. The owner pushes state back in:
 * setOrderDetails fills the day and time pickers, and setAsapState, showAsap and showLater control
 * which parts are visible. A handler may be set at any time, because every listener checks for one
 * when clicked.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.model.OrderPayment;
import com.galtadex.util.DateUtils;

/**
 * Order time section. It forwards ASAP, later, day and time clicks to the handler and shows the
 * values it is given; it holds no selection state of its own.
 */
public class OrderDetailOrderTimeView extends LinearLayout{
	private static final String LOG_TAG = OrderDetailOrderTimeView.class.getSimpleName();

	private CellHeaderView headerView;
	private ASAPLaterView asapLaterView;
	private LinearLayout pickersLayout;
	private BMDropDownPicker dayPicker;
	private BMDropDownPicker timePicker;
	private OrderTimeListener timeHandler;

	public OrderDetailOrderTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.order_detail_order_time_view, this);

		headerView = findViewById(R.id.headerView);
		asapLaterView = findViewById(R.id.asapLaterView);
		pickersLayout = findViewById(R.id.pickersLayout);

		BMDropDownPickerWithHeader dayPickerWithHeader =
				findViewById(R.id.dayPicker);
		BMDropDownPickerWithHeader timePickerWithHeader =
				findViewById(R.id.timePicker);

		dayPicker = dayPickerWithHeader.getDropDownPicker();
		timePicker = timePickerWithHeader.getDropDownPicker();

		headerView.setHeader("Order time");

		// The listener fields are initialized before this constructor body runs, so they are
		// already non-null when attached here.
		asapLaterView.setOnASAPLaterClickListener(asapLaterListener);

		dayPickerWithHeader.setHeader("Day");
		dayPicker.setOnClickListener(dayPickerClickListener);

		timePickerWithHeader.setHeader("Time");
		timePicker.setOnClickListener(timePickerClickListener);
	}

	public void setOrderTimeHandler(OrderTimeListener orderTimeHandler) {
		this.timeHandler = orderTimeHandler;
	}

	/** Shows the request day and time in the two pickers; blank when none is chosen. */
	public void setOrderDetails(OrderPayment orderDetails) {
		dayPicker.setValue(orderDetails.getRequestDay() != null ? orderDetails.getRequestDay().getDayName() : "");
		// A negative request hour counts as no time, so -1 shows an empty time picker. Hours of 0
		// and above are formatted.
		timePicker.setValue(orderDetails.getRequestHour() >= 0 ? DateUtils.formatTimeInt(orderDetails.getRequestHour()) : "");
	}

	/** The ASAP / Later choice shows only while ASAP is available; the pickers only for Later. */
	public void setAsapState(boolean asapAvailable, boolean asap) {
		// The two flags act independently. With asapAvailable false and asap false, the choice row
		// is hidden and the pickers are shown.
		asapLaterView.setVisibility(asapAvailable ? VISIBLE : GONE);
		pickersLayout.setVisibility(asap ? GONE : VISIBLE);
	}

	/**
	 * showAsap and showLater change only the pickers and leave the ASAP / Later row as
	 * setAsapState set it.
	 */
	public void showAsap() {
		pickersLayout.setVisibility(GONE);
	}

	public void showLater() {
		pickersLayout.setVisibility(VISIBLE);
	}

	/**
	 * Each click is forwarded only when a handler is set, so clicks before setOrderTimeHandler are
	 * dropped.
	 */
	private ASAPLaterView.ASAPLaterListener asapLaterListener =
			new ASAPLaterView.ASAPLaterListener() {
		@Override
		public void onAsapSelected() {
			if(timeHandler != null) {
				timeHandler.onAsapSelected();
			}
		}

		@Override
		public void onLaterSelected() {
			if(timeHandler != null) {
				timeHandler.onLaterSelected();
			}
		}
	};

	private OnClickListener dayPickerClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(timeHandler != null) {
				timeHandler.onDayClicked();
			}
		}
	};

	private OnClickListener timePickerClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(timeHandler != null) {
				timeHandler.onTimeClicked();
			}
		}
	};

	public interface OrderTimeListener {
		void onAsapSelected();
		void onLaterSelected();
		void onDayClicked();
		void onTimeClicked();
	}
}
