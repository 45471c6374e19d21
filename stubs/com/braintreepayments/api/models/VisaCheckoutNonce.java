// Stand-in for Braintree's v3 VisaCheckoutNonce (billing is not rebuilt here).
package com.braintreepayments.api.models;

import org.json.JSONObject;

public class VisaCheckoutNonce extends PaymentMethodNonce {
    public VisaCheckoutNonce(JSONObject json) {
        super(json);
    }

    public String getCardType() {
        return json.optString("cardType", null);
    }

    public String getLastTwo() {
        return json.optString("lastTwo", null);
    }

    public VisaCheckoutAddress getBillingAddress() {
        JSONObject address = json.optJSONObject("billingAddress");
        return address != null ? new VisaCheckoutAddress(address) : null;
    }
}
