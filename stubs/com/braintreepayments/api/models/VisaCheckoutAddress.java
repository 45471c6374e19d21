// Stand-in for Braintree's v3 VisaCheckoutAddress (billing is not rebuilt here).
package com.braintreepayments.api.models;

import org.json.JSONObject;

public class VisaCheckoutAddress extends PostalAddress {
    VisaCheckoutAddress(JSONObject json) {
        super(json);
    }

    public String getFirstName() {
        return json.optString("firstName", null);
    }

    public String getLastName() {
        return json.optString("lastName", null);
    }
}
