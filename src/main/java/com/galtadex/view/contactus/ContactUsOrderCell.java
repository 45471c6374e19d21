/*
 * Shows a past order's number, business name and description as a tappable row. The holder stores
 * the Order given to bind and fills the cell with it. The click handler attached in create passes
 * that stored Order to OrderListener.
 */
package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.Order;

import java.util.Locale;

public class ContactUsOrderCell extends LinearLayout {
    private static final String TAG = ContactUsOrderCell.class.getSimpleName();

    private ViewGroup rootGroup;
    private TextView orderIdText;
    private TextView restaurantText;
    private TextView detailsText;

    public ContactUsOrderCell(Context context) {
        super(context);
        inflate(context, R.layout.contact_us_order_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rootGroup = findViewById(R.id.rootVG);
        orderIdText = findViewById(R.id.orderIdTV);
        restaurantText = findViewById(R.id.restaurantNameTV);
        detailsText = findViewById(R.id.orderDetailsTV);

        AppStyles.applyMediumTypeface(orderIdText);
        orderIdText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyMediumTypeface(restaurantText);
        restaurantText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(detailsText);
        detailsText.setTextColor(AppStyles.COLOR_GREY);
    }

    /**
     * Fills the three texts in order. Any exception, including one from a null order, is printed
     * and leaves the remaining texts with their previous values. Locale.US keeps the order number
     * in ASCII digits, so ID 1234 reads "Order #1234", and %d requires an integral ID or format
     * throws.
     */
    public void setOrderHistory(Order order) {
        try {
            orderIdText.setText(String.format(Locale.US, "Order #%d", order.getOrderID()));
            restaurantText.setText(order.getBusinessName());
            detailsText.setText(order.getDescription(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OrderListener {
        void onOrderClick(Order order);
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        private ContactUsOrderCell cell;
        /**
         * The Order last passed to bind; the click handler reads it at tap time, not at create.
         */
        private Order order;

        private OrderViewHolder(View itemView) {
            super(itemView);
            cell = (ContactUsOrderCell) itemView;
        }

        public static OrderViewHolder create(Context context, final OrderListener listener) {
            final OrderViewHolder holder = new OrderViewHolder(new ContactUsOrderCell(context));

            holder.cell.rootGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before any bind, or with no listener, do nothing; the Order sent is
                    // whichever one was bound last.
                    if (holder.order != null && listener != null) {
                        listener.onOrderClick(holder.order);
                    }
                }
            });

            return holder;
        }

        public void bind(Order orderHistory) {
            this.order = orderHistory;
            cell.setOrderHistory(order);
        }
    }
}
