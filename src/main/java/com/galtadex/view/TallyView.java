/*
 * Renders an order's price breakdown: subtotal, tax, optional fee rows, tip, discount, total, an
 * optional commission note, delivery text and a delete button. populate takes amounts from an
 * OrderSummary and custom row labels from BusinessDetails. Blank or null labels fall back to fixed
 * defaults, and non-blank ones are trimmed. refresh reads the same three inputs from the
 * ShoppingCart singleton and calls populate. The subtotal, tax and total rows never have their
 * visibility changed here, so they keep whatever the layout gives them.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.PriceFormatter;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessDetails;

import java.math.BigDecimal;

public class TallyView extends LinearLayout {

    private static final String LOG_TAG = TallyView.class.getSimpleName();

    private TallyRowView subtotalRow;
    private TallyRowView taxRow;
    private TallyRowView deliveryFeeRow;
    private TallyRowView ccProcessingFeeRow;
    private TallyRowView surchargeRow;
    private TallyRowView tipRow;
    private TallyRowView discountRow;
    private TallyRowView totalRow;
    private DeleteButton deleteButton;
    private TextView commissionDisclosureView;
    private TextView deliveryDescriptionView;

    public TallyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tally_view, this);

        subtotalRow = findViewById(R.id.subtotalTRV);
        taxRow = findViewById(R.id.taxTRV);
        deliveryFeeRow = findViewById(R.id.deliveryFeeTRV);
        ccProcessingFeeRow = findViewById(R.id.ccProcessingFeeTRV);
        surchargeRow = findViewById(R.id.surchargeTRV);
        tipRow = findViewById(R.id.tipTRV);
        discountRow = findViewById(R.id.discountTRV);
        totalRow = findViewById(R.id.totalTRV);
        deleteButton = findViewById(R.id.deleteBTN);
        commissionDisclosureView = findViewById(R.id.commissionDisclosureTV);
        deliveryDescriptionView = findViewById(R.id.deliveryDescriptionTV);

        // The rows already applied the normal style in their own constructors during inflate.
        // These calls override it for the discount and total rows only.
        discountRow.setAppearanceDiscount();

        totalRow.setAppearanceTotal();

        AppStyles.applyRegularTypeface(commissionDisclosureView);
        commissionDisclosureView.setTextColor(AppStyles.COLOR_GREY_MID);

        AppStyles.applyRegularTypeface(deliveryDescriptionView);
        deliveryDescriptionView.setTextColor(AppStyles.COLOR_RUST);

        deleteButton.setContentDescription("Clear Order");
    }

    /**
     * The whole body is one try block. If an exception occurs partway through, for example
     * compareTo on a null amount, rows already updated keep their new values, later ones keep
     * their old ones, and the exception is only printed.
     */
    public void populate(BusinessDetails businessDetails, OrderSummary summary, String commissionDisclosure, boolean showDelete) {
        try {
            subtotalRow.setHeader("Subtotal");
            subtotalRow.setValue(PriceFormatter.formatWithCurrency(summary.getSubtotal()));

            taxRow.setHeader("Tax");
            taxRow.setValue(PriceFormatter.formatWithCurrency(summary.getTax()));

            String deliveryFeeText = businessDetails.getDeliveryChargeText();
            // Example: a delivery charge text of "  Service fee " is shown as "Service fee", while
            // null, "" or "   " gives "Delivery Fee".
            deliveryFeeRow.setHeader((deliveryFeeText != null && deliveryFeeText.trim().length() > 0) ?
                    deliveryFeeText.trim() : "Delivery Fee");
            deliveryFeeRow.setValue(PriceFormatter.formatWithCurrency(summary.getDeliveryFee()));
            // Visibility is tied to isDelivery, not to the fee amount: the row shows when isDelivery
            // is true and hides otherwise.
            deliveryFeeRow.setVisibility(summary.isDelivery() ? VISIBLE : GONE);

            String ccProcessingFeeText = businessDetails.getCreditCardProcessingFeeText();
            ccProcessingFeeRow.setHeader((ccProcessingFeeText != null && ccProcessingFeeText.trim().length() > 0) ?
                    ccProcessingFeeText.trim() : "CC Processing Fee");
            ccProcessingFeeRow.setValue(PriceFormatter.formatWithCurrency(summary.getCreditCardProcessingFee()));
            // The credit card fee, surcharge, tip and discount rows are each shown only when their
            // amount is strictly greater than zero. A zero or negative amount hides the row.
            ccProcessingFeeRow.setVisibility(summary.getCreditCardProcessingFee().compareTo(BigDecimal.ZERO) > 0 ? VISIBLE : GONE);

            String surchargeText = businessDetails.getSurchargeText();
            surchargeRow.setHeader((surchargeText != null && surchargeText.trim().length() > 0) ?
                    surchargeText.trim() : "Surcharge");
            surchargeRow.setValue(PriceFormatter.formatWithCurrency(summary.getSurcharge()));
            surchargeRow.setVisibility(summary.getSurcharge().compareTo(BigDecimal.ZERO) > 0 ? VISIBLE : GONE);

            tipRow.setHeader("Tip");
            tipRow.setValue(PriceFormatter.formatWithCurrency(summary.getTip()));
            tipRow.setVisibility(summary.getTip().compareTo(BigDecimal.ZERO) > 0 ? VISIBLE : GONE);

            discountRow.setHeader("Discount");
            // The minus sign is prepended to whatever formatWithCurrency returns, so the summary's
            // discount amount is expected to be non-negative.
            discountRow.setValue("-" + PriceFormatter.formatWithCurrency(summary.getDiscount()));
            discountRow.setVisibility(summary.getDiscount().compareTo(BigDecimal.ZERO) > 0 ? VISIBLE : GONE);

            totalRow.setHeader("Total");
            totalRow.setValue(PriceFormatter.formatWithCurrency(summary.getTotal()));

            // The disclosure is trimmed before display. Null or blank input clears the text and
            // hides the view instead of leaving earlier text behind.
            if (commissionDisclosure != null && commissionDisclosure.trim().length() > 0) {
                commissionDisclosureView.setText(commissionDisclosure.trim());
                commissionDisclosureView.setVisibility(VISIBLE);
            }
            else {
                commissionDisclosureView.setText("");
                commissionDisclosureView.setVisibility(GONE);
            }

            String deliveryDescription =
                    businessDetails.getDeliveryDescription();

            // Like the delivery fee row, this depends on isDelivery being true.
            if (summary.isDelivery() && deliveryDescription != null && deliveryDescription.trim().length() > 0) {
                deliveryDescriptionView.setText(deliveryDescription.trim());
                deliveryDescriptionView.setVisibility(VISIBLE);
            }
            else {
                deliveryDescriptionView.setText("");
                deliveryDescriptionView.setVisibility(GONE);
            }

            deleteButton.setVisibility(showDelete ? VISIBLE : GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DeleteButton getDeleteButton() {
        return deleteButton;
    }

    /**
     * Pulls the business details, order summary and commission disclosure from the cart singleton.
     * A failure while reading them is caught here, and failures inside populate are caught there.
     */
    public void refresh(boolean showDelete) {
        try {
            populate(
                    ShoppingCart.getInstance().getBusinessEntity().getRestaurant(),
                    ShoppingCart.getInstance().getOrderInfo(),
                    ShoppingCart.getInstance().getCommissionDisclosure(),
                    showDelete);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
