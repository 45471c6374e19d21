package com.galtadex.crypto;

/**
 * The four 256-entry boxes read by XteaCipher's round function. Their values belong to the code's
 * string hiding and are not recovered here, so the boxes stay zero.
 */
public final class SubstitutionTables {

    public static final SubstitutionTables DEFAULT = new SubstitutionTables();

    public final int[][] boxes = new int[4][256];

}
