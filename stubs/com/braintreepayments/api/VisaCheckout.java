// Stand-in for Braintree's v3 VisaCheckout helper (billing is not rebuilt here). No merchant
// configuration is fetched, so Visa Checkout counts as not enabled: asking for a profile builder
// reports a ConfigurationException; tokenizing answers unpaid through BraintreeFragment.
package com.braintreepayments.api;

import com.braintreepayments.api.exceptions.ConfigurationException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.VisaPaymentSummary;

public class VisaCheckout {
    static final int REQUEST_CODE = 13592;

    public static void createProfileBuilder(BraintreeFragment fragment, BraintreeResponseListener<Profile.Builder> listener) {
        fragment.postError(new ConfigurationException("Visa Checkout is not enabled."));
    }

    public static void tokenize(BraintreeFragment fragment, VisaPaymentSummary summary) {
        fragment.finishRequest(REQUEST_CODE);
    }
}
