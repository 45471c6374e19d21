/*
 * Encrypts one string into an uppercase hex token and turns such a token back into the string.
 * encrypt Base64-encodes the text, places it between two random 10-digit hex fields joined by
 * commas, runs that through AES under the fixed KEY and hex-encodes the result. decrypt undoes
 * those steps in reverse order. Both directions must use the same KEY bytes and the same
 * three-field layout, and a failure at any step yields null or an empty token instead of an
 * exception.
 */
package com.galtadex.util;

import android.util.Base64;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * General-use AES encryption/decryption for a single string.
 */
public class AesStringCipher
{
    private static final String TAG = AesStringCipher.class.getSimpleName();


    // AES-128 key of the values this app stores on the device (its own key; none was given)
    private static final byte[] KEY = "GaltaDexStoreKey".getBytes();
    /**
     * One shared generator supplies the random padding fields; it only makes the output vary and
     * plays no part in the key.
     */
    private static final Random RANDOM = new Random();


    private AesStringCipher()
    {
        // Prevent creating an instance of this class.
    }


    public static String encrypt(String cleartext)
    {
        try
        {
            final byte[] rawKey = AesStringCipher.getKey();

            // The random prefix changes the first plaintext block on each call, so encrypting the
            // same cleartext twice almost always gives different hex.
            final String randomHex_0 = AesStringCipher.randomHex(10);



            // Base64 text never holds a comma, so the two commas added next are the only
            // separators and decrypt can split into exactly three fields. DEFAULT flags append a
            // line break, so "hi" becomes "aGk=" plus a newline, and the decoder skips it.
            final String input_base64 = new String(Base64.encode(cleartext.getBytes(), Base64.DEFAULT));

            final String input = randomHex_0 + "," + input_base64 + "," + AesStringCipher.randomHex(10);

            // A cipher failure gives null here, and bytesToHex maps null to an empty string, so on
            // error callers may get either that or null.
            final byte[] encrypted = AesStringCipher.aesEncrypt(rawKey, input.getBytes());



            final String hex = AesStringCipher.bytesToHex(encrypted);

            return hex;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Reached only after an exception, such as a null cleartext.
        return null;
    }

    public static String decrypt(String hex)
    {
        try
        {
            // Odd-length input loses its last digit, and a non-hex pair throws, which ends in
            // null.
            final byte[] encrypted = AesStringCipher.hexToBytes(hex);

            final byte[] decrypted = AesStringCipher.aesDecrypt(encrypted);

            if(decrypted != null)
            {
                final String s = new String(decrypted);

                final String[] parts = s.split(",");

                // Any other field count means the text lacks encrypt's layout, so the method falls
                // through to null. The two random fields are never checked.
                if(parts.length == 3)
                {
                    final String cleartext = new String(Base64.decode(parts[1].getBytes(), Base64.DEFAULT));

                    return cleartext;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }


    private static byte[] getKey()
    {
        try
        {
            // Wrapping and calling getEncoded hands back the KEY bytes. aesDecrypt uses KEY
            // directly, so both directions share one key, and a key of invalid AES length makes
            // init throw.
            final SecretKey secretKey = new SecretKeySpec(KEY, "AES");

            return secretKey.getEncoded();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] aesEncrypt(byte[] rawKey, byte[] clear)
    {
        try
        {
            final SecretKey secretKey = new SecretKeySpec(rawKey, "AES");

            // The bare name "AES" leaves mode and padding to the provider defaults. aesDecrypt
            // asks for the same name, which keeps the two directions compatible.
            final Cipher cipher = Cipher.getInstance("AES");

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            final byte[] encrypted = cipher.doFinal(clear);

            return encrypted;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] aesDecrypt(byte[] encrypted)
    {
        try
        {
            final SecretKey secretKey = new SecretKeySpec(KEY, "AES");

            final Cipher cipher = Cipher.getInstance("AES");

            // Decrypt the message.
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            final byte[] decrypted = cipher.doFinal(encrypted);

            return decrypted;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] hexToBytes(String hex)
    {
        // Two hex digits make one byte, so "FF0A" gives two bytes.
        final byte[] bytes = new byte[hex.length() / 2];

        for(int i = 0; i < bytes.length; i++)
        {
            final String nextSubstring = hex.substring(i * 2, i * 2 + 2);

            // A pair read in base 16 gives 0..255, and the byte cast wraps anything above 127:
            // "FF" → 255 → -1.
            final int nextInt = Integer.valueOf(nextSubstring, 16);

            final byte nextByte = (byte) nextInt;

            bytes[i] = nextByte;
        }

        return bytes;
    }

    private static String bytesToHex(byte[] bytes)
    {
        if(bytes == null)
        {
            return "";
        }

        final StringBuffer hexBuffer = new StringBuffer(2 * bytes.length);

        for(int i = 0; i < bytes.length; i++)
        {
            AesStringCipher.appendHexByte(hexBuffer, bytes[i]);
        }

        return hexBuffer.toString();
    }

    private static void appendHexByte(StringBuffer buffer, byte b)
    {
        final String HEXDIGITS = "0123456789ABCDEF";

        // The shift sign-extends negative bytes, so the mask keeps only the high nibble: -1 (0xFF)
        // gives 15 → 'F', and the low nibble on the next line also gives 'F'.
        buffer.append(HEXDIGITS.charAt((b >> 4) & 0x0f));
        buffer.append(HEXDIGITS.charAt(b & 0x0f));
    }

    private static String randomHex(int length)
    {
        final String HEXDIGITS = "0123456789ABCDEF";

        final StringBuilder builder = new StringBuilder();

        for(int i = 0; i < length; i++)
        {
            // Each character is drawn uniformly from 16 digits, so a 10-character field has 16^10
            // possible values.
            int nextIndex = AesStringCipher.RANDOM.nextInt(HEXDIGITS.length());

            char nextChar = HEXDIGITS.charAt(nextIndex);

            builder.append(nextChar);
        }

        return builder.toString();
    }
}
