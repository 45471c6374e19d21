// Stand-in for Braintree's v3 PayPalAccountNonce (billing is not rebuilt here). It is
// Parcelable, as the app passes it to another screen in an Intent.
package com.braintreepayments.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalAccountNonce extends PaymentMethodNonce implements Parcelable {
    public static final Creator<PayPalAccountNonce> CREATOR = new Creator<PayPalAccountNonce>() {
        @Override
        public PayPalAccountNonce createFromParcel(Parcel in) {
            try {
                return new PayPalAccountNonce(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public PayPalAccountNonce[] newArray(int size) {
            return new PayPalAccountNonce[size];
        }
    };

    public PayPalAccountNonce(JSONObject json) {
        super(json);
    }

    public String getFirstName() {
        return json.optString("firstName", null);
    }

    public String getLastName() {
        return json.optString("lastName", null);
    }

    public String getEmail() {
        return json.optString("email", null);
    }

    public String getPhone() {
        return json.optString("phone", null);
    }

    public String getPayerId() {
        return json.optString("payerId", null);
    }

    public String getClientMetadataId() {
        return json.optString("clientMetadataId", null);
    }

    public PostalAddress getBillingAddress() {
        JSONObject address = json.optJSONObject("billingAddress");
        return address != null ? new PostalAddress(address) : null;
    }

    public PostalAddress getShippingAddress() {
        JSONObject address = json.optJSONObject("shippingAddress");
        return address != null ? new PostalAddress(address) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }
}
