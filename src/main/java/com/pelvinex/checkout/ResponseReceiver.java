/*
 * Turns a broadcast back into a script for the bridge's WebView. It reads one string extra,
 * formats it with the bridge's object name using a template from WebMessageBridge.decodeText, and
 * posts a JsEvalRunnable to the activity's UI thread. Its own decodeText rebuilds text two
 * characters at a time through charTable, with key as the k argument of every IntMath call.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtadex.crypto.IntMath;

/**
 * Receiver that hands broadcast responses to the bridge's webview.
 */

final class ResponseReceiver extends BroadcastReceiver {

    private WebMessageBridge bridge;

    ResponseReceiver(WebMessageBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String jsResponse = intent.getStringExtra(decodeText(
                "",14,(byte)67).intern());

        Activity activity = bridge.getActivity();
        String script = String.format(WebMessageBridge.decodeText(false, "", new int[]{}).intern(), bridge.getObjectName(), jsResponse);
        // runOnUiThread keeps the evaluateJavascript call on the UI thread, which WebView
        // requires.
        activity.runOnUiThread(new JsEvalRunnable(bridge, script));
    }

    private static int cursor = 0;
    private static int seed = 0x1;
    private static char[] charTable = "".toCharArray();
    private static char key = 3;

    /**
     * endIndex is the output length; an odd length decodes its last char alone by subtracting
     * shift, and the loop then handles the remaining pairs.
     */
    private static String decodeText(String data, int endIndex, byte shift) {

        char[] s = data != null ? data.toCharArray() : null;
        char[] c = charTable;
        char k = key;
        char[] result = new char[endIndex];
        if (endIndex % 2 != 0) {
            endIndex--;
            result[endIndex] = (char) (s[endIndex] - shift);
        }
        if (endIndex > 1) {
            // These counter updates change only cursor and seed, never the decoded result.
            int step = cursor + 37;
            seed = step % 128;
            step = seed + 63;
            cursor = step % 128;
            for (int i = 0; i < endIndex; ) {
                char firstCharInPair = s[i];
                char secondCharInPair = s[i + 1];
                // Two equal chars in a pair are each just reduced by shift, without using the
                // table.
                if (firstCharInPair == secondCharInPair) {
                    result[i] = (char) (firstCharInPair - shift);
                    result[i + 1] = (char) (secondCharInPair - shift);
                    step = cursor + 21;
                    seed = step % 128;
                }
                else {
                    // Otherwise each char yields a row and column value from IntMath with k; a
                    // shared column wraps both rows, a shared row wraps both columns, and
                    // differing rows and columns swap columns, before multiplyAdd gives the
                    // charTable index.
                    int firstRow = IntMath.divide(firstCharInPair, k);
                    int firstCol = IntMath.remainder(firstCharInPair, k);
                    int secondRow = IntMath.divide(secondCharInPair, k);
                    int secondCol = IntMath.remainder(secondCharInPair, k);
                    if (firstCol == secondCol) {
                        firstRow = IntMath.wrapIndex(firstRow, k);
                        secondRow = IntMath.wrapIndex(secondRow, k);
                        firstRow = IntMath.multiplyAdd(firstRow, firstCol, k);
                        secondRow = IntMath.multiplyAdd(secondRow, secondCol, k);
                        result[i] = c[firstRow];
                        result[i+1] = c[secondRow];
                    }
                    else {
                        if (firstRow == secondRow) {
                            step = cursor + 67;
                            seed = step % 128;
                            firstCol = IntMath.wrapIndex(firstCol, k);
                            secondCol = IntMath.wrapIndex(secondCol, k);
                            firstRow = IntMath.multiplyAdd(firstRow, firstCol, k);
                            secondRow = IntMath.multiplyAdd(secondRow, secondCol, k);
                            result[i] = c[firstRow];
                            result[i+1] = c[secondRow];
                        }
                        else {
                            firstRow = IntMath.multiplyAdd(firstRow, secondCol, k);
                            secondRow = IntMath.multiplyAdd(secondRow, firstCol, k);
                            result[i] = c[firstRow];
                            result[i + 1] = c[secondRow];
                        }
                    }
                }
                i += 2;
            }
        }
        String res = new String(result);
        return res;
    }
}
