package com.pelvinex.checkout;

interface Callback {
    /**
     * Single callback method with no arguments and no return value, called to signal that work has
     * finished.
     */
    void onComplete();
}
