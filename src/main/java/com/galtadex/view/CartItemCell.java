package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.CartItem;
import com.galtadex.model.OrderLineItem;
import com.galtadex.util.PriceFormatter;

import java.util.Locale;

/**
 * One cart line: quantity, name, line price and its size / modifier / instruction details, with
 * an optional delete button.
 */
public class CartItemCell extends LinearLayout {

    private static final String TAG = CartItemCell.class.getSimpleName();

    private BMCardView card;
    private TextView quantityText;
    private TextView nameText;
    private TextView priceText;
    private CartItemDetailsView detailsView;
    private DeleteButton deleteButton;

    public CartItemCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_item_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        card = findViewById(R.id.cardView);
        quantityText = findViewById(R.id.quantityTV);
        nameText = findViewById(R.id.nameTV);
        priceText = findViewById(R.id.priceTV);
        detailsView = findViewById(R.id.cartItemDetailsView);
        deleteButton = findViewById(R.id.deleteBTN);

        AppStyles.applyMediumTypeface(quantityText);
        quantityText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyMediumTypeface(nameText);
        nameText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyMediumTypeface(priceText);
        priceText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * A free line shows "Free" instead of its price and has no delete button, since the server
     * adds and removes it with its coupon.
     */
    public void bind(OrderLineItem lineItem, boolean showDelete) {
        quantityText.setText(String.format(Locale.US, "%dx", lineItem.getQuantity()));
        nameText.setText(lineItem.getOrderItemInfo() != null ? lineItem.getOrderItemInfo().trim() : "");
        priceText.setText(lineItem.isFree() ? "Free" : (lineItem.getPrice() != null ? PriceFormatter.formatWithCurrency(lineItem.getPrice()) : ""));
        detailsView.bindCartItem(lineItem);
        deleteButton.setVisibility(showDelete && !lineItem.isFree() ? VISIBLE : GONE);
    }

    public interface OnCartItemClickListener {
        void onItemClick(OrderLineItem lineItem);
        void onDeleteClick(OrderLineItem lineItem);
        void onFreeItemClick(OrderLineItem lineItem);
    }

    public interface CartItemListener {
        void onItemClick(CartItem cartItem);
        void onEditItem(CartItem cartItem);
        void onDeleteItem(CartItem cartItem);
    }

    //View Holder
    public static class CartItemViewHolder extends RecyclerView.ViewHolder {

        private CartItemCell cell;
        private OrderLineItem lineItem;

        private CartItemViewHolder(View itemView) {
            super(itemView);
            cell = (CartItemCell) itemView;
        }

        /**
         * Read-only line, as on the checkout and order history screens.
         */
        public static CartItemViewHolder create(Context context) {
            return new CartItemViewHolder(new CartItemCell(context));
        }

        /**
         * The listeners read the line bound last, so a recycled holder reports the line it shows.
         */
        public static CartItemViewHolder createWithListener(Context context, final OnCartItemClickListener listener) {
            final CartItemViewHolder holder = new CartItemViewHolder(new CartItemCell(context));
            holder.cell.card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || holder.lineItem == null) return;
                    if (holder.lineItem.isFree()) {
                        listener.onFreeItemClick(holder.lineItem);
                    } else {
                        listener.onItemClick(holder.lineItem);
                    }
                }
            });
            holder.cell.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && holder.lineItem != null) {
                        listener.onDeleteClick(holder.lineItem);
                    }
                }
            });
            return holder;
        }

        public void bind(OrderLineItem lineItem, boolean showDelete) {
            this.lineItem = lineItem;
            cell.bind(lineItem, showDelete);
        }
    }
}
