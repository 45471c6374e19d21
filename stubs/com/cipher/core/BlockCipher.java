// Stand-in for the string-decryption runtime that an obfuscator ships (com.cipher.core; no
// artifact exists). By project rule this is NOT a decoder: decipher leaves the block unchanged.
package com.cipher.core;

public final class BlockCipher {
    private BlockCipher() {
    }

    public static void decipher(char[] block, char key0, char key1, char key2, char key3) {
    }
}
