// Stand-in for Braintree's v3 GooglePayment (billing is not rebuilt here): requests answer
// unpaid through BraintreeFragment.
package com.braintreepayments.api;

import com.braintreepayments.api.models.GooglePaymentRequest;

public class GooglePayment {
    static final int REQUEST_CODE = 13593;

    public static void requestPayment(BraintreeFragment fragment, GooglePaymentRequest request) {
        fragment.finishRequest(REQUEST_CODE);
    }
}
