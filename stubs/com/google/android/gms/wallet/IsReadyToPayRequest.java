// Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet is not served; billing is
// not rebuilt here): the readiness answer does not depend on it, so nothing is kept.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private IsReadyToPayRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addAllowedPaymentMethod(int paymentMethod) {
            return this;
        }

        public Builder addAllowedCardNetwork(int cardNetwork) {
            return this;
        }

        public IsReadyToPayRequest build() {
            return new IsReadyToPayRequest();
        }
    }
}
