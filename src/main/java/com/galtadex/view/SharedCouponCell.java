/*
 * Shows a shared coupon's menu item as a card: thumbnail, name, optional description, the coupon
 * amount struck through and the item's display price. The card has a dashed, rounded border that
 * darkens when pressed. CouponViewHolder wraps a new cell for a RecyclerView, and bind pushes data
 * into it. Clicks go to OnCouponClickListener with the coupon from the latest bind.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.Paint;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.SharedCoupon;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PriceFormatter;

public class SharedCouponCell extends RelativeLayout {
    private static final String TAG = SharedCouponCell.class.getSimpleName();

    private ViewGroup rootView;
    private ImageView iconView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView oldPriceView;
    private TextView newPriceView;

    public SharedCouponCell(Context context) {
        super(context);

        inflate(context, R.layout.shared_coupon_cell, this);

        rootView = findViewById(R.id.bgVG);
        iconView = findViewById(R.id.thumbIV);
        nameView = findViewById(R.id.itemNameTV);
        descriptionView = findViewById(R.id.itemDescriptionTV);
        oldPriceView = findViewById(R.id.oldPriceTV);
        newPriceView = findViewById(R.id.newPriceTV);

        // The stroke is 2dp wide with 5dp dashes and 5dp gaps, each converted to pixels for the
        // device.
        int strokeColor = AppStyles.COLOR_GREY_DARK;
        int strokeWidth = DeviceInfo.dpToPx(2);
        float dashWidth = DeviceInfo.dpToPx(5);
        float dashGap = DeviceInfo.dpToPx(5);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.WHITE);
        normal.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        normal.setCornerRadius(AppStyles.CORNER_RADIUS_LARGE);

        // Same stroke and corners as the normal state, but with a slightly darker fill so a press
        // is visible.
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(ColorUtils.darkenColorSlightly(Color.WHITE));
        pressed.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        pressed.setCornerRadius(AppStyles.CORNER_RADIUS_LARGE);

        // StateListDrawable uses the first state that matches in the order added. Pressed must
        // therefore come before WILD_CARD, which matches every state.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(StateSet.WILD_CARD, normal);

        rootView.setBackgroundDrawable(background);

        AppStyles.applyMediumTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(descriptionView);
        descriptionView.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyRegularTypeface(oldPriceView);
        oldPriceView.setTextColor(AppStyles.COLOR_GREY);
        // The OR keeps the existing paint flags and adds strikethrough.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        AppStyles.applyMediumTypeface(newPriceView);
        newPriceView.setTextColor(AppStyles.COLOR_GREEN);
    }

    /**
     * A null coupon or null menu item changes nothing, so the cell keeps whatever it showed
     * before.
     */
    public void setSharedCoupon(SharedCoupon sharedCoupon) {
        try {
            if (sharedCoupon != null && sharedCoupon.getMenuItem() != null) {

                MenuItem2 menuItem = sharedCoupon.getMenuItem();

                // GONE rather than INVISIBLE, so a missing image takes no space in the layout.
                if (menuItem.getImage() != null) {
                    iconView.setVisibility(VISIBLE);
                    menuItem.getImage().loadThumbnail(iconView);
                } else {
                    iconView.setVisibility(GONE);
                }

                nameView.setText(menuItem.getName() != null ? menuItem.getName() : "");
                // A description that is only whitespace counts as absent, and the text is cleared
                // so no stale value remains.
                if (menuItem.getDescription() != null && menuItem.getDescription().trim().length() > 0) {
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(menuItem.getDescription().trim());
                } else {
                    descriptionView.setVisibility(GONE);
                    descriptionView.setText("");
                }

                // The struck-through field shows the coupon's amount with currency. The
                // highlighted field shows the item's own display price string.
                oldPriceView.setText(PriceFormatter.formatWithCurrency(sharedCoupon.getAmount()));
                newPriceView.setText(menuItem.getPriceToDisplayOnMenuPage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the cell and the last bound coupon. The constructor is private, so holders come only
     * from create.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        private SharedCouponCell cell;
        private SharedCoupon coupon;

        private CouponViewHolder(View itemView) {
            super(itemView);
            this.cell = (SharedCouponCell) itemView;
        }

        /**
         * The click handler is attached once and reads holder.coupon at click time. It therefore
         * reports the latest bound coupon, or null before any bind.
         */
        public static CouponViewHolder create(Context context, final OnCouponClickListener listener) {
            final CouponViewHolder holder = new CouponViewHolder(new SharedCouponCell(context));

            holder.cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, clicks are ignored.
                    if (listener != null) {
                        listener.onCouponClick(holder.coupon);
                    }
                }
            });

            return holder;
        }

        /**
         * The coupon is stored before the cell is filled, so a click reports this coupon even if
         * setSharedCoupon fails.
         */
        public void bind(SharedCoupon coupon) {
            this.coupon = coupon;
            cell.setSharedCoupon(coupon);
        }
    }

    public interface OnCouponClickListener {
        void onCouponClick(SharedCoupon coupon);
    }
}
