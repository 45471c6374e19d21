// Stand-in for Braintree's v3 PayPalRequest (billing is not rebuilt here): the request is never
// sent, so its settings are not kept.
package com.braintreepayments.api.models;

public class PayPalRequest {
    public PayPalRequest() {
    }

    public PayPalRequest(String amount) {
    }

    public PayPalRequest localeCode(String localeCode) {
        return this;
    }

    public PayPalRequest billingAgreementDescription(String description) {
        return this;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        return this;
    }
}
