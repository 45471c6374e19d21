/*
 * Renders one discount as a card row with its name, note, an optional status line and icon, and a
 * green tint when the discount matches the discount name on the current shopping cart's order. The
 * row is built in code rather than inflated by a caller. CouponViewHolder wraps one such cell,
 * remembers the discount last given to bind, and passes it to the click listener when the card is
 * tapped. Until bind has run, a tap reports a null discount.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.util.DrawableTinter;

/**
 * Cell for displaying/selecting a coupon
 */
public class CouponSelectionCell extends LinearLayout {

    private static final String TAG = CouponSelectionCell.class.getSimpleName();

    private BMCardView cardView;
    private TextView topLineText;
    private TextView nameText;
    private TextView descriptionText;
    private ImageView iconView;

    public CouponSelectionCell(Context context) {
        super(context);

        inflate(context, R.layout.coupon_selection_cell, this);

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cardView = findViewById(R.id.cardView);
        topLineText = findViewById(R.id.topLineTV);
        nameText = findViewById(R.id.nameTV);
        descriptionText = findViewById(R.id.descriptionTV);
        iconView = findViewById(R.id.iconIV);
        AppStyles.applyMediumTypeface(topLineText);
        AppStyles.applyMediumTypeface(nameText);
        nameText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(descriptionText);
        descriptionText.setTextColor(AppStyles.COLOR_GREY);
    }

    /**
     * Update the layout to correspond with a given discount, showing its status
     *
     *  @param discount
     */
    @SuppressWarnings("deprecation")
    public void setDiscount(Discount discount) {
        // Passes showStatus as true, so the status line, the icon and the applicability check are
        // all used.
        setDiscount(discount, true);
    }

    /**
     * Update the layout to correspond with a given discount
     *
     * @param discount
     * @param showStatus if true, show the discount's status line and icon
     */
    @SuppressWarnings("deprecation")
    public void setDiscount(Discount discount, boolean showStatus) {
        try {
            // Each null check guards the cart singleton and its order info. If either is missing,
            // matchesName is given null instead of a name.
            boolean isAdded = discount.matchesName(ShoppingCart.getInstance() != null && ShoppingCart.getInstance().getOrderInfo() != null ? ShoppingCart.getInstance().getOrderInfo().getDiscountName() : null);
            // When the status is hidden, isApplicable is never called and isReady is simply true.
            boolean isReady = !showStatus || discount.isApplicable();
            // The unavailable message is only fetched when it can be shown; otherwise it stays
            // null and is not used.
            String unavailableMessage = showStatus ? discount.getUnavailableMessage() : null;

            if (showStatus) {
                topLineText.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                // The checks run in order: added, then ready, then unavailable. For example, a
                // discount that is already on the order but not applicable still shows "Added to
                // your order" in green.
                if (isAdded) {
                    topLineText.setText("Added to your order");
                    topLineText.setTextColor(AppStyles.COLOR_GREEN_DARK);
                    iconView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_coupon_added), AppStyles.COLOR_GREEN_DARK));
                } else if (isReady) {
                    topLineText.setText("Ready to use");
                    topLineText.setTextColor(AppStyles.COLOR_GREEN_DARK);
                    iconView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_coupon_ready), AppStyles.COLOR_GREEN_DARK));
                } else {
                    topLineText.setText(unavailableMessage);
                    topLineText.setTextColor(AppStyles.COLOR_ORANGE);
                    iconView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_coupon_unavailable), AppStyles.COLOR_ORANGE));
                }
            } else {
                // Clears the text and hides both views so a reused cell keeps no status left from
                // an earlier discount.
                topLineText.setText("");
                topLineText.setVisibility(GONE);
                iconView.setVisibility(GONE);
            }

            // The background depends only on isAdded, so an added coupon is tinted even when
            // showStatus is false.
            if (isAdded) {
                cardView.setCardBackgroundColor(Color.parseColor("#e3fbc5"));
            } else {
                cardView.setCardBackgroundColor(Color.WHITE);
            }

            String name = discount.getName();
            String description = discount.getNote();

            nameText.setText(name != null ? name.trim() : "");
            descriptionText.setText(description != null ? description.trim() : "");

            // The note is hidden when it is null or only whitespace. For example, a note of "  "
            // sets the text to "" and sets the view to GONE.
            descriptionText.setVisibility((description != null && description.trim().length() > 0) ? VISIBLE : GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        private CouponSelectionCell cell;
        private Discount discount;

        /**
         * Only create calls this constructor, and it always passes a CouponSelectionCell, so the
         * cast holds.
         */
        private CouponViewHolder(View view) {
            super(view);
            cell = (CouponSelectionCell)view;
        }

        public static CouponViewHolder create(Context context, final OnDiscountClickListener listener) {
            CouponViewHolder holder = new CouponViewHolder(new CouponSelectionCell(context));
            // The listener is set on the inner card view and reads holder.discount at tap time. A
            // later bind therefore changes the reported discount without registering the listener
            // again.
            holder.cell.cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cell != null && listener != null) {
                        listener.onDiscountClicked(holder.discount);
                    }
                }
            });
            return holder;
        }

        /**
         * The discount is stored before rendering, so a tap reports the discount currently on
         * screen.
         */
        public void bind(Discount discount, boolean showStatus) {
            this.discount = discount;
            cell.setDiscount(discount, showStatus);
        }
    }

    public interface OnDiscountClickListener {
        void onDiscountClicked(Discount discount);
    }

}
