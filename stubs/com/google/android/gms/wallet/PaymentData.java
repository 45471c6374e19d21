// Stand-in for Google Pay's PaymentData (play-services-wallet is not served; billing is not
// rebuilt here). The stand-in PaymentsClient never yields payment data, so no result Intent
// carries any.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private PaymentData() {
    }

    public static PaymentData getFromIntent(Intent data) {
        return null;
    }
}
