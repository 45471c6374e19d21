package com.galtadex.view.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.view.BMButton;

import java.util.ArrayList;

/**
 * Coupons button (when the restaurant has discounts) and reservation button (when it takes
 * reservations); hidden when neither applies.
 */
public class RestaurantCouponsReservationView extends LinearLayout {
    private static final String TAG = RestaurantCouponsReservationView.class.getSimpleName();

    public interface CouponsReservationListener {
        void onCouponsClicked();
        void onReservationClicked();
    }

    private BMButton couponsButton;
    private BMButton reservationButton;

    public RestaurantCouponsReservationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_coupons_reservation_view, this);

        couponsButton = findViewById(R.id.couponsBTN);
        reservationButton = findViewById(R.id.reservationBTN);
        couponsButton.setSecondaryButtonMode();
        reservationButton.setSecondaryButtonMode();
    }

    public void setRestaurant(BusinessDetails restaurant, ArrayList<Discount> discounts, final CouponsReservationListener listener) {
        boolean hasCoupons = discounts != null && discounts.size() > 0;
        boolean hasReservation = restaurant != null && restaurant.isReservation();
        couponsButton.setVisibility(hasCoupons ? VISIBLE : GONE);
        reservationButton.setVisibility(hasReservation ? VISIBLE : GONE);
        setVisibility(hasCoupons || hasReservation ? VISIBLE : GONE);

        couponsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCouponsClicked();
            }
        });
        reservationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onReservationClicked();
            }
        });
    }
}
