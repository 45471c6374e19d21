/*
 * Holds a payment status and a JSON object of payment details, built either from a JSON response
 * or from a Parcel, and written back to a Parcel in the same field order. The getters read named
 * fields from the details object through optValue, and each field name is rebuilt at runtime by
 * decode from a shared static character table and key. Two static counters, seedA and seedB, are
 * shared by every instance and rewritten modulo 128 on most calls, and in some getters their
 * parity chooses which decode arguments are used.
 */
package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A summary of the payment information
 */
public final class VisaPaymentSummary implements Parcelable {

    static {
        // seedA still holds its default of 0 when this block runs, so seedB ends up as (0 + 75) %
        // 128 = 75.
        seedB = 1;
        cipherChars = new char[]{};
        cipherKey = -1223030124715661022L;
        int i = VisaPaymentSummary.seedA + 75;
        seedB = i % 128;
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor, so both must agree on
     * the order of fields.
     */
    public static final Creator<VisaPaymentSummary> CREATOR = new Creator<VisaPaymentSummary>() {

        public final VisaPaymentSummary[] newArray(int size) {
            return new VisaPaymentSummary[size];
        }

        @Override
        public final VisaPaymentSummary createFromParcel(Parcel source) {
            return new VisaPaymentSummary(source);
        }
    };

    /**
     * Payment status
     */
    private String status;

    /**
     * Payment information
     */
    private JSONObject payload;

    /**
     * Reads the status first and then the payload's JSON text, matching writeToParcel; if the text
     * does not parse, the payload becomes an empty object instead of the call failing.
     */
    protected VisaPaymentSummary(Parcel in) {
        this.payload = new JSONObject();
        status = in.readString();
        try {
            payload = new JSONObject(in.readString());
        } catch (JSONException je) {
            payload = new JSONObject();
        }
    }

    protected VisaPaymentSummary(final JSONObject op) {
        payload = new JSONObject();
        try {
            // The details come from a nested object and the status from a separate key, and both
            // key names are produced by decode.
            payload = op.getJSONObject(decode(0, 6, 61307).intern());
            status = String.valueOf(op.get(decode(6, 4, 0).intern()));
            String intern = op.get(decode(6, 4, 0).intern()).toString();
            // Any status outside the three known values falls back to the default one
            if (!intern.equalsIgnoreCase(decode(10, 15, 48662).intern())
                    && !intern.equalsIgnoreCase(decode(25, 13, 0).intern())
                    && !intern.equalsIgnoreCase(decode(38, 14, 0).intern())) {
                status = decode(52, 15, 0).intern();
            }
        } catch (JSONException jse) {
            // A missing key or a value of the wrong type also leads to the default status; if
            // getJSONObject was what failed, the payload stays the empty object set above.
            status = decode(52, 15, 0).intern();
        }
    }

    /**
     * Retrieves the payment summary code
     *
     * @return the code
     */
    public final String getCode() {
        // Worked example with seedB at 75: i = (75 + 111) % 128 = 58, which is even, so the 'E'
        // branch sets the decode arguments to offset 141 and length 14, while an odd i keeps 29737
        // and 73.
        int i = (seedB + 111) % 128;
        seedA = i;
        int i2 = 29737;
        int i3 = 73;
        if ((i % 2 != 0 ? '3' : 'E') == 'E') {
            i2 = 141;
            i3 = 14;
        }
        // String.valueOf turns a missing field into the text "null" rather than a null reference.
        String stringBuilder = String.valueOf(optValue(decode(i2, i3, 29338).intern()));
        int i4 = seedA + 9;
        seedB = i4 % 128;
        if ((i4 % 2 == 0 ? ':' : '2') != '2') {
            int i5 = 60 / 0;
        }
        return stringBuilder;
    }

    /**
     * Retrieves the payment summary label
     *
     * @return the label
     */
    public final String getLabel() {
        int i = (seedA + 105) % 128;
        seedB = i;
        i %= 2;
        String stringBuilder = String.valueOf(optValue(decode(155, 6, 0).intern()));
        int i2 = seedB + 57;
        seedA = i2 % 128;
        if (i2 % 2 == 0) {
            return stringBuilder;
        }
        ((VisaPaymentSummary) null).baseHashCode();
        return stringBuilder;
    }

    /**
     * Retrieves the payment summary title
     *
     * @return the title
     */
    public final String getTitle() {
        // An even i selects offset 161 and length 6, while an odd i keeps 29826 and 126.
        int i = (seedB + 117) % 128;
        seedA = i;
        int i2 = i % 2;
        int i4 = 29826;
        int i5 = 126;
        if (!(i2 != 0)) {
            i4 = 161;
            i5 = 6;
        }
        return String.valueOf(optValue(decode(i4, i5, 0).intern()));
    }

    /**
     * Retrieves the payment summary status
     *
     * @return the status
     */
    public final String getStatus() {
        int i = (seedB + 83) % 128;
        seedA = i;
        i %= 2;
        // This returns the stored status unchanged, which came either from the parcel or from the
        // validated JSON value.
        String status = this.status;
        int i2 = seedB + 73;
        seedA = i2 % 128;
        if (i2 % 2 == 0) {
            return status;
        }
        ((VisaPaymentSummary) null).baseHashCode();
        return status;
    }

    @Override
    public final int describeContents() {
        int i = (seedA + 99) % 128;
        seedB = i;
        i = i % 2;
        int i2 = seedA + 35;
        seedB = i2 % 128;
        int i3 = i2 % 2;
        // This Parcelable holds no file descriptors, so it reports no special contents.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int i = (seedA + 25) % 128;
        seedB = i;
        i %= 2;
        // When the payload is null, "{}" is written in its place, so the reading constructor
        // always receives parseable JSON text.
        dest.writeString(status);
        if ((payload != null ? '\n' : '3') != '\n') {
            dest.writeString(new JSONObject().toString());
            return;
        } else {
            dest.writeString(payload.toString());
            int i2 = seedA + 5;
            seedB = i2 % 128;
            if (i2 % 2 != 0) {
                return;
            }
            ((VisaPaymentSummary) null).baseHashCode();
        }
    }

    /**
     * Looks up a value in the payment information.
     *
     * @param propName the property name
     * @return the value, or null if there is no payment information
     */
    public final Object optValue(String propName) {
        // Returns null when there is no payload; otherwise JSONObject.opt also returns null for an
        // absent key.
        if ((payload == null ? '!' : '^') == '!') {
            int i = (seedA + 115) % 128;
            seedB = i;
            i %= 2;
            return null;
        }
        Object opt = payload.opt(propName);
        int i2 = (seedA + 75) % 128;
        seedB = i2;
        if (i2 % 2 == 0) {
            ((VisaPaymentSummary) null).baseHashCode();
        }
        return opt;
    }

    @Override
    public final String toString() {
        int i = (seedB + 9) % 128;
        seedA = i;
        String jSONObject;
        if ((i % 2 != 0 ? 'F' : ',') != 'F') {
            // When a payload exists its JSON text is returned; otherwise the method falls through
            // to Object.toString.
            if (payload != null) {
                return payload.toString();
            }
        } else {
            JSONObject current = payload;
            ((VisaPaymentSummary) null).baseHashCode();
            if ((current == null ? 62 : 58) == 58) {
                return payload.toString();
            }
        }
        jSONObject = super.toString();
        int i4 = seedB + 35;
        seedA = i4 % 128;
        int i5 = i4 % 2;
        return jSONObject;
    }

    /**
     * These counters are shared by all instances and threads, and because every update takes % 128
     * of a non-negative sum, they stay within 0 to 127.
     */
    private static int seedA;
    private static int seedB;
    private static char[] cipherChars;
    private static long cipherKey;

    /**
     * Builds len characters starting at offset in cipherChars; each one is XORed with j times
     * cipherKey, truncated to a char, and then with the low 16 bits of key.
     */
    private static String decode(int offset, int len, int key) {
        char[] out = new char[len];

        int j = 0;
        int i = (seedB + 89) % 128;
        seedA = i;
        i %= 2;
        while (true) {
            int i2;
            if ((j < len ? 'N' : 'R') == 'R') {
                return new String(out);
            }
            i2 = (seedB + 113) % 128;
            seedA = i2;
            i2 %= 2;
            out[j] = (char) ((char) ((cipherChars[j + offset] ^ (((long) (j)) * cipherKey)) ^ ((char) key)));

            j = (j + 1);
            i2 = seedA + 27;
            seedB = i2 % 128;
        }
    }

    /**
     * This gives Object's identity hash code, since the class does not override hashCode.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
