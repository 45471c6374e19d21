/*
 * Builds the ordered list of payment choices offered to the user from the parsed payment settings
 * and the customer's saved cards. buildPaymentMethods asks PaymentSettings which methods are
 * usable and creates one option per method. The card method expands into one option per combined
 * saved card plus a new-card entry. Each option carries the method, an icon resource, whether to
 * tint it, a label, the card if any and whether its card type is accepted.
 */
package com.galtadex.model;

import com.galtadex.R;
import com.galtadex.core.CreditCardStore;
import com.galtadex.model.businessentity.BusinessDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentMethodOption implements Serializable
{
    private static final String TAG = PaymentMethodOption.class.getSimpleName();

    private PaymentMethod method;
    private int iconDrawableID;
    /**
     * False for the GOOGLE_PAYMENT, PAY_PAL and SRC logos; true for the card, pay-driver and cash
     * icons.
     */
    private boolean shouldTintIcon;
    private String paymentName;
    /**
     * Null for every option except saved-card entries.
     */
    private CardOption creditCardWrapper;
    /**
     * False only for a saved card whose type the settings do not accept; every other option is
     * built with true.
     */
    private boolean isCreditCardTypeAccepted;

    /**
     * Returns an empty list when paymentSettings or businessDetails is null. Options are added in
     * a fixed order: GOOGLE_PAYMENT, PAY_PAL, SRC, card entries, CREDIT_CARD_PAY_DRIVER, CASH. If
     * an exception occurs partway, it is printed and the options already added are still returned.
     */
    public static ArrayList<PaymentMethodOption> buildPaymentMethods(
            PaymentSettings paymentSettings, BusinessDetails businessDetails, ArrayList<CustomerCreditCard> customerCards)
    {
        ArrayList<PaymentMethodOption> paymentMethodOptions = new ArrayList<>();

        if (paymentSettings != null && businessDetails != null)
        {
            try
            {
                if (paymentSettings.isGooglePaymentUsable())
                {
                    paymentMethodOptions.add(new PaymentMethodOption(
                            PaymentMethod.GOOGLE_PAYMENT, R.drawable.google_pay_logo, false, paymentSettings.getGooglePayLabel(), null, true));
                }

                if (paymentSettings.isPayPalUsable())
                {
                    paymentMethodOptions.add(new PaymentMethodOption(
                            PaymentMethod.PAY_PAL, R.drawable.paypal_logo, false, paymentSettings.getPayPalLabel(), null, true));
                }

                if (paymentSettings.isSrcEnabled()) {
                  paymentMethodOptions.add(new PaymentMethodOption(
                      PaymentMethod.SRC, R.drawable.click_to_pay, false, paymentSettings.getClickToPayLabel(), null, true));
                }

                if (paymentSettings.isCreditCardUsable())
                {
                    // Saved cards come from two sources, the customerCards argument and the cards
                    // stored for the current user, which CardOption.combine merges.
                    ArrayList<CardOption> combinedCards = CardOption.combine(customerCards, CreditCardStore.getCardsForCurrentUser());
                    if (combinedCards != null && combinedCards.size() > 0)
                    {
                        for (CardOption cardOption : combinedCards)
                        {
                            // Each saved card is labelled with its redacted number. It is marked
                            // accepted only if it matches the card types the settings allow.
                            paymentMethodOptions.add(new PaymentMethodOption(
                                    PaymentMethod.CREDIT_CARD, R.drawable.credit_card_small, true, cardOption.getRedactedNumber(), cardOption, cardOption.matches(paymentSettings)));
                        }

                        // When saved cards exist, a trailing entry with no card lets the user
                        // enter a new one. When there are none, a single entry uses the configured
                        // credit card display name instead.
                        paymentMethodOptions.add(new PaymentMethodOption(
                                PaymentMethod.CREDIT_CARD, R.drawable.credit_card_small, true, "New Credit/Debit Card", null, true));
                    }
                    else
                    {
                        paymentMethodOptions.add(new PaymentMethodOption(
                                PaymentMethod.CREDIT_CARD, R.drawable.credit_card_small, true, paymentSettings.getCreditCardDisplayName(), null, true));
                    }
                }

                if (paymentSettings.isCreditCardPayDriverAvailable())
                {
                    paymentMethodOptions.add(new PaymentMethodOption(
                            PaymentMethod.CREDIT_CARD_PAY_DRIVER, R.drawable.credit_card_small, true, paymentSettings.getPayDriverDisplayName(), null, true));
                }

                if (paymentSettings.isCashAvailable())
                {
                    paymentMethodOptions.add(new PaymentMethodOption(
                            PaymentMethod.CASH, R.drawable.cash_payment_icon, true, paymentSettings.getCashDisplayName(), null, true));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return paymentMethodOptions;
    }

    private PaymentMethodOption(PaymentMethod method, int iconDrawableID, boolean shouldTintIcon, String paymentName, CardOption creditCardWrapper, boolean isCreditCardTypeAccepted)
    {
        this.method = method;
        this.iconDrawableID = iconDrawableID;
        this.shouldTintIcon = shouldTintIcon;
        this.paymentName = paymentName;
        this.creditCardWrapper = creditCardWrapper;
        this.isCreditCardTypeAccepted = isCreditCardTypeAccepted;
    }

    public PaymentMethod getMethod()
    {
        return method;
    }

    public int getIconDrawableID()
    {
        return iconDrawableID;
    }

    public boolean shouldTintIcon()
    {
        return shouldTintIcon;
    }

    public String getPaymentName()
    {
        return paymentName;
    }

    public CardOption getCreditCardWrapper()
    {
        return creditCardWrapper;
    }

    public boolean isCreditCardTypeAccepted()
    {
        return isCreditCardTypeAccepted;
    }

    public enum PaymentMethod
    {
        CASH,
        CREDIT_CARD,
        CREDIT_CARD_PAY_DRIVER,
        GOOGLE_PAYMENT,
        PAY_PAL,
        SRC
    }

}
