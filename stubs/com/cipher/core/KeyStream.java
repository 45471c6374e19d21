// Stand-in for the string-decryption runtime that an obfuscator ships (com.cipher.core; no
// artifact exists). By project rule this is NOT a decoder: next leaves the work array unchanged.
package com.cipher.core;

public final class KeyStream {
    private KeyStream() {
    }

    public static void next(char[] work, char[] salts, int index) {
    }
}
