/*
 * Static helpers for char arrays: conversions to and from String that tolerate null, and
 * overwriting an array in place with padChar.
 */
package com.solretix.shared.cs.util;

import java.util.Arrays;

public abstract class CharUtils {

    /**
     * This is the fill character used by wipe; it is public and not final, so changing it affects
     * every later wipe.
     */
    public static char padChar = '0';

    public static boolean isNullOrEmpty(final char[] chars) {
        return chars == null || chars.length == 0;
    }

    public static char[] toCharsOrEmpty(final String string){
        return string == null || string.isEmpty() ? new char[0] : string.toCharArray();
    }

    public static String toStringOrNull(final char[] chars){
        return chars == null || chars.length == 0  ? null : new String(chars);
    }

    /**
     * Overwrites the caller's own array and returns that same array; for null or empty input it
     * returns a new empty array, so the result is never null.
     */
    public static char[] wipe(final char[] array){
        if( CharUtils.isNullOrEmpty( array ) ){
            return new char[0];
        }
        Arrays.fill( array, padChar );
        return array;
    }

}
