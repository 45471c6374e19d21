/*
 * Builds the rows of a payment type dialog from a PaymentSettings object; each row carries a
 * method, icon, card flag, label and an enabled flag. Whether a row is shown comes from the
 * argument. Whether it is enabled comes from the ShoppingCart singleton's current order info and
 * checkout helper, so the cart must hold those when createRows is called. Rows appear in the order
 * Google Pay, PayPal, credit card, pay driver, cash.
 */
package com.galtadex.model;

import com.galtadex.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentTypeDialogRow
implements Serializable
{
    private static final String TAG = PaymentTypeDialogRow.class.getSimpleName();

    public static enum PaymentMethod
    {
        CASH,
        CREDIT_CARD,
        CREDIT_CARD_PAY_DRIVER,
        GOOGLE_PAYMENT,
        PAY_PAL
    }

    private PaymentMethod method;
    private int iconResId;
    private boolean isCard;
    private String label;
    /**
     * Set once at construction from the cart state, so a row can be shown and still be disabled.
     */
    private boolean enabled;

    private PaymentTypeDialogRow(final PaymentMethod method, final int iconResId, final boolean isCard, final String label, final boolean enabled)
    {
        this.method = method;
        this.iconResId = iconResId;
        this.isCard = isCard;
        this.label = label;
        this.enabled = enabled;
    }

    public static ArrayList<PaymentTypeDialogRow> createRows(final PaymentSettings paymentInfo)
    {
        ArrayList<PaymentTypeDialogRow> result = new ArrayList<>();

        // A null argument gives an empty list. One try surrounds every row, so an exception, for
        // example from a missing cart order info or checkout helper, returns only the rows built
        // before it.
        if ( paymentInfo != null )
        {
            try
            {
                if ( paymentInfo.isGooglePaymentUsable() )
                {
                    // Google Pay, PayPal and credit card rows are enabled only when the cart order
                    // is a card payment and the checkout helper's payment info also allows that
                    // method. The credit card check uses isCreditCardUsableByUser rather than
                    // isCreditCardUsable.
                    result.add(new PaymentTypeDialogRow(
                            PaymentMethod.GOOGLE_PAYMENT,
                            R.drawable.payment_type_google_48x20,
                            false,
                            paymentInfo.getGooglePayLabel(),
                            ShoppingCart.getInstance().getOrderInfo().isCardPayment() && ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isGooglePaymentUsable()
                    ));
                }
                if ( paymentInfo.isPayPalUsable() )
                {
                    result.add(new PaymentTypeDialogRow(
                            PaymentMethod.PAY_PAL,
                            R.drawable.payment_type_paypal_32,
                            false,
                            paymentInfo.getPayPalLabel(),
                            ShoppingCart.getInstance().getOrderInfo().isCardPayment() && ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isPayPalUsable()
                    ));
                }
                if ( paymentInfo.isCreditCardUsable() )
                {
                    result.add(new PaymentTypeDialogRow(
                            PaymentMethod.CREDIT_CARD,
                            R.drawable.payment_type_credit_card_32,
                            true,
                            paymentInfo.getCreditCardDisplayName(),
                            ShoppingCart.getInstance().getOrderInfo().isCardPayment() && ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isCreditCardUsableByUser()
                    ));
                }
                if ( paymentInfo.isCreditCardPayDriverAvailable() )
                {
                    // The pay-driver row is enabled when the order is an online payment, and the
                    // cash row below when it is a cash payment.
                    result.add(new PaymentTypeDialogRow(
                            PaymentMethod.CREDIT_CARD_PAY_DRIVER,
                            R.drawable.payment_type_credit_card_32,
                            true,
                            paymentInfo.getPayDriverDisplayName(),
                            ShoppingCart.getInstance().getOrderInfo().isOnlinePayment()
                    ));
                }
                if ( paymentInfo.isCashAvailable() )
                {
                    result.add(new PaymentTypeDialogRow(
                            PaymentMethod.CASH,
                            R.drawable.payment_type_cash_32,
                            true,
                            paymentInfo.getCashDisplayName(),
                            ShoppingCart.getInstance().getOrderInfo().isCashPayment()
                    ));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    public PaymentMethod getMethod()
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

    public boolean isEnabled()
    {
        return enabled;
    }

}
