/*
 * Stores values in the default SharedPreferences, each turned into a string and encrypted with
 * AesStringCipher under the caller's key. The typed getters read through getEncryptedString and
 * parse the text. When no encrypted string can be read, they fall back to a plain typed entry
 * under the same key and rewrite it encrypted, so plain entries are converted on first read.
 * Serializable objects go through Java serialization and Base64, while readFileObject and
 * deleteFile work on the app's private files instead of preferences.
 */
package com.galtadex.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.galtadex.util.AesStringCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PreferenceStorage {

    private static final String TAG = PreferenceStorage.class.getSimpleName();

    /**
     * Reads one serialized object from a file opened with openFileInput; any error, including a
     * missing file, gives null.
     */
    public static Object readFileObject(String filename) {
        Object data;
        try {
            FileInputStream fis = App.getInstance().openFileInput(filename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            data = ois.readObject();
            ois.close();
        } catch (Exception ex) {
            ex.getMessage();
            data = null;
        }
        return data;
    }

    public static void deleteFile(String filename) {
        App.getInstance().deleteFile(filename);
    }

    public static boolean putEncryptedString(String _key, String value) {
        boolean success = false;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            SharedPreferences.Editor editor = sp.edit();
            // commit writes synchronously and its result is returned, so false means the value was
            // not persisted; an encryption error also returns false.
            editor.remove(_key);
            String encrypted = AesStringCipher.encrypt(value);
            editor.putString(_key, encrypted);
            success = editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    public static String getEncryptedString(String _key) {
        try {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            // If the key holds a non-string entry, getString throws; the exception is caught below
            // and null is returned, which sends the typed getters to their plain fallback.
            String encrypted = sp.getString(_key, null);

            if (encrypted != null) {

                String value = AesStringCipher.decrypt(encrypted);

                if (value == null || encrypted.trim().length() <= 0) {
                    // stored value could not be decrypted: store it encrypted and return it as is
                    putEncryptedString(_key, encrypted);
                    return encrypted;
                } else {
                    return value;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // ************ INT ************
    public static boolean putInt(String _key, int _val) {
        try {
            return putEncryptedString(_key, String.valueOf(_val));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getInt(String _key, int _default) {
        try {

            String value = getEncryptedString(_key);

            if (value != null) {
                // Stored text that is not a number throws here, and the method returns _default.
                return Integer.parseInt(value);
            }

            // fall back to an unencrypted value and store it encrypted
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            int unencryptedVal = sp.getInt(_key, _default);
            putInt(_key, unencryptedVal);
            return unencryptedVal;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _default;
    }

    // ************ LONG ************
    public static boolean putLong(String _key, long _val) {
        try {
            return putEncryptedString(_key, String.valueOf(_val));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long getLong(String _key, long _default) {
        try {

            String value = getEncryptedString(_key);

            if (value != null) {
                return Long.parseLong(value);
            }

            // fall back to an unencrypted value and store it encrypted
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            long unencryptedVal = sp.getLong(_key, _default);
            putLong(_key, unencryptedVal);
            return unencryptedVal;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _default;
    }

    // ************ BOOLEAN ************
    public static boolean putBoolean(String _key, boolean _val) {
        try {
            return putEncryptedString(_key, String.valueOf(_val));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getBoolean(String _key, boolean _default) {

        try {

            String value = getEncryptedString(_key);

            if (value != null) {
                // Boolean.parseBoolean gives true only for "true", ignoring case, and false for
                // any other text.
                return Boolean.parseBoolean(value);
            }

            // fall back to an unencrypted value and store it encrypted
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            boolean unencryptedVal = sp.getBoolean(_key, _default);
            putBoolean(_key, unencryptedVal);
            return unencryptedVal;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _default;
    }

    // ************ Serializable ************
    public static <T extends Serializable> boolean putSerializable(String _key, T value) {
        // Returned only when serialization throws; otherwise the result of putEncryptedString is
        // returned.
        boolean success = false;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();

            // Base64.DEFAULT may insert line breaks; getSerializable decodes with the same flag.
            return putEncryptedString(_key, new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT)));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializable(String _key) {
        try {

            String val = getEncryptedString(_key);

            if (val != null) {
                byte[] bytes = Base64.decode(val, Base64.DEFAULT);
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
                // The cast is unchecked, so a stored object of another type fails only where the
                // caller uses it as T.
                T data = (T) ois.readObject();
                ois.close();
                return data;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the raw entry, whether it was stored encrypted or plain.
     */
    public static boolean removePreference(String key) {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            return editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
