// Stand-in for Braintree's v3 PostalAddress (billing is not rebuilt here): an address read from
// the nonce's JSON.
package com.braintreepayments.api.models;

import org.json.JSONObject;

public class PostalAddress {
    protected final JSONObject json;

    PostalAddress(JSONObject json) {
        this.json = json;
    }

    public String getRecipientName() {
        return json.optString("recipientName", null);
    }

    public String getStreetAddress() {
        return json.optString("streetAddress", null);
    }

    public String getExtendedAddress() {
        return json.optString("extendedAddress", null);
    }

    public String getLocality() {
        return json.optString("locality", null);
    }

    public String getRegion() {
        return json.optString("region", null);
    }

    public String getPostalCode() {
        return json.optString("postalCode", null);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
