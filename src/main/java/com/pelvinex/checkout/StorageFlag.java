package com.pelvinex.checkout;

/**
 * How SecureStore keeps an entry: behind a fingerprint, encrypted, and which of the page's two
 * protection options asked for it.
 */
enum StorageFlag {
    REQUIRE_AUTHENTICATION, ENCRYPTED, PRIMARY, SECONDARY
}
