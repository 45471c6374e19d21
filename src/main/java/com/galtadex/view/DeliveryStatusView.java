/*
 * A card that shows an order's delivery status message, colours it by a numeric status, and shows
 * a tracking button only when a tracking URL exists. Both constructors inflate the layout and then
 * run initViews, which must finish before showDeliveryStatus touches the child views.
 * DeliveryStatusViewHolder builds the card for a RecyclerView, routes tracking-button clicks to a
 * TrackingClickListener, and binds a TrackingInfo on each bind call. The click callback takes no
 * arguments, so the listener must find the tracking URL on its own.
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
import com.galtadex.model.OrderTracking;

public class DeliveryStatusView extends LinearLayout {

	private static final String TAG = DeliveryStatusView.class.getSimpleName();

	private TextView titleView;
	private TextView valueView;
	private BMButton trackingButton;

	public DeliveryStatusView(Context context) {
		super(context);

		inflate(context, R.layout.delivery_status_view, this);

		try {
			// A card built in code gets full width and wrap-content height; the XML constructor
			// skips this because the layout XML supplies its params.
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		initViews();
	}

	public DeliveryStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.delivery_status_view, this);

		initViews();
	}

	private void initViews() {
		titleView = findViewById(R.id.titleTV);
		valueView = findViewById(R.id.valueTV);
		trackingButton = findViewById(R.id.trackingUrlBTN);

		AppStyles.applyMediumTypeface(titleView);

		titleView.setTextColor(AppStyles.COLOR_GREEN);
		AppStyles.applyRegularTypeface(valueView);
		trackingButton.setSecondaryButtonMode(0, AppStyles.COLOR_GREEN);

		setFocusableInTouchMode(true);
	}

	public void showDeliveryStatus(OrderTracking.TrackingInfo info) {
		// A null info or a blank message hides all three views, even if a tracking URL is present.
		if (info == null || (info.getMessage() == null || info.getMessage().trim().length() == 0)) {
			titleView.setVisibility(GONE);
			valueView.setVisibility(GONE);
			trackingButton.setVisibility(GONE);
		} else {
			titleView.setVisibility(VISIBLE);
			valueView.setVisibility(VISIBLE);

			valueView.setText(info.getMessage().trim());
			// Status 1 gives green, 5 gives orange, and any other value gives dark grey; for
			// example, status 3 is shown in grey.
			if (info.getStatus() == 1) {
				valueView.setTextColor(AppStyles.COLOR_GREEN);
			} else if (info.getStatus() == 5) {
				valueView.setTextColor(AppStyles.COLOR_ORANGE);
			} else {
				valueView.setTextColor(AppStyles.COLOR_GREY_DARK);
			}

			// The button's visibility depends only on whether a URL is present; the URL itself is
			// not stored on the button.
			if (info.getTrackingUrl() != null && info.getTrackingUrl().trim().length() > 0) {
				trackingButton.setVisibility(VISIBLE);
			} else {
				trackingButton.setVisibility(GONE);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// ViewHolder
	// ---------------------------------------------------------------------------------------------

	public static class DeliveryStatusViewHolder extends RecyclerView.ViewHolder {

		private DeliveryStatusView deliveryView;

		private DeliveryStatusViewHolder(View itemView) {
			super(itemView);
			this.deliveryView = (DeliveryStatusView) itemView;
		}

		/**
		 * A null listener is allowed, and clicks are then ignored. The holder keeps the listener
		 * for its whole life, so rebinding does not change it.
		 */
		public static DeliveryStatusViewHolder create(Context parent, final TrackingClickListener listener) {
			DeliveryStatusView card = new DeliveryStatusView(parent);

			DeliveryStatusViewHolder holder = new DeliveryStatusViewHolder(card);

			holder.deliveryView.trackingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTrackingClick();
					}
				}
			});
			return holder;
		}

		/**
		 * Each call resets the visibility of all three views, and the colour whenever the message
		 * is shown, so a recycled holder keeps no state from its previous item.
		 */
		public void bind(OrderTracking.TrackingInfo info) {
			deliveryView.showDeliveryStatus(info);
		}
	}

	public interface TrackingClickListener {
		void onTrackingClick();
	}
}
