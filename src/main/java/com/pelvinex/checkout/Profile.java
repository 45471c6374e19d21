/*
 * A checkout profile is a JSON object plus a map of names to ResultCallback2 values.
 * Profile.Builder collects named values into its own JSON object, and build() hands that object
 * and the builder's map to a private Profile constructor. Parceling writes only the JSON text, so
 * a Profile read back from a Parcel has an empty map. Every method also advances two static
 * counters modulo 128, and the parity of each step chooses between branches. Key names are
 * produced by decodeString from a character table and a key.
 */
package com.pelvinex.checkout;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile implements Parcelable {
    /**
     * These counters are static, so every Profile instance shares them, and each call changes the
     * branch parity seen by later calls.
     */
    private static int nextIndex = 1;
    // Character table for the encoded strings, and the key used to decode it.
    private static char[] encodedChars = {};
    /**
     * Each decoded character is XORed with its index times this key, then narrowed to a char.
     */
    private static long cipherKey = -8264766127809249277L;
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public final Profile createFromParcel(final Parcel in) {
            return new Profile(in);
        }

        @Override
        public final Profile[] newArray(final int size) {
            return new Profile[size];
        }
    };
    /**
     * This is set in the static block from nextIndex. With nextIndex at 1, step is 90, so
     * lastIndex starts at 90.
     */
    private static int lastIndex;
    /**
     * This is never null: every constructor either keeps this empty default or assigns a non-null
     * object.
     */
    private JSONObject json = new JSONObject();
    /**
     * This map is not written to the Parcel, so it only survives through the Builder path.
     */
    private Map<String, ResultCallback2> fields = new HashMap<>();

    static {
        int step = nextIndex + 89;
        lastIndex = step % 128;
        int parity = step % 2;
    }

    private Profile(final Parcel in) {
        // The Parcel must hold the JSON text written by writeToParcel. Unreadable text falls back
        // to an empty object instead of throwing.
        try {
            this.json = new JSONObject(in.readString());
        } catch (final Exception e) {
            this.json = new JSONObject();
        }
    }

    private Profile(final Builder builder) {
        // Below API level 19 the profile keeps its empty default JSON and map. The two decoded
        // strings are only interned.
        if (Build.VERSION.SDK_INT < 19) {
            decodeString(0, '\0', 17).intern();
            decodeString(17, '\0', 78).intern();
            return;
        }
        this.json = Builder.jsonOf(builder);
        this.fields = Builder.fieldsOf(builder);
    }

    /**
     * The caller's object is stored as is, so later changes to it show through this profile. A
     * null argument keeps the empty default.
     */
    public Profile(final JSONObject json) {
        if (json != null) {
            this.json = json;
        }
    }

    /**
     * The counter updates do not affect the result, which is always the stored JSON object.
     */
    JSONObject getJson() {
        int step = lastIndex + 33;
        nextIndex = step % 128;
        int parity = step % 2;
        final JSONObject json = this.json;
        int nextStep = lastIndex + 5;
        nextIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return json;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        int step = lastIndex + 57;
        nextIndex = step % 128;
        if (step % 2 != 0) {
            // Only the JSON text is written, which is the inverse of the Parcel constructor.
            dest.writeString(this.json.toString());
            return;
        }
        dest.writeString(this.json.toString());
        int length = ((Object[]) null).length;
    }

    @Override
    public int describeContents() {
        // The result depends only on counter parity. With lastIndex at 90, step is 139, which is
        // odd, so this returns 0.
        int step = lastIndex + 49;
        nextIndex = step % 128;
        return (step % 2 == 0) ? 1 : 0;
    }

    public String getValue() {
        int step = nextIndex + 29;
        lastIndex = step % 128;
        int parity = step % 2;
        // This reads one fixed key whose name is decoded from offset 272, length 11.
        String value = this.optValue(decodeString(272, '\0', 11).intern());
        int nextStep = lastIndex + 71;
        nextIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    Map<String, ResultCallback2> getFields() {
        // Both branches take the same map, and the parity only picks the branch.
        int step = nextIndex + 7;
        lastIndex = step % 128;
        Map<String, ResultCallback2> hashMap;
        if (step % 2 == 0) {
            hashMap = this.fields;
        } else {
            hashMap = this.fields;
            int length = ((Object[]) null).length;
        }
        int nextStep = lastIndex + 75;
        nextIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return hashMap;
    }

    private String optValue(final String name) {
        int step = lastIndex + 75;
        nextIndex = step % 128;
        int parity = step % 2;
        // optString yields an empty string when the key is absent, so a missing key gives ""
        // rather than null.
        final String optString = this.json.optString(name);
        if (optString == null) {
            int nextStep = nextIndex + 37;
            lastIndex = nextStep % 128;
            if (nextStep % 2 == 0) {
                return "";
            }
            int quotient = 39 / 0;
            return "";
        }
        return optString;
    }

    // Decodes a string from the encoded character table.
    private static String decodeString(int offset, char mask, int length) {
        // The step parity chooses the start index, 0 or 1, for the output array.
        int step = lastIndex + 101;
        nextIndex = step % 128;
        char[] chars;
        int index;
        if (step % 2 != 0) {
            chars = new char[length];
            index = 0;
        } else {
            chars = new char[length];
            index = 1;
        }
        while (index < length) {
            int loopStep = nextIndex + 41;
            lastIndex = loopStep % 128;
            if (loopStep % 2 == 0) {
                // Output character i is table[offset + i] XOR (i * cipherKey) XOR mask, narrowed
                // to 16 bits. A mask of 0 leaves only the table and key terms.
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey ^ mask);
                index++;
                continue;
            }
            chars[index] = (char) (int) (encodedChars[offset / index] - (index & cipherKey) ^ mask);
            index += 110;
        }
        String result = new String(chars);
        int endStep = lastIndex + 121;
        nextIndex = endStep % 128;
        int endParity = endStep % 2;
        return result;
    }

    /**
     * This keeps its own counters, table and key, separate from those of Profile, so both decoders
     * run independently.
     */
    public static final class Builder {
        private static int lastIndex;
        private static int nextIndex = 1;
        // Character table for the encoded strings, and the key used to decode it.
        private static char[] encodedChars = {};
        private static long cipherKey = -7107937926623444065L;
        private JSONObject json = new JSONObject();
        private Map<String, ResultCallback2> fields = new HashMap<>();

        /**
         * These static accessors let the private Profile constructor read the builder's fields
         * without exposing them publicly.
         */
        static JSONObject jsonOf(final Builder builder) {
            int step = nextIndex + 91;
            lastIndex = step % 128;
            int parity = step % 2;
            JSONObject json = builder.json;
            int nextStep = lastIndex + 5;
            nextIndex = nextStep % 128;
            int nextParity = nextStep % 2;
            return json;
        }

        static Map<String, ResultCallback2> fieldsOf(final Builder builder) {
            int step = nextIndex + 23;
            lastIndex = step % 128;
            int parity = step % 2 != 0 ? 17 : 40;
            Map<String, ResultCallback2> fields = builder.fields;
            if (parity != 40) {
                int quotient = 54 / 0;
            }
            int nextStep = lastIndex + 9;
            nextIndex = nextStep % 128;
            int nextParity = nextStep % 2;
            return fields;
        }

        /**
         * The two arguments are stored under two decoded key names. Below API level 19 nothing is
         * stored.
         */
        public Builder(final String key, final String value) {
            if (Build.VERSION.SDK_INT < 19) {
                decodeString(0, '\0', 17).intern();
                decodeString(17, '\0', 78).intern();
                return;
            }
            this.put(decodeString(95, '\ucc85', 6).intern(), key);
            this.put(decodeString(101, '\u2f7d', 11).intern(), value);
        }

        public final Builder putString(final String key) {
            int step = lastIndex + 15;
            nextIndex = step % 128;
            int parity = step % 2;
            // The value is stored under a decoded key, and any earlier value for that key is
            // replaced.
            this.put(decodeString(157, '\u1c72', 11).intern(), key);
            int nextStep = nextIndex + 27;
            lastIndex = nextStep % 128;
            int nextParity = nextStep % 2;
            return this;
        }

        public final Builder putLabel(final String label) {
            int step = nextIndex + 63;
            lastIndex = step % 128;
            int offset;
            int length;
            // The parity of nextIndex + 63 chooses which table slice, offset and length, names the
            // key.
            if (step % 2 != 0) {
                offset = 11387;
                length = 28;
            } else {
                offset = 176;
                length = 9;
            }
            this.put(decodeString(offset, '\0', length).intern(), label);
            return this;
        }

        public final Builder putArray(final String[] value) {
            int step = lastIndex + 99;
            nextIndex = step % 128;
            int parity = step % 2;
            // The array goes through put, which turns a String[] into a JSONArray.
            this.put(decodeString(276, '\0', 18).intern(), value);
            int nextStep = lastIndex + 79;
            nextIndex = nextStep % 128;
            int nextParity = nextStep % 2;
            return this;
        }

        public final Builder putText(final String text) {
            int step = nextIndex + 3;
            lastIndex = step % 128;
            int offset;
            int length;
            // As in putLabel, counter parity picks the offset and length of the decoded key name.
            if (step % 2 == 0) {
                offset = 294;
                length = 16;
            } else {
                offset = 31979;
                length = 47;
            }
            this.put(decodeString(offset, '\0', length).intern(), text);
            int nextStep = nextIndex + 37;
            lastIndex = nextStep % 128;
            if (nextStep % 2 != 0) {
                int quotient = 66 / 0;
            }
            return this;
        }

        public final Builder put(final String name, final Object property) {
            // The parity selects between the two API-level checks in the condition below.
            int step = lastIndex + 115;
            nextIndex = step % 128;
            int parity = step % 2 == 0 ? 99 : 26;
            try {
                if (parity != 99 ? Build.VERSION.SDK_INT < 19 : Build.VERSION.SDK_INT < 127) {
                    decodeString(0, '\0', 17).intern();
                    decodeString(17, '\0', 78).intern();
                    return this;
                }
                // A String[] is wrapped as a JSONArray so that it serialises as a JSON list. Other
                // values are stored directly, and with org.json a null value removes the key.
                if (property instanceof String[]) {
                    this.json.put(name, new JSONArray((Object)property));
                    return this;
                }
                // A JSONException, such as from a null name or a non-finite number, is swallowed,
                // and the builder is returned unchanged.
                this.json.put(name, property);
            } catch (JSONException ex) {}
            int nextStep = lastIndex + 85;
            nextIndex = nextStep % 128;
            if (nextStep % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return this;
        }

        public final Profile build() {
            // The profile shares this builder's JSON object and map rather than copying them, so
            // later puts on the builder also change the built profile.
            final Profile profile = new Profile(this);
            int step = lastIndex + 101;
            nextIndex = step % 128;
            if (step % 2 == 0) {
                ((Builder) null).hashCode();
            }
            return profile;
        }

        // Decodes a string from the encoded character table.
        private static String decodeString(int offset, char mask, int length) {
            // This uses the same XOR formula as Profile's decoder, but with this class's table and
            // key, and it writes every index from 0 to length - 1.
            char[] chars = new char[length];
            int step = nextIndex + 119;
            lastIndex = step % 128;
            int parity = step % 2;
            int index = 0;
            while (index < length) {
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey ^ mask);
                index++;
                int loopStep = nextIndex + 37;
                lastIndex = loopStep % 128;
                int loopParity = loopStep % 2;
            }
            return new String(chars);
        }
    }
}
