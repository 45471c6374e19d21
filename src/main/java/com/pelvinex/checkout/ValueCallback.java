package com.pelvinex.checkout;

public interface ValueCallback {
    public void onValue(Object result);
}
