// Stand-in for Braintree's v3 GooglePaymentRequest (billing is not rebuilt here): the request is
// never sent, so its settings are not kept.
package com.braintreepayments.api.models;

import com.google.android.gms.wallet.TransactionInfo;

import org.json.JSONArray;

public class GooglePaymentRequest {
    public GooglePaymentRequest transactionInfo(TransactionInfo transactionInfo) {
        return this;
    }

    public GooglePaymentRequest setAllowedCardNetworks(String paymentMethodType, JSONArray cardNetworks) {
        return this;
    }

    public GooglePaymentRequest setAllowedAuthMethods(String paymentMethodType, JSONArray authMethods) {
        return this;
    }

    public GooglePaymentRequest allowPrepaidCards(boolean allow) {
        return this;
    }

    public GooglePaymentRequest billingAddressFormat(int format) {
        return this;
    }

    public GooglePaymentRequest billingAddressRequired(boolean required) {
        return this;
    }

    public GooglePaymentRequest emailRequired(boolean required) {
        return this;
    }

    public GooglePaymentRequest phoneNumberRequired(boolean required) {
        return this;
    }

    public GooglePaymentRequest shippingAddressRequired(boolean required) {
        return this;
    }
}
