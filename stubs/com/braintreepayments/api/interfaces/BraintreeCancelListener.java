// Stand-in for Braintree's v3 BraintreeCancelListener (billing is not rebuilt here).
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener {
    void onCancel(int requestCode);
}
