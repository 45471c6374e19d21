// Stand-in for Braintree's v3 GooglePaymentCardNonce (billing is not rebuilt here).
package com.braintreepayments.api.models;

import org.json.JSONObject;

public class GooglePaymentCardNonce extends PaymentMethodNonce {
    public GooglePaymentCardNonce(JSONObject json) {
        super(json);
    }

    public String getCardType() {
        return json.optString("cardType", null);
    }

    public String getLastFour() {
        return json.optString("lastFour", null);
    }

    public PostalAddress getBillingAddress() {
        JSONObject address = json.optJSONObject("billingAddress");
        return address != null ? new PostalAddress(address) : null;
    }
}
