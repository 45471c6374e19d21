/*
 * Holds a purchase as a JSONObject plus a map of ResultCallback2 attributes, and carries the JSON
 * across Android Parcels. The nested builder fills its own JSON through put and its own attribute
 * map through addAttribute, and build hands both objects to a new PurchaseInfo on API 19 and
 * above. Below API 19 the builder stores nothing, so the result holds an empty JSON object and an
 * empty map. Only the JSON text is parcelled, so attributes do not survive CREATOR. The static
 * opState and opCounter are stepped modulo 128 by most methods and are shared by every instance.
 */
package com.pelvinex.checkout;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo implements Parcelable {
    /**
     * Both of these are read only by decodeText.
     */
    private static char[] textTable = {};
    private static long textSeed = -7893968144239719076L;
    /**
     * Starts empty; the builder constructor replaces it with the builder's own map object.
     */
    private Map<String, ResultCallback2> attributes = new HashMap<>();
    private JSONObject json;
    private static int opState = 1;
    private static int opCounter;

    /**
     * A null argument leaves an empty object; a non-null one is kept by reference, not copied.
     */
    public PurchaseInfo(JSONObject jSONObject) {
        this.json = new JSONObject();
        if (jSONObject != null) {
            this.json = jSONObject;
        }
    }

    private PurchaseInfo(Parcel parcel) {
        this.json = new JSONObject();
        try {
            // Reads the text written by writeToParcel; any parse failure falls back to an empty
            // object.
            this.json = new JSONObject(parcel.readString());
        } catch (Exception unused) {
            this.json = new JSONObject();
        }
    }

    /**
     * Returns the held object itself, so changes made by the caller change this instance.
     */
    JSONObject toJson() {
        int i = opState + 123;
        opCounter = i % 128;
        int i2 = i % 2;
        JSONObject jSONObject = this.json;
        int i3 = opState + 103;
        opCounter = i3 % 128;
        int i4 = i3 % 2;
        return jSONObject;
    }

    Map<String, ResultCallback2> getAttributes() {
        int i2 = opCounter + 9;
        opState = i2 % 128;
        Map<String, ResultCallback2> map;
        if (i2 % 2 == 0) {
            map = this.attributes;
            int i = 81 / 0;
        } else {
            map = this.attributes;
        }
        return map;
    }

    /**
     * Shares the builder's JSON and map rather than copying them, so later calls on the same
     * builder also change this instance.
     */
    private PurchaseInfo(PurchaseInfoBuilder purchaseInfoBuilder) {
        this.json = new JSONObject();
        if (Build.VERSION.SDK_INT >= 19) {
            this.json = purchaseInfoBuilder.json;
            this.attributes = purchaseInfoBuilder.attributes;
            return;
        }
        // Both results are discarded, and json stays empty.
        decodeText(0, '\0', 17).intern();
        decodeText(17, '\0', 78).intern();
    }

    // Decodes an obfuscated string from the character table.
    private static String decodeText(int i, char c, int i2) {
        int i3 = opState + 117;
        opCounter = i3 % 128;
        int i4 = i3 % 2;
        char[] cArr = new char[i2];
        for (int i5 = 0; i5 < i2; i5++) {
            int i6 = opCounter + 69;
            opState = i6 % 128;
            int i7 = i6 % 2;
            // Each output char is the low 16 bits of table entry XOR index times seed XOR c; at
            // index 0 the seed term is zero, so the char is the table entry XOR c.
            cArr[i5] = (char) (int) (textTable[i + i5] ^ i5 * textSeed ^ c);
        }
        return new String(cArr);
    }

    public static final class PurchaseInfoBuilder {
        private static char[] charTable = {};
        private static long hashSeed = 8038560543107161888L;
        private Map<String, ResultCallback2> attributes = new HashMap();
        /**
         * Both fields are handed by reference to each PurchaseInfo built from this builder.
         */
        private JSONObject json = new JSONObject();
        private static int opCounter;
        private static int opState = 1;

        // Decodes an obfuscated string from the character table.
        private static String decodeString(int i, char c, int i2) {
            int i3 = opState + 117;
            opCounter = i3 % 128;
            int i4 = i3 % 2;
            char[] cArr = new char[i2];
            int i5 = 0;
            while (i5 < i2) {
                cArr[i5] = (char) (int) (charTable[i + i5] ^ i5 * hashSeed ^ c);
                i5++;
            }
            String str = new String(cArr);
            int i6 = opState + 9;
            opCounter = i6 % 128;
            if (i6 % 2 == 0) {
                return str;
            }
            int i7 = ((Object[]) null).length;
            return str;
        }

        /**
         * On API 19 and above, the amount and the string are stored under two separate keys; below
         * that the builder stays empty.
         */
        public PurchaseInfoBuilder(BigDecimal bigDecimal, String str) {
            if (Build.VERSION.SDK_INT < 19) {
                decodeString(0, '\0', 17).intern();
                decodeString(17, '\0', 78).intern();
                return;
            }
            put(decodeString(95, '\u80ef', 5).intern(), bigDecimal);
            put(decodeString(100, '\0', 8).intern(), str);
        }

        public final PurchaseInfoBuilder setAmount(BigDecimal bigDecimal) {
            int i = opState + 13;
            opCounter = i % 128;
            int i2 = i % 2;
            // Uses a different key from the constructor's amount, so both values can be present at
            // once.
            put(decodeString(108, '\0', 8).intern(), bigDecimal);
            int i3 = opCounter + 11;
            opState = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        public final PurchaseInfoBuilder setFlag(boolean z) {
            int i = opCounter + 7;
            opState = i % 128;
            int i2 = i % 2;
            put(decodeString(251, '\u03d6', 16).intern(), Boolean.valueOf(z));
            int i3 = opCounter + 73;
            opState = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        public final PurchaseInfoBuilder setAltFlag(boolean z) {
            int i = opState + 7;
            opCounter = i % 128;
            int i2 = i % 2;
            put(decodeString(356, '\0', 21).intern(), Boolean.valueOf(z));
            int i3 = opCounter + 7;
            opState = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        /**
         * A null item is ignored. Every item goes under the same key, so a second call replaces
         * the first.
         */
        public final PurchaseInfoBuilder addAttribute(ResultCallback2 cartItem) {
            if (cartItem != null) {
                int i = opCounter + 75;
                opState = i % 128;
                int i2 = i % 2;
                this.attributes.put(decodeString(391, '\0', 7).intern(), cartItem);
            }
            int i3 = opCounter + 1;
            opState = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        /**
         * On API 19 and above a JSONException, such as one for a non-finite number, is swallowed
         * and the builder is returned unchanged. Below API 19 nothing is stored and only the
         * counters and discarded strings differ by parity.
         */
        public final PurchaseInfoBuilder put(String str, Object obj) {
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    this.json.put(str, obj);
                } catch (JSONException unused) {
                    return this;
                }
                int i = opState + 33;
                opCounter = i % 128;
                int i2 = i % 2;
                return this;
            }
            int i3 = opCounter + 23;
            opState = i3 % 128;
            if (i3 % 2 != 0) {
                decodeString(0, '\0', 17).intern();
                decodeString(17, '\0', 78).intern();
                return this;
            }
            decodeString(0, '\0', 48).intern();
            decodeString(124, '\0', 26).intern();
            return this;
        }

        /**
         * Building twice returns two instances that share one JSON object and one map.
         */
        public final PurchaseInfo build() {
            PurchaseInfo purchaseInfo = new PurchaseInfo(this);
            int i = opState + 57;
            opCounter = i % 128;
            if (i % 2 != 0) {
                int i2 = ((Object[]) null).length;
            }
            return purchaseInfo;
        }
    }

    /**
     * Depends on counter parity: with opState at 1, 1 plus 65 is 66, which is even, so the result
     * is 0; an odd sum gives 1.
     */
    @Override
    public int describeContents() {
        int i = opState + 65;
        opCounter = i % 128;
        boolean z = true;
        if (i % 2 != 0) {
            z = false;
        }
        if (z) {
            return 0;
        }
        return 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int i2 = opCounter + 67;
        opState = i2 % 128;
        int i3 = i2 % 2;
        parcel.writeString(this.json.toString());
        int i4 = opState + 115;
        opCounter = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        ((PurchaseInfo) null).superHashCode();
    }

    public static final Parcelable.Creator<PurchaseInfo> CREATOR = new Parcelable.Creator<PurchaseInfo>() {
        @Override
        public final PurchaseInfo createFromParcel(Parcel parcel) {
            // Rebuilds the instance through the private Parcel constructor, which parses the
            // written text.
            return new PurchaseInfo(parcel);
        }

        @Override
        public final PurchaseInfo[] newArray(int i) {
            return new PurchaseInfo[i];
        }
    };

    static {
        int i = opCounter + 11;
        opState = i % 128;
        if (i % 2 == 0) {
            int i2 = ((Object[]) null).length;
        }
    }

    /**
     * Gives the identity-based hash from Object.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
