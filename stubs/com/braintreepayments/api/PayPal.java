// Stand-in for Braintree's v3 PayPal (billing is not rebuilt here): requests answer unpaid
// through BraintreeFragment.
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {
    static final int REQUEST_CODE = 13591;

    public static void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
        fragment.finishRequest(REQUEST_CODE);
    }

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        fragment.finishRequest(REQUEST_CODE);
    }
}
