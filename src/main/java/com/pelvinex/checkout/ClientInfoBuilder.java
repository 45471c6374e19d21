/*
 * Builds a descriptive text from a caller's label, a country value and two boolean checks that
 * ContextUtils.checkFlag runs on the context. Every fixed piece of that text comes from
 * decodeText, which reads a slice of charTable. decodeText and getLabel also update the shared
 * counters cursor and seed, and the parity of seed decides which slice getLabel reads.
 */
package com.pelvinex.checkout;

import android.content.Context;

/**
 * Builds the client info string.
 */

final class ClientInfoBuilder {

    private static int cursor = 0;
    private static int seed = 0x1;
    static private char[] charTable = "".toCharArray();
    static private long xorKey = 883720233135159683l;

    static String buildClientInfo(final Context context, final String label, final String country) {
        String clientInfo = label + decodeText('\u24a8',0,30).intern();
        if (country != null) {
            // A country that matches the decoded value, ignoring case, keeps its case after a
            // one-char separator; any other non-null country is lowercased, and null falls back to
            // a decoded default.
            if (country.toString().equalsIgnoreCase(decodeText('\u53c0',30,14).intern())) clientInfo += decodeText('\u49cb',44,1).intern() + country;
            else {
                clientInfo += decodeText((char)0,45,7).intern() + country.toLowerCase();
            }
        }
        else {
            clientInfo += decodeText((char)0,45,7).intern() + decodeText('\uff2a',52,8).intern().toLowerCase() ;
        }

        boolean firstFlag = ContextUtils.checkFlag(context, decodeText((char)0,60,36).intern());
        boolean secondFlag = ContextUtils.checkFlag(context, decodeText((char)0,96,24).intern());
        clientInfo += decodeText((char)0,120,22).intern() + String.valueOf(firstFlag) + decodeText('\u3a9c',142,23).intern() + String.valueOf(secondFlag);
        return clientInfo;
    }

    static String getLabel() {
        // From the initial state seed is 1, so step is 92, which is even, and the 165/37 slice is
        // read; decodeText then leaves seed at 103, so cursor ends at 22.
        int step = seed + 91;
        cursor = step % 128;
        int offset;
        int length;
        if (step % 2 != 0) {
            offset = 17966;
            length = 21;
        } else {
            offset = 165;
            length = 37;
        }
        String label = decodeText((char)0,offset,length).intern();
        step = seed + 47;
        cursor = step % 128;
        return label;
    }

    // we is the offset into charTable, dense the number of chars to decode
    private static String decodeText(char key, int we, int dense) {
        int step = cursor + 55;
        seed = step % 128;
        char[] foo = new char[dense];
        step = cursor + 67;
        seed = step % 128;
        int pos = 0;
        while (pos < dense) {
            // Only the low 16 bits of pos * xorKey reach the result through the char cast, and we
            // + dense must not exceed charTable's length.
            foo[pos] = (char) (charTable[we + pos] ^ pos * xorKey ^ key);
            pos++;
        }
        String result = new String(foo);
        step = cursor + 11;
        seed = step % 128;
        return result;
    }
}
