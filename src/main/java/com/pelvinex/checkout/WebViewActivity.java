/*
 * Hosts a WebView with JavaScript enabled that loads a URL from the launching intent's extras. A
 * second extra is kept as url and must be present, or IllegalArgumentException is thrown; onStart
 * registers it with CheckoutManager.addTag and onStop calls CheckoutManager.clearTags. A listener
 * subscribed on EventBus finishes the activity when its event arrives, and onDestroy unsubscribes
 * it. Extra keys and the event name come from decodeString over a static byte table. Static
 * counters shared by every instance choose branches by parity.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {
    private String url;

    /**
     * Finishing on any event data lets another component close this page by publishing to the
     * subscribed event.
     */
    private final EventListener finishCallback = new EventListener() {
        @Override
        public void onEvent(Object data) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView wv = new WebView(this);
        setContentView(wv);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Without extras the activity stays open on a blank WebView and skips loading, the url
        // check and the EventBus subscription.
        if (extras == null) {
            return;
        }
        final String urlLoad = extras.getString(decodeString(-1417898469, (short) -49, 2111045053, -124, (byte) 90).intern());
        this.url = extras.getString(decodeString(-1417898469, (short) 11, 2111045067, -124, (byte) -105).intern());
        if (this.url == null) {
            throw new IllegalArgumentException();
        }

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling super keeps WebViewClient's default handling, which cancels the load on
                // a certificate error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        wv.loadUrl(urlLoad);

        // The subscription starts after loading begins; onDestroy removes this same listener
        // object.
        EventBus.subscribe(decodeString(-1417898469, (short) -71, 2111045082, -124, (byte) -42).intern(), finishCallback);
        opCounterB = (opCounterA + 0x49) % 0x80;

    }

    @Override
    protected void onStart() {
        opCounterB = (opCounterA + 0x19) % 0x80;
        super.onStart();
        // url is null here when the activity was started without extras, because onCreate returned
        // early.
        CheckoutManager.addTag(url);
        opCounterB = (opCounterA + 0x5b) % 0x80;
        if (opCounterB % 2 == 0) {
            // deliberately throws a NullPointerException
            int length = ((Object[]) null).length;
        }
    }

    @Override
    protected void onStop() {
        opCounterB = (opCounterA + 0xf) % 0x80;
        if (opCounterB % 2 == 0) {
            // In both branches the tags are cleared before super.onStop runs.
            CheckoutManager.clearTags();
            super.onStop();
            // deliberately throws a NullPointerException
            int length = ((Object[]) null).length;
        } else {
            CheckoutManager.clearTags();
            super.onStop();
        }
        opCounterA = (opCounterB + 0x2d) % 0x80;
    }

    @Override
    protected void onDestroy() {
        opCounterA = (opCounterB + 0x45) % 0x80;
        if (opCounterA % 2 == 0) {
            // This branch passes the same decodeString arguments as the subscribe call in
            // onCreate; the other branch passes different ones.
            EventBus.unsubscribe(decodeString(-1417898469, (short) -71, 2111045082, -124, (byte) -42).intern(), finishCallback);
        } else {
            EventBus.unsubscribe(decodeString(-1417898469, (short) 49, 2111045082, 119, (byte) 82).intern(), finishCallback);
        }
        super.onDestroy();

    }

    /**
     * seedC offsets the table location, seedD is added to lengths and length bytes, and seedE is
     * added to the first character's seed.
     */
    static private int seedC = -2111045053;
    static private int seedD = 123;
    static private int seedE = 1417898587;
    // counters that steer the branches in this class
    static private int opCounterA = 0;
    static private int opCounterB = 1;
    static private byte bytesTable[] = new byte[0];

    /**
     * Computes the length as lenOffset + seedD; with lenOffset -124 that is -1, so the real length
     * is the table byte at seedC + tableLoc plus seedD. For the tableLoc values passed here, that
     * index is 0, 14 or 29.
     */
    private static String decodeString(
            int seedXor, short offsetXor, int tableLoc, int lenOffset, byte charXor) {
        StringBuilder sb = new StringBuilder();

        int len = lenOffset + seedD;
        // a length of -1 means the real length is read from the table
        int lenFromTable = len == -1 ? 1 : 0;
        if (lenFromTable != 0) {
            if (bytesTable != null) {
                opCounterA = (opCounterB + 0x21) % 0x80;
                len = (byte) (bytesTable[seedC + tableLoc] + seedD);
            } else {
                len = (short) (((short[]) null)[seedC + tableLoc] + seedD);
            }
        }

        if(len > 0) {
            // Bytes are read backwards. With the length byte at index p and length n, reading
            // starts at p + n - 1 and moves down to p + 1.
            int buffOffset = tableLoc + len - 2 + seedC + lenFromTable;
            // The first char comes only from seedXor and seedE. Each later char adds the next
            // table byte, plus offsetXor cast to byte and then XORed with charXor, to the previous
            // char, so decoding is a running sum.
            char key = (char)(seedXor+seedE);
            sb.append(key);

            for (int i=1; i<len; i++) {
                opCounterB = (opCounterA + 0x17) % 0x80;
                if (opCounterB % 2 == 0) {
                    byte[] table = bytesTable;
                    // deliberately throws an ArithmeticException
                    int trap = 7 / 0;
                    if (table == null) {
                        key += (short) ((((short[]) null)[buffOffset]) + offsetXor) ^ charXor;
                        buffOffset--;
                    }else {
                        key += (byte) ((bytesTable[buffOffset]) + offsetXor) ^ charXor;
                        buffOffset--;
                    }
                } else {
                    if (bytesTable == null) {
                        key += (short) ((((short[]) null)[buffOffset]) + offsetXor) ^ charXor;
                        buffOffset--;
                    } else {
                        key += (byte) ((bytesTable[buffOffset]) + offsetXor) ^ charXor;
                        buffOffset--;
                    }
                }
                sb.append(key);
            }

        }

        return sb.toString();
    }

}
