package com.galtadex.crypto;

public final class BlockPermutation {

	/**
	 * Puts up to four characters whose bit in {@code hash} is set into the first slots,
	 * the other characters go from slot four on.
	 */
	public static char[] permuteChars(long hash, char[] txt) {

			// The output has the same length as the input, and every input character lands in
			// exactly one slot.
			char[] txtOUT = new char[txt.length];

			// Slots 0 to 3 take the selected characters, and slots from 4 on take the rest.
			int pt = 0,pc = 4;

			for(int i=0;i<txt.length;i++){
				// Once the rest area is full, the remaining characters fall back to the front
				// slots. This assumes a block of at most eight characters with enough bits set.
				if(((hash >>> i)&1) == 1 && pt<4 || pc >= txtOUT.length){
					txtOUT[pt] = txt[i];
					pt++;
				}
				else{
					txtOUT[pc] = txt[i];
					pc++;
				}
			}

			return txtOUT;
	}

}
