/*
 * Inflates the menu header layout, looks up its name, rating, delivery rows, message, arrow and
 * three carousels, and styles them once in the constructor. Clicks on the header block and on each
 * carousel are forwarded to one MenuHeaderClickListener. Each of the four click handlers reads the
 * listener field at click time. A listener set after construction therefore still receives clicks,
 * and while none is set, clicks are dropped.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

/**
 * Extends LinearLayout so it can be placed in XML layouts. The two-argument constructor is the one
 * the layout inflater calls for views declared in XML.
 */
public class MenuHeaderView2 extends LinearLayout {

    // Logging.
    private static final String TAG = MenuHeaderView2.class.getSimpleName();

    private RelativeLayout clickableHeader;
    private TextView restaurantNameView;
    private RatingViewWithLabels ratingView;
    private MenuHeaderRowWithIconView deliveryMinRow;
    private MenuHeaderRowWithIconView deliveryFeeRow;
    private MenuHeaderRowWithIconView pickupOnlyRow;
    private TextView redMessageView;
    private ImageView rightArrowView;
    private CouponCarouselView couponCarousel;
    private FlashSaleCarouselView flashSaleCarousel;
    private SharedCouponsCarouselView sharedCouponsCarousel;

    public MenuHeaderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById lookups below can find them. Moving any lookup above this call would leave
        // that field null.
        inflate(context, R.layout.menu_header_view_2, this);

        //
        // Set up UI references here.
        //
        clickableHeader = findViewById(R.id.clickableHeaderRL);
        restaurantNameView = findViewById(R.id.restaurantNameTV);
        ratingView = findViewById(R.id.ratingViewWithLabels);
        deliveryMinRow = findViewById(R.id.deliveryMinRV);
        deliveryFeeRow = findViewById(R.id.deliveryFeeRV);
        pickupOnlyRow = findViewById(R.id.pickupOnlyRV);
        redMessageView = findViewById(R.id.redMessageTV);
        rightArrowView = findViewById(R.id.rightArrowIV);
        couponCarousel = findViewById(R.id.couponCarouselView);
        flashSaleCarousel = findViewById(R.id.flashSaleCarouselView);
        sharedCouponsCarousel = findViewById(R.id.sharedCouponsCarouselView);

        //
        // Set up all UI backgrounds, colors and such.
        //
        clickableHeader.setBackgroundDrawable(AppStyles.getClickableBackground());
        AppStyles.applyMediumTypeface(restaurantNameView);
        restaurantNameView.setTextColor(AppStyles.COLOR_GREY_DARK);
        ratingView.setLabelVisible(true);
        deliveryMinRow.setIconAndHeader(R.drawable.order_type_delivery_16, "min.");
        // Both delivery rows get the same 30dp label width, converted to pixels for the device
        // density. This keeps the "min." and "fee" values aligned with each other.
        deliveryMinRow.setHeaderWidth(DeviceInfo.dpToPx(30));
        deliveryFeeRow.setIconAndHeader(R.drawable.order_type_delivery_16, "fee");
        deliveryFeeRow.setHeaderWidth(DeviceInfo.dpToPx(30));
        pickupOnlyRow.setIconAndHeader(R.drawable.order_type_pickup_16, "Pickup only!");
        AppStyles.applyMediumTypeface(redMessageView);
        redMessageView.setTextColor(AppStyles.COLOR_ERROR);

        // Tint the right arrow icon.
        rightArrowView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(
            R.drawable.arrow_right_thin_24), AppStyles.COLOR_GREY));

        //
        // Clickable header click handling.
        //
        clickableHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener stays null until setMenuHeaderClickListener is called. Until then a
                // header click does nothing.
                if (headerClickListener != null) {
                    headerClickListener.onHeaderClicked();
                }
            }
        });

        // Coupon carousel click handling.
        couponCarousel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onCouponsClicked();
                }
            }
        });

        // Flash sale carousel click handling.
        flashSaleCarousel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onFlashSaleClicked();
                }
            }
        });

        // Shared coupons carousel click handling.
        sharedCouponsCarousel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onSharedCouponsClicked();
                }
            }
        });

    }

    /** Interface handler to propagate click events. */
    public interface MenuHeaderClickListener {
        /** Fired when the clickable header block is clicked. */
        void onHeaderClicked();

        /** Fired when the coupon carousel is clicked. */
        void onCouponsClicked();

        /** Fired when the flash sale carousel is clicked. */
        void onFlashSaleClicked();

        /** Fired when the shared coupons carousel is clicked. */
        void onSharedCouponsClicked();
    }

    /**
     * This field is declared after the constructor but is only read inside click handlers, so
     * setting it later is enough. It is shared by all four handlers, so a single listener receives
     * every header and carousel event.
     */
    private MenuHeaderClickListener headerClickListener;

    /** Sets the listener to handle clicks to the header view. */
    public void setMenuHeaderClickListener(MenuHeaderClickListener headerClickListener) {
        // Replaces any earlier listener. Passing null stops all four click forwards.
        this.headerClickListener = headerClickListener;
    }

}
