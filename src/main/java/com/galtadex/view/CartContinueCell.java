package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;

/**
 * Last cart row: the button that goes on to login or checkout.
 */
public class CartContinueCell extends LinearLayout {

    private static final String TAG = CartContinueCell.class.getSimpleName();

    private BMButton continueButton;

    public CartContinueCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_continue_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        continueButton = findViewById(R.id.continueBTN);
        continueButton.setPositive();
    }

    public interface OnContinueClickListener {
        void onContinueClick();
    }

    //View Holder
    public static class CartContinueViewHolder extends RecyclerView.ViewHolder {

        private CartContinueViewHolder(View itemView) {
            super(itemView);
        }

        public static CartContinueViewHolder create(Context context, final OnContinueClickListener listener) {
            CartContinueCell cell = new CartContinueCell(context);
            cell.continueButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContinueClick();
                    }
                }
            });
            return new CartContinueViewHolder(cell);
        }
    }
}
