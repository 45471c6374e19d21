/*
 * Runs a table-driven round loop on two ints with tables supplied by the caller and writes the two
 * result ints into out.
 */
package com.galtadex.crypto;

public final class XteaDecipher {

    /**
     * keys must hold at least rounds entries. Unlike XteaCipher, the final mix takes the last two
     * keys by array length rather than from fixed slots, and out needs room for two ints.
     */
    public static void decryptBlock(int y, int z, boolean reserve, int rounds, int[] keys, int[][] k, int[] out) {

        // keys are used in reverse order unless reserve is set
        if(!reserve) reverseKeys(keys);

        for (int i = 0; i < rounds; i++) {

        	int x = y ^ keys[i];

			// Same grouping as XteaCipher's round function: add the first two lookups, xor the
			// third, then add the fourth.
			int b = k[0][x>>>24]+k[1][(x>>>16)&0xff];
			b = k[2][(x>>>8)&0xff]^b;
			b = k[3][x&0xff]+b;

			y = z ^ b;

			z = x;

        }

        // collect z,y into int array
       int[] ciphertext = {z ^ (keys[keys.length-1]), y ^ (keys[keys.length-2])};

        if(!reserve) reverseKeys(keys);

       out[0] = ciphertext[0]; out[1] = ciphertext[1];
    }

    private static void reverseKeys(int[] keys){
    	for(int i=0;i<keys.length/2;i++){
    		int temp = keys[i];
    		keys[i] = keys[keys.length-i-1];
    		keys[keys.length-i-1] = temp;
    	}
    }

}
