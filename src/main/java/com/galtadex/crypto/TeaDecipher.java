package com.galtadex.crypto;

/** Decrypts two chars in place with a TEA-style cipher.
 */
public final class TeaDecipher {

    public static void decipherBlock(char[] txt, char k1, char k2, char k3, char k4) {
        int rounds = 16;
        // Working in char keeps all sums in 16 bits, so they wrap modulo 65536.
        char v0=txt[0], v1=txt[1], sum=0xE370, delta=0x9E37;
        // set up
        int[] k = {k1, k2, k3, k4};
        for (char i = 0; i < rounds; i++) {                       // basic cycle start
             // Undoes v1 before v0, the reverse of the encrypt order, with sum counting down by
             // delta.
             v1 -= ((v0<<4) + k[2]) ^ (v0 + sum) ^ ((v0>>>5) + k[3]);
             v0 -= ((v1<<4) + k[0]) ^ (v1 + sum) ^ ((v1>>>5) + k[1]);
             sum -= delta;
        }
            // basic cycle end
        txt[0] = v0; txt[1] = v1;
    }

}
