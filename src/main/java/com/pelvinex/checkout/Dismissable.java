package com.pelvinex.checkout;

/**
 * A web view that can close itself when the checkout ends.
 */
interface Dismissable {
    void dismiss(boolean animated);
}
