package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.ShoppingCart;

/**
 * Coupon row of the cart: the applied coupon with a delete button, or, with none applied, the
 * buttons to pick a restaurant coupon or enter a promo code.
 */
public class CartCouponGreenCell extends LinearLayout {

    private static final String TAG = CartCouponGreenCell.class.getSimpleName();

    private CellHeaderView header;
    private LinearLayout appliedLayout;
    private TextView couponNameText;
    private DeleteButton deleteButton;
    private LinearLayout buttonsLayout;
    private BMButton couponsButton;
    private BMButton promoCodeButton;

    public CartCouponGreenCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_coupon_green_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        header = findViewById(R.id.headerView);
        appliedLayout = findViewById(R.id.appliedCouponLL);
        couponNameText = findViewById(R.id.couponNameTV);
        deleteButton = findViewById(R.id.deleteBTN);
        buttonsLayout = findViewById(R.id.buttonsLL);
        couponsButton = findViewById(R.id.couponsBTN);
        promoCodeButton = findViewById(R.id.promoCodeBTN);

        header.setHeader("Coupons");
        AppStyles.applyMediumTypeface(couponNameText);
        couponNameText.setTextColor(AppStyles.COLOR_GREEN);
        couponsButton.setSecondaryButtonMode();
        promoCodeButton.setSecondaryButtonMode();
    }

    public interface OnCouponActionListener {
        void onCouponsClick();
        void onPromoCodeClick();
        void onDeleteClick();
    }

    //View Holder
    public static class CartCouponGreenViewHolder extends RecyclerView.ViewHolder {

        private CartCouponGreenCell cell;

        private CartCouponGreenViewHolder(View itemView) {
            super(itemView);
            cell = (CartCouponGreenCell) itemView;
        }

        public static CartCouponGreenViewHolder create(Context context, final OnCouponActionListener listener) {
            CartCouponGreenViewHolder holder = new CartCouponGreenViewHolder(new CartCouponGreenCell(context));
            holder.cell.couponsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onCouponsClick();
                }
            });
            holder.cell.promoCodeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPromoCodeClick();
                }
            });
            holder.cell.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onDeleteClick();
                }
            });
            return holder;
        }

        /**
         * The cart's totals name the applied coupon; a blank name means none is applied.
         */
        public void bind(ShoppingCart cart) {
            OrderSummary summary = cart.getOrderInfo();
            String couponName = summary != null ? summary.getDiscountName() : null;
            boolean applied = couponName != null && couponName.trim().length() > 0;
            cell.couponNameText.setText(applied ? couponName.trim() : "");
            cell.appliedLayout.setVisibility(applied ? VISIBLE : GONE);
            cell.buttonsLayout.setVisibility(applied ? GONE : VISIBLE);
        }
    }
}
