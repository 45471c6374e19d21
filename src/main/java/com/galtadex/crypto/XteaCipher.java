/*
 * Encrypts one four-char block in place through sixteen table-driven rounds and also returns the
 * two result ints.
 */
package com.galtadex.crypto;

public final class XteaCipher {

    /**
     * keys needs at least 18 entries: 0 to 15 for the rounds, and 16 and 17 for the final mix.
     * When reserve is false the array is reversed for the run and then restored, so those slots
     * read the original keys from the far end.
     */
    public static int[] encryptBlock(char[] txt, int[] keys, boolean reserve) {
        final int rounds = 16;
        // combine 4 characters into two ints
        int y = (txt[0] << 16) + txt[1];
        int z = (txt[2] << 16) + txt[3];

        // keys are used in reverse order unless reserve is set
        if(!reserve) reverseKeys(keys);

        for (int i = 0; i < rounds; i++) {

        	int x = y ^ keys[i];

        	y = z ^ roundFunction(x);

           z = x;
        }

        // collect z,y into int array
        int[] ciphertext = {z ^ (keys[17]), y ^ (keys[16])};

        // store as 4 (big-endian) characters
        txt[0] = (char) (ciphertext[0] >>> 16);
        txt[1] = (char) (ciphertext[0]);
        txt[2] = (char) (ciphertext[1] >>> 16);
        txt[3] = (char) (ciphertext[1]);

        if(!reserve) reverseKeys(keys);

        return ciphertext;
    }

    private static void reverseKeys(int[] keys){
    	for(int i=0;i<keys.length/2;i++){
    		int temp = keys[i];
    		keys[i] = keys[keys.length-i-1];
    		keys[keys.length-i-1] = temp;
    	}
    }

    private static int roundFunction(int x){
       SubstitutionTables tables = SubstitutionTables.DEFAULT;
       // Plus binds tighter than xor, so this computes (box0 + box1) ^ box2 and then adds box3;
       // each index is one byte of x, 0 to 255.
       return (tables.boxes[0][x >>> 24]+tables.boxes[1][(x>>>16)&0xff]^tables.boxes[2][(x>>>8)&0xff])+tables.boxes[3][x&0xff];
    }

}
