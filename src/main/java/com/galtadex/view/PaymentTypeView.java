package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galtadex.R;

/**
 * Inflates the cash and credit card buttons; no click handling is wired here.
 */
public class PaymentTypeView extends LinearLayout {
    private static final String LOG_TAG = PaymentTypeView.class.getSimpleName();

    private BMIconButton cashButton;
    private BMIconButton creditCardButton;

    public PaymentTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.payment_type_view, this);

        cashButton = (BMIconButton)findViewById(R.id.cashBTN);
        creditCardButton = (BMIconButton)findViewById(R.id.creditCardBTN);
    }
}
