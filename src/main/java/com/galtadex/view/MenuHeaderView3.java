/*
 * The restaurant menu header: name, rating, delivery or pickup columns, a red status message and
 * at most one of two coupon carousels. The constructor routes taps on the header layout, the info
 * button and both carousels to a single MenuHeaderClickListener. bind reads a BusinessEntity and
 * sets each section's visibility and content in order. startCarousels and stopCarousels call the
 * carousels' refresh, start and stop methods separately from bind. Every section sets visibility
 * in both branches, so calling bind again with new data replaces the previous state, unless an
 * exception cuts it short.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.util.RatingChecker;

public class MenuHeaderView3 extends LinearLayout {
    private static final String TAG = MenuHeaderView3.class.getSimpleName();

    private LinearLayout clickableLayout;
    private TextView nameText;
    private RatingViewWithLabels ratingView;
    private BMButton infoButton;
    private MenuHeaderDeliveryColumnsView deliveryColumns;
    private MenuHeaderPickupColumnsView pickupColumns;
    private TextView redMessageText;
    private CouponCarouselView couponCarousel;
    private SharedCouponsCarouselView sharedCouponCarousel;

    /**
     * Every click handler reads this at tap time, so it may be set at any point after
     * construction. While it is null, taps do nothing.
     */
    private MenuHeaderClickListener listener;


    public MenuHeaderView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.menu_header_view_3, this);

        clickableLayout = findViewById(R.id.clickableHeaderLL);
        nameText = findViewById(R.id.restaurantNameTV);
        ratingView = findViewById(R.id.ratingViewWithLabels);
        infoButton = findViewById(R.id.infoBTN);
        deliveryColumns = findViewById(R.id.deliveryColumnsView);
        pickupColumns = findViewById(R.id.pickupColumnsView);
        redMessageText = findViewById(R.id.redMessageTV);
        couponCarousel = findViewById(R.id.couponCarouselView);
        sharedCouponCarousel = findViewById(R.id.sharedCouponsCarouselView);

        clickableLayout.setBackgroundDrawable(AppStyles.getClickableBackground());

        AppStyles.applyMediumTypeface(nameText);
        nameText.setTextColor(AppStyles.COLOR_GREY_DARK);
        ratingView.setLabelVisible(true);
        // The size is in scaled pixels, so it follows the user's font size setting.
        infoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        AppStyles.applyMediumTypeface(redMessageText);
        redMessageText.setTextColor(AppStyles.COLOR_RUST);

        clickableLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickHeader();
                }
            }
        });

        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInfoClick();
                }
            }
        });

        couponCarousel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick();
                }
            }
        });

        sharedCouponCarousel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSharedCouponClick();
                }
            }
        });
    }



    /**
     * The null checks cover a layout that lacks either carousel, since findViewById then returns
     * null.
     */
    public void startCarousels() {
        if (couponCarousel != null) {
            couponCarousel.refresh();
        }

        if (sharedCouponCarousel != null) {
            sharedCouponCarousel.startRotation();
        }
    }


    public void stopCarousels() {
        if (couponCarousel != null) {
            couponCarousel.stopRotation();
        }

        if (sharedCouponCarousel != null) {
            sharedCouponCarousel.stopRotation();
        }
    }




    public void setMenuHeaderClickListener(MenuHeaderClickListener listener) {
        this.listener = listener;
    }




    public void bind(BusinessEntity businessEntity) {
        // The whole bind runs in one try. If a getter returns null or a child view throws, the
        // rest is skipped and the later views keep their previous state; for example, a null
        // getMenu() leaves both carousels as they were.
        try {
            nameText.setText(businessEntity.getRestaurant().getBusinessName());

            ratingView.bindBusinessRestaurant(businessEntity.getRestaurant());
            // The rating view is bound before the visibility check, so it holds current data even
            // while hidden.
            if (RatingChecker.isAvailable(businessEntity.getRestaurant())) {
                ratingView.setVisibility(View.VISIBLE);
            }
            else {
                ratingView.setVisibility(View.GONE);
            }

            // The columns show only when online ordering is enabled and the restaurant is open.
            // Delivery wins over pickup when both flags are set, and the delivery columns stay
            // hidden while delivery itself is closed.
            if (businessEntity.getRestaurant().isOnlineOrderingEnabled() && businessEntity.getRestaurant().isOpen()) {
                if (businessEntity.getRestaurant().isDelivery()) {
                    pickupColumns.setVisibility(View.GONE);
                    if (businessEntity.getRestaurant().isDeliveryOpen()) {
                        deliveryColumns.setVisibility(View.VISIBLE);
                        deliveryColumns.bind(businessEntity.getRestaurant());
                    }
                    else {
                        deliveryColumns.setVisibility(View.GONE);
                    }
                } else if (businessEntity.getRestaurant().isPickup()){
                    deliveryColumns.setVisibility(View.GONE);
                    pickupColumns.setVisibility(View.VISIBLE);
                    pickupColumns.bind(businessEntity.getRestaurant());
                } else {
                    deliveryColumns.setVisibility(View.GONE);
                    pickupColumns.setVisibility(View.GONE);
                }
            }
            else {
                deliveryColumns.setVisibility(View.GONE);
                pickupColumns.setVisibility(View.GONE);
            }

            // Worked case: ordering is enabled, the restaurant is open, delivery is set and
            // delivery is closed. Both column views above are hidden, and this shows the
            // delivery-closed message. When the restaurant is closed, the trimmed store-closed
            // message is shown, or the default text if that message is null or blank.
            if (businessEntity.getRestaurant().isOnlineOrderingEnabled()) {
                if (businessEntity.getRestaurant().isOpen()) {
                    if (businessEntity.getRestaurant().isDelivery() && !businessEntity.getRestaurant().isDeliveryOpen()) {
                        redMessageText.setVisibility(View.VISIBLE);
                        redMessageText.setText(businessEntity.getRestaurant().getDeliveryClosedMessage());
                    }
                    else {
                        redMessageText.setVisibility(View.GONE);
                        redMessageText.setText("");
                    }
                }
                else {
                    redMessageText.setVisibility(View.VISIBLE);
                    if (businessEntity.getRestaurant().getStoreClosedMessage() != null
                            && businessEntity.getRestaurant().getStoreClosedMessage().trim().length() > 0) {
                        redMessageText.setText(businessEntity.getRestaurant().getStoreClosedMessage().trim());
                    }
                    else {
                        redMessageText.setText("Restaurant is closed now");
                    }
                }
            }
            else {
                redMessageText.setVisibility(View.GONE);
                redMessageText.setText("");
            }


            // The shared coupon carousel takes priority and needs only a non-empty list and online
            // ordering, not an open restaurant. After this block, at most one carousel is visible.
            if (businessEntity.getMenu().getSharedCouponCollection() != null
                    && businessEntity.getMenu().getSharedCouponCollection().getSharedCouponList() != null
                    && businessEntity.getMenu().getSharedCouponCollection().getSharedCouponList().size() > 0
                    && businessEntity.getRestaurant().isOnlineOrderingEnabled()) {

                sharedCouponCarousel.setCoupons(businessEntity.getMenu().getSharedCouponCollection());
                sharedCouponCarousel.setVisibility(View.VISIBLE);
                couponCarousel.setVisibility(View.GONE);
            }
            else {
                sharedCouponCarousel.setVisibility(View.GONE);

                // The regular coupon carousel also needs the coupons banner flag, a non-empty
                // discount list and an open restaurant.
                if (businessEntity.getRestaurant().isAllowCouponsBanner()
                        && businessEntity.getDiscountList() != null
                        && businessEntity.getDiscountList().size() > 0
                        && businessEntity.getRestaurant().isOnlineOrderingEnabled()
                        && businessEntity.getRestaurant().isOpen()) {

                    couponCarousel.setCoupons(businessEntity.getRestaurant().getBusinessEntityID(), businessEntity.getDiscountList());
                    couponCarousel.setVisibility(View.VISIBLE);
                }
                else {
                    couponCarousel.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //********************************** Click Listener **********************************
    public interface MenuHeaderClickListener {
        /**
         * onClickHeader comes from the clickable header layout, onInfoClick from the info button,
         * and the two coupon callbacks from their carousels.
         */
        public void onClickHeader();
        public void onInfoClick();
        public void onCouponClick();
        public void onSharedCouponClick();
    }

}
