/*
 * Shows one past order in a RecyclerView list: restaurant name, order date and time, a
 * description, and optional confirmation status and estimate lines. Taps on the root view are
 * reported to a listener. OrderHistoryViewHolder.create builds the cell and sets its click handler
 * once. bind stores the order on the holder and fills the cell through setOrderHistory, so a tap
 * reports the order the recycled cell shows at that moment.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.util.DateUtils;
import com.galtadex.core.AppStyles;
import com.galtadex.model.Order;

public class OrderHistoryCell extends LinearLayout {
    private static final String TAG = OrderHistoryCell.class.getSimpleName();

    private ViewGroup rootView;
    private TextView restaurantNameText;
    private TextView orderDateText;
    private TextView orderTimeText;
    private TextView orderDetailsText;
    private TextView confirmationStatusText;
    private TextView estimatedTimeText;


    //Keep the reference to the item so that we always know what to pass back when the card is clicked.
    public static class OrderHistoryViewHolder extends RecyclerView.ViewHolder {
        private Order order;
        private OrderHistoryCell cell;
        private OrderHistoryViewHolder(View itemView) {
            super(itemView);
            this.cell = (OrderHistoryCell)itemView;
        }

        /**
         * A null listener makes taps do nothing. A tap before the first bind reports a null order.
         */
        public static OrderHistoryViewHolder create(Context context, final OnOrderClickListener listener) {
            final OrderHistoryViewHolder holder = new OrderHistoryViewHolder(new OrderHistoryCell(context));
            holder.cell.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cell != null && listener != null)
                        listener.onOrderClick(holder.order);
                }
            });
            return holder;
        }

        /**
         * Must run for each position; the order stored here is what the click handler reports.
         */
        public void bind(final Order order) {
            this.order = order;
            this.cell.setOrderHistory(order);
        }
    }

    public interface OnOrderClickListener {
        void onOrderClick(Order order);
    }

    /**
     * The confirmation status view gets no typeface or color here, so it keeps its layout styling.
     * Any spans in the text from setOrderHistory apply on top of that.
     */
    public OrderHistoryCell(Context context) {
        super(context);
        inflate(context, R.layout.order_history_cell, this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rootView = findViewById(R.id.rootVG);
        restaurantNameText = findViewById(R.id.restaurantNameTV);
        orderDateText = findViewById(R.id.orderDateTV);
        orderTimeText = findViewById(R.id.orderTimeTV);
        orderDetailsText = findViewById(R.id.orderDetailsTV);
        confirmationStatusText = findViewById(R.id.confirmationStatusTV);
        estimatedTimeText = findViewById(R.id.estimatedTimeTV);

        AppStyles.applyMediumTypeface(restaurantNameText);
        restaurantNameText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(orderDateText);
        orderDateText.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyRegularTypeface(orderTimeText);
        orderTimeText.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyRegularTypeface(orderDetailsText);
        orderDetailsText.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyRegularTypeface(estimatedTimeText);
        estimatedTimeText.setTextColor(AppStyles.COLOR_GREY);
    }

    /**
     * A null order, or a getter that throws, is printed. The steps after the failure are skipped,
     * so the remaining views keep the previous order's values.
     */
    public void setOrderHistory(Order order) {
        try {
            restaurantNameText.setText(order.getBusinessName());
            // The same order date-time is formatted twice: once as month and day, and once as a
            // clock time.
            orderDateText.setText(DateUtils.formatMonthDay(order.getOrderDateTime()));
            orderTimeText.setText(DateUtils.formatClock(order.getOrderDateTime()));
            orderDetailsText.setText(order.getDescription(false));

            SpannableString confirmationStatus = order.getConfirmationText();
            // A null or zero-length status hides the line and clears its text, so a recycled cell
            // shows no stale status.
            if (confirmationStatus != null && confirmationStatus.length() > 0) {
                confirmationStatusText.setText(confirmationStatus);
                confirmationStatusText.setVisibility(VISIBLE);
            }
            else {
                confirmationStatusText.setText("");
                confirmationStatusText.setVisibility(GONE);
            }

            String estimateTextString = order.getEstimateText();
            // A whitespace-only estimate such as "  " counts as missing, so the line is hidden and
            // cleared.
            if (estimateTextString != null && estimateTextString.trim().length() > 0) {
                estimatedTimeText.setText(estimateTextString);
                estimatedTimeText.setVisibility(VISIBLE);
            }
            else {
                estimatedTimeText.setText("");
                estimatedTimeText.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
