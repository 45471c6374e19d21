package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.PaymentSettings;
import com.galtadex.model.ShoppingCart;

/**
 * Inflates the cash and credit card buttons; setListener sets them up from the cart and wires the
 * clicks.
 */
public class PaymentTypeView extends LinearLayout {
    private static final String LOG_TAG = PaymentTypeView.class.getSimpleName();

    private BMIconButton cashButton;
    private BMIconButton creditCardButton;

    public PaymentTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.payment_type_view, this);

        cashButton = findViewById(R.id.cashBTN);
        creditCardButton = findViewById(R.id.creditCardBTN);
    }

    public interface PaymentTypeListener {
        void onChooseCash();
        void onCashNotSelected();
        void onChooseCreditCard();
        void onCreditCardNotSelected();
    }

    /**
     * The cart's payment type is shown selected. A tap on a type the restaurant offers chooses it;
     * a tap on one it does not offer is only reported.
     */
    public void setListener(final PaymentTypeListener listener) {
        OrderSummary order = ShoppingCart.getInstance().getOrderInfo();
        PaymentSettings payment = ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo();
        final boolean cashEnabled = payment.isCashAvailable();
        final boolean cardEnabled = payment.isCreditCardUsable() || payment.isCreditCardPayDriverAvailable();
        cashButton.setup(payment.getCashDisplayName(), R.drawable.payment_type_cash_32, BMIconButton.CornerPosition.LEFT,
                cashEnabled, order.isCashPayment(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashEnabled) listener.onChooseCash();
                else listener.onCashNotSelected();
            }
        });
        creditCardButton.setup(payment.getCreditCardDisplayName(), R.drawable.payment_type_credit_card_32, BMIconButton.CornerPosition.RIGHT,
                cardEnabled, !order.isCashPayment(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardEnabled) listener.onChooseCreditCard();
                else listener.onCreditCardNotSelected();
            }
        });
    }
}
