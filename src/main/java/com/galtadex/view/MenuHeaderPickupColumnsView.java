/*
 * Header columns for a pickup-only restaurant: a fixed "Pickup Only" column, plus a payment column
 * that bind chooses from the default payment type ID.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.model.businessentity.BusinessDetails;

public class MenuHeaderPickupColumnsView extends LinearLayout {
    private static final String TAG = MenuHeaderPickupColumnsView.class.getSimpleName();

    private MenuHeaderColumnView pickupColumn;
    private MenuHeaderColumnView paymentColumn;



    public MenuHeaderPickupColumnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.menu_header_pickup_columns_view, this);

        pickupColumn = findViewById(R.id.pickupOnlyCV);
        paymentColumn = findViewById(R.id.paymentCV);

        // Set once here because this text does not depend on the bound data; bind never touches
        // this column.
        pickupColumn.setTitleOnly("Pickup\nOnly");
    }




    public void bind(BusinessDetails businessDetails) {
        try {
            // Payment IDs other than 1 and 2 leave the column unchanged. For ID 1 this view shows
            // "Pay at Store", where the delivery view shows "Cash Only".
            switch (businessDetails.getDefaultPaymentTypeID()) {
                case 2: {
                    if (businessDetails.isMobilePayEnabled()) {
                        paymentColumn.showImageOnly();
                    }
                    else {
                        paymentColumn.setTitleOnly("Pay\nwith Card");
                    }
                    break;
                }

                case 1: {
                    paymentColumn.setTitleOnly("Pay\nat Store");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
