package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;

/**
 * "Add a beverage" row, shown when the cart has no drink yet.
 */
public class CartBeverageCell extends LinearLayout {

    private static final String TAG = CartBeverageCell.class.getSimpleName();

    private BMButton addButton;

    public CartBeverageCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_beverage_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addButton = findViewById(R.id.addBeverageBTN);
        addButton.setSecondaryButtonMode();
    }

    public interface OnBeverageClickListener {
        void onAddBeverageClick();
    }

    //View Holder
    public static class CartBeverageViewHolder extends RecyclerView.ViewHolder {

        private CartBeverageCell cell;

        private CartBeverageViewHolder(View itemView) {
            super(itemView);
            cell = (CartBeverageCell) itemView;
        }

        public static CartBeverageViewHolder create(Context context, final OnBeverageClickListener listener) {
            CartBeverageViewHolder holder = new CartBeverageViewHolder(new CartBeverageCell(context));
            holder.cell.addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddBeverageClick();
                    }
                }
            });
            return holder;
        }

        /**
         * The row has no data of its own; it only shows its button again.
         */
        public void unbind() {
            cell.addButton.setVisibility(VISIBLE);
        }
    }
}
