/*
 * Fills three header columns (delivery minimum, delivery fee and payment) from a BusinessDetails
 * object. bind decides each column's text separately. When a value is null, or the payment ID
 * matches no case, that column is left as it was. Any exception is caught and printed, and it
 * stops the remaining columns from being updated.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.Locale;

public class MenuHeaderDeliveryColumnsView extends LinearLayout {
    private static final String TAG = MenuHeaderDeliveryColumnsView.class.getSimpleName();

    private MenuHeaderColumnView minColumn;
    private MenuHeaderColumnView feeColumn;
    private MenuHeaderColumnView paymentColumn;



    public MenuHeaderDeliveryColumnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.menu_header_delivery_columns_view, this);

        minColumn = findViewById(R.id.deliveryMinCV);
        feeColumn = findViewById(R.id.deliveryFeeCV);
        paymentColumn = findViewById(R.id.paymentCV);
    }



    public void bind(BusinessDetails businessDetails) {
        try {
            if (businessDetails.getDeliveryMinimum() != null) {
                // Only a positive minimum is shown as a price; zero or below shows "No" with the
                // "Delivery min." label.
                if (businessDetails.getDeliveryMinimum().compareTo(BigDecimal.ZERO) > 0) {
                    minColumn.setLines(PriceFormatter.formatWithCurrency(businessDetails.getDeliveryMinimum()), "Delivery min.");
                }
                else {
                    minColumn.setLines("No", "Delivery min.");
                }
            }


            if (businessDetails.getDefaultDeliveryFee() != null) {
                // The multiple-fees check comes before the amount check, so the default fee is
                // shown with a trailing plus even when it is zero.
                if (businessDetails.hasDeliveryMultipleFees()) {
                    feeColumn.setLines(String.format(Locale.US, "%s+", PriceFormatter.formatWithCurrency(businessDetails.getDefaultDeliveryFee())),
                                        "Delivery fee");
                }
                else {
                    // With a single fee, a positive amount is shown as a price and zero or below
                    // as "Free".
                    if (businessDetails.getDefaultDeliveryFee().compareTo(BigDecimal.ZERO) > 0) {
                        feeColumn.setLines(PriceFormatter.formatWithCurrency(businessDetails.getDefaultDeliveryFee()), "Delivery fee");
                    }
                    else {
                        feeColumn.setLines("Free", "Delivery fee");
                    }
                }
            }


            // The newline in each title splits it over two lines. ID 2 shows the image instead of
            // text only when mobile pay is enabled.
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

                case 3: {
                    paymentColumn.setTitleOnly("Pay\nthe Driver");
                    break;
                }

                case 1: {
                    paymentColumn.setTitleOnly("Cash\nOnly");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
