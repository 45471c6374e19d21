// Stand-in for Braintree's v3 BraintreeResponseListener (billing is not rebuilt here).
package com.braintreepayments.api.interfaces;

public interface BraintreeResponseListener<T> {
    void onResponse(T t);
}
