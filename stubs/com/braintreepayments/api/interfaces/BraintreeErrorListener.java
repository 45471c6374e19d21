// Stand-in for Braintree's v3 BraintreeErrorListener (billing is not rebuilt here).
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener {
    void onError(Exception error);
}
