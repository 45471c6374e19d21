package com.pelvinex.checkout;

public interface ResultCallback2 {
    public void onResult(Object result, ValueCallback handler);
}
