// Stand-in for Braintree's v3 BraintreeFragment (billing is not rebuilt here). It answers
// unpaid: every payment request ends, on the main thread, in the cancel listener, unless a test
// has handed a nonce to setTestNonce first, which the next request then delivers once. Errors
// reach the error listener on the main thread too.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

public class BraintreeFragment {
    private static PaymentMethodNonce testNonce;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PaymentMethodNonceCreatedListener nonceListener;
    private BraintreeCancelListener cancelListener;
    private BraintreeErrorListener errorListener;

    private BraintreeFragment() {
    }

    public static BraintreeFragment newInstance(AppCompatActivity activity, String authorization) {
        return new BraintreeFragment();
    }

    public static synchronized void setTestNonce(PaymentMethodNonce nonce) {
        testNonce = nonce;
    }

    public void addListener(PaymentMethodNonceCreatedListener listener) {
        nonceListener = listener;
    }

    public void addListener(BraintreeCancelListener listener) {
        cancelListener = listener;
    }

    public void addListener(BraintreeErrorListener listener) {
        errorListener = listener;
    }

    void finishRequest(final int requestCode) {
        final PaymentMethodNonce nonce;
        synchronized (BraintreeFragment.class) {
            nonce = testNonce;
            testNonce = null;
        }
        handler.post(() -> {
            if (nonce != null && nonceListener != null) {
                nonceListener.onPaymentMethodNonceCreated(nonce);
            } else if (nonce == null && cancelListener != null) {
                cancelListener.onCancel(requestCode);
            }
        });
    }

    void postError(final Exception error) {
        handler.post(() -> {
            if (errorListener != null) {
                errorListener.onError(error);
            }
        });
    }

    <T> void respond(final BraintreeResponseListener<T> listener, final T response) {
        handler.post(() -> listener.onResponse(response));
    }
}
