// Stand-in for Braintree's v3 PaymentMethodNonce (billing is not rebuilt here). A nonce holds
// the JSON a test builds it from, and each getter reads the key of its own name.
package com.braintreepayments.api.models;

import org.json.JSONObject;

public abstract class PaymentMethodNonce {
    protected final JSONObject json;

    protected PaymentMethodNonce(JSONObject json) {
        this.json = json;
    }

    public String getNonce() {
        return json.optString("nonce", null);
    }

    public String getDescription() {
        return json.optString("description", null);
    }
}
