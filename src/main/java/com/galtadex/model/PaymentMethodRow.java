/*
 * Builds the ordered list of payment rows from a PaymentInfo and the saved cards of the current
 * user. Each row carries a method, icon, card flag, label and an optional saved-card id. Rows
 * follow a fixed order: Google Pay, PayPal, credit cards, pay driver, cash. Each is added only
 * when the matching PaymentInfo check passes.
 */
package com.galtadex.model;

import com.galtadex.R;
import com.galtadex.core.CreditCardStore;
import com.galtadex.model.businessentity.Restaurant;
import com.galtadex.util.CardTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodRow
implements Serializable
{
    private static final String TAG = PaymentMethodRow.class.getSimpleName();

    public static enum Method
    {
        CASH,
        CREDIT_CARD,
        CREDIT_CARD_PAY_DRIVER,
        GOOGLE_PAYMENT,
        PAY_PAL
    }

    private Method method;
    private int iconResId;
    private boolean isCard;
    private String label;
    /**
     * Holds -1 for every row that is not a saved card, including the 'New Credit/Debit Card' row.
     */
    private long cardId = -1;

    private PaymentMethodRow(final Method method, final int iconResId, final boolean isCard, final String label, final long cardId)
    {
        this.method = method;
        this.iconResId = iconResId;
        this.isCard = isCard;
        this.label = label;
        this.cardId = cardId;
    }

    public static ArrayList<PaymentMethodRow> createRows(final PaymentInfo paymentInfo, final Restaurant restaurant)
    {
        ArrayList<PaymentMethodRow> result = new ArrayList<>();

        // Either argument being null gives an empty list; restaurant is only checked here. Because
        // one try surrounds all steps, an exception partway through returns the rows added before
        // it.
        if ( paymentInfo != null && restaurant != null )
        {
            try
            {
                if ( paymentInfo.isMobileCheckoutReady() )
                {
                    result.add(new PaymentMethodRow(Method.GOOGLE_PAYMENT, R.drawable.payment_type_google_48x20, false, paymentInfo.getGooglePayLabel(), -1));
                }
                // The PayPal row uses isCreditCardUsable, which needs credit cards enabled and the
                // cart's restaurant reporting PayPal enabled.
                if ( paymentInfo.isCreditCardUsable() )
                {
                    result.add(new PaymentMethodRow(Method.PAY_PAL, R.drawable.payment_type_paypal_32, false, paymentInfo.getPayPalLabel(), -1));
                }
                if ( paymentInfo.isCreditCardEnabled() )
                {
                    // With saved cards, each gets a row labelled by CardTypes.maskCardNumber and
                    // carrying its id, followed by a 'New Credit/Debit Card' row. Without any, one
                    // row uses the server's credit card label. For example, two saved cards with
                    // only cards and cash enabled give rows card, card, new card, cash.
                    List<UserCreditCard> userCreditCards = CreditCardStore.getCardsForCurrentUser();
                    if ( userCreditCards != null && userCreditCards.size() > 0 )
                    {
                        for ( UserCreditCard card: userCreditCards )
                        {
                            result.add(new PaymentMethodRow(Method.CREDIT_CARD, R.drawable.payment_type_credit_card_32, true, CardTypes.maskCardNumber(card.getNumber()), card.getId()));
                        }
                        result.add(new PaymentMethodRow(Method.CREDIT_CARD, R.drawable.payment_type_credit_card_32, true, "New Credit/Debit Card", -1));
                    }
                    else
                    {
                        result.add(new PaymentMethodRow(Method.CREDIT_CARD, R.drawable.payment_type_credit_card_32, true, paymentInfo.getCreditCardLabel(), -1));
                    }
                }
                if ( paymentInfo.isDriverPaymentEnabled() )
                {
                    result.add(new PaymentMethodRow(Method.CREDIT_CARD_PAY_DRIVER, R.drawable.payment_type_credit_card_32, true, paymentInfo.getDriverPaymentLabel(), -1));
                }
                if ( paymentInfo.isCashEnabled() )
                {
                    // isCard is true for this row too; only the Google Pay and PayPal rows pass
                    // false.
                    result.add(new PaymentMethodRow(Method.CASH, R.drawable.payment_type_cash_32, true, paymentInfo.getCashLabel(), -1));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    public Method getMethod()
    {
        return method;
    }

    public int getIconResId()
    {
        return iconResId;
    }

    public boolean isCard()
    {
        return isCard;
    }

    public String getLabel()
    {
        return label;
    }

    public long getCardId()
    {
        return cardId;
    }

}
