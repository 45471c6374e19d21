/*
 * Builds a menu header from a name, a labeled rating, an info button and three carousels for
 * coupons, flash sales and shared coupons. Taps on five regions are routed to one
 * HeaderClickListener. Each handler reads the listener field at tap time, so the listener can be
 * set or replaced after construction, and taps with no listener are ignored.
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

public class MenuHeaderView extends LinearLayout {

    /**********************************************************************************************
     * INTERFACES
     **********************************************************************************************/

    /**
     * This listener will be notified when the user interacts with the header
     */
    public interface HeaderClickListener {
        /**
         * onHeaderClicked and onInfoClicked come from the header group and the info button; each
         * of the other three comes from a whole carousel view.
         */
        void onHeaderClicked();
        void onInfoClicked();
        void onCouponsClicked();
        void onFlashSalesClicked();
        void onSharedCouponsClicked();
    }

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = MenuHeaderView.class.getSimpleName();

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private HeaderClickListener headerClickListener;

    private LinearLayout clickableHeader;
    private TextView nameView;
    private RatingViewWithLabels ratingView;
    private BMButton infoButton;
    private CouponCarouselView couponCarousel;
    private FlashSaleCarouselView flashSaleCarousel;
    private SharedCouponsCarouselView sharedCouponsCarousel;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public MenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.menu_header_view, this);

        clickableHeader = findViewById(R.id.clickableHeaderLL);
        nameView = findViewById(R.id.restaurantNameTV);
        ratingView = findViewById(R.id.ratingViewWithLabels);
        infoButton = findViewById(R.id.infoBTN);
        couponCarousel = findViewById(R.id.couponCarouselView);
        flashSaleCarousel = findViewById(R.id.flashSaleCarouselView);
        sharedCouponsCarousel = findViewById(R.id.sharedCouponsCarouselView);

        // Press feedback goes on the group that reports onHeaderClicked, so its highlight matches
        // its tap area.
        clickableHeader.setBackgroundDrawable(AppStyles.getClickableBackground());

        AppStyles.applyMediumTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY);

        ratingView.setLabelVisible(true);

        // The size is given in SP, so the info label scales with the user's font size setting.
        infoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        clickableHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null)
                    headerClickListener.onHeaderClicked();
            }
        });

        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null)
                    headerClickListener.onInfoClicked();
            }
        });

        // setOnClickListener also marks each carousel clickable, so taps its children do not
        // handle arrive here.
        couponCarousel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null)
                    headerClickListener.onCouponsClicked();
            }
        });

        flashSaleCarousel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This callback only notifies the listener; it neither stops nor advances the
                // carousel's own rotation.
                if (headerClickListener != null)
                    headerClickListener.onFlashSalesClicked();
            }
        });

        sharedCouponsCarousel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null)
                    headerClickListener.onSharedCouponsClicked();
            }
        });
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void setMenuHeaderClickListener(HeaderClickListener headerClickListener) {
        // May be null. Each handler checks for null before calling, so clearing the listener
        // disables all five callbacks.
        this.headerClickListener = headerClickListener;
    }

}
