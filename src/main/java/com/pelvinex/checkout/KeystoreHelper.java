/*
 * Encrypts and decrypts byte arrays with an AES key held in the platform KeyStore, and returns
 * each ciphertext together with the IV that decrypt needs back. On API 23 and later, encrypt
 * fetches or generates the keystore key, lets the cipher pick a random IV and returns both;
 * decrypt rebuilds a GCM spec with a 128-bit tag from that IV. Below API 23, encrypt hands the
 * data back unchanged. A second path wraps a generated raw key with a keystore RSA key pair and
 * keeps the Base64 result in private SharedPreferences. Two static counters, rewritten by most
 * methods, choose branches by parity, so one call's path can depend on earlier calls from any
 * instance.
 */
package com.pelvinex.checkout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

final class KeystoreHelper {
    // counters that steer the branches below
    private static int opCounterA = 0;
    /**
     * Both counters are static, so every helper instance and decodeString share and overwrite
     * them. Methods derive new values modulo 128 and branch on whether the result is even.
     */
    private static int opCounterB = 1;

    /**
     * Loaded with a null parameter in the constructor; KeyStore lookups such as containsAlias fail
     * unless that load has happened first.
     */
    private final KeyStore keyStore;
    /**
     * Private preferences that hold the Base64 form of the RSA-wrapped raw key.
     */
    private final SharedPreferences prefs;
    private Context context;

    /**
     * Created once, only on API 23 and later, and re-initialised by every encrypt and decrypt
     * call. A single helper therefore should not run those calls concurrently.
     */
    private Cipher aesCipher;
    /**
     * Both RSA ciphers are built on first request by getWrapCipher and getUnwrapCipher, then
     * cached for reuse.
     */
    private Cipher wrapCipher;
    private Cipher unwrapCipher;

    KeystoreHelper(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, NoSuchPaddingException {
        // The context is kept because getOrCreateKeyPair passes it to the key-pair spec builder.
        this.context = context;
        keyStore = KeyStore.getInstance(decodeString('\ud1c4', (byte) 0, 0xf).intern());
        keyStore.load(null);
        prefs = this.context.getApplicationContext().getSharedPreferences(decodeString((char) 0, (byte) 0xf, 0xf).intern(), Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            aesCipher = Cipher.getInstance(decodeString('\ub8dd', (byte) 0x1e, 0x11).intern());
        }
    }

    /**
     * Returns the pair (ciphertext, iv). The caller must store both and pass them unchanged to
     * decrypt.
     */
    public Pair<byte[], byte[]> encrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException {
        byte[] iv;
        opCounterA = (opCounterB + 0xb) % 0x80;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            opCounterB = (opCounterA + 0x39) % 0x80;
            // below API 23 the data is returned unencrypted
            iv = opCounterB % 2 == 0 ? new byte[1] : new byte[0];
        } else {
            Cipher cipher = this.aesCipher;
            // Inside this branch SDK_INT is at least 23, so getOrCreateAesKey supplies the key.
            SecretKey aesKey = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? this.getOrCreateAesKey() : this.loadWrappedKey();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                byte[] encodedIV = new SecureRandom().generateSeed(0x10);
                IvParameterSpec params = new IvParameterSpec(encodedIV);
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, params);
            } else {
                // No IV is passed. The key was built with randomized encryption required, which
                // makes the keystore reject caller-chosen IVs when encrypting, so the provider
                // generates one using the given SecureRandom.
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, new SecureRandom());
            }

            data = cipher.doFinal(data);
            // Read after doFinal, this is the IV the provider generated; without it the ciphertext
            // cannot be decrypted.
            iv = cipher.getIV();
            return Pair.create(data, iv);
        }

        // Below API 23 the input array itself comes back as the first element.
        return Pair.create(data, iv);
    }

    public byte[] decrypt(byte[] data, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException {
        // Example: with opCounterB at 1, opCounterA becomes (1 + 83) % 128 = 84, which is even, so
        // the API 23 threshold is tested. An odd value would require API 24 instead.
        opCounterA = (opCounterB + 0x53) % 0x80;
        if (opCounterA % 2 != 0 ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.N : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Cipher aesCipher = this.aesCipher;
            SecretKey aesKey;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                aesKey = this.loadWrappedKey();
            } else {
                opCounterB = (opCounterA + 0x2d) % 0x80;
                aesKey = this.getOrCreateAesKey();
            }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    IvParameterSpec params = new IvParameterSpec(iv);
                    aesCipher.init(Cipher.DECRYPT_MODE, aesKey, params);
                } else {
                    // The 128-bit tag length must match the one the cipher used when encrypting.
                    // If the IV or data differ from what encrypt returned, doFinal throws instead
                    // of returning plaintext.
                    GCMParameterSpec params = new GCMParameterSpec(128, iv);
                    aesCipher.init(Cipher.DECRYPT_MODE, aesKey, params);
                    opCounterA = (opCounterB + 0x45) % 0x80;
                }

                return aesCipher.doFinal(data);

        }

        // Mirrors encrypt: when the chosen API threshold is not met, the data is returned
        // unchanged.
        return data;
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE, so createRsaCipher binds this cipher to the private key. Any
     * failure is swallowed and leaves the field null. Null is then returned, and creation is tried
     * again on the next call.
     */
    private Cipher getUnwrapCipher() {
        opCounterB = (opCounterA + 0x79) % 0x80;
        if (this.unwrapCipher == null) {
            try {
                this.unwrapCipher = this.createRsaCipher(2);
                opCounterA = (opCounterB + 0x1) % 0x80;
            } catch (Exception ignored) {
            }
        }

        return this.unwrapCipher;
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE, which pairs this cipher with the public key. As in
     * getUnwrapCipher, a failed creation leaves the field null and returns it.
     */
    private Cipher getWrapCipher() {
        opCounterA = (opCounterB + 0x23) % 0x80;
        if (this.wrapCipher == null) {
            try {
                this.wrapCipher = this.createRsaCipher(1);
            } catch (Exception ignored) {
            }
        }

        Cipher cipher = this.wrapCipher;
        opCounterB = (opCounterA + 0x17) % 0x80;
        if (opCounterB % 2 == 0) {
            // deliberately throws a NullPointerException
            int length = ((Object[]) null).length;
        }
        return cipher;
    }

    /**
     * Picks the transformation and provider by API level; below API 23 there are two candidates,
     * chosen by counter parity. It then binds the keystore key pair: the public key for mode 1 and
     * the private key for any other mode.
     */
    private Cipher createRsaCipher(int mode) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        String transformation;
        Cipher c = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                opCounterA = (opCounterB + 0x15) % 0x80;
                if (opCounterA % 2 == 0) {
                    transformation = decodeString((char) 0, (byte) 0x2f, 0x14).intern();
                    c = Cipher.getInstance(transformation, decodeString((char) 0, (byte) 0x43, 0xe).intern());
                } else {
                    transformation = decodeString((char) 0, (byte) 0x8, 0x36).intern();
                    c = Cipher.getInstance(transformation, decodeString((char) 0, (byte) 0x28, 0x16).intern());
                }

        } else {
            transformation = decodeString((char) 0, (byte) 0x2f, 0x14).intern();
            c = Cipher.getInstance(transformation, decodeString((char) 0, (byte) 0x51, 0x1b).intern());
        }

            // If the alias holds no private-key entry, this generates and stores a new pair before
            // the cipher is initialised.
            KeyPair keyPair = this.getOrCreateKeyPair();
            if (mode == 1) {

                    opCounterA = (opCounterB + 0x11) % 0x80;
                    if (opCounterA % 2 != 0) {
                        c.init(mode, keyPair.getPublic());
                        // deliberately throws a NullPointerException
                        int length = ((Object[]) null).length;
                    } else {
                        c.init(mode, keyPair.getPublic());
                    }
                    opCounterB = (opCounterA + 0x6f) % 0x80;

            } else {
                c.init(mode, keyPair.getPrivate());
            }

            return c;

    }

    /**
     * On first use this generates a raw key, wraps it with the RSA public key and saves it
     * Base64-encoded with no line breaks. Later calls decode that value and unwrap it with the
     * private key. The unwrap works only while the same key pair stays under the alias.
     */
    private SecretKey loadWrappedKey() throws NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException {
        opCounterB = (opCounterA + 0x9) % 0x80;
        byte[] key;
        if (!prefs.contains(decodeString('\u807c', (byte) 0x6c, 0x4).intern())) {
            opCounterA = (opCounterB + 0x5b) % 0x80;
            key = generateRawKey();
            byte[] keyWrapped = getWrapCipher().doFinal(key);
            String keyEnc = Base64.encodeToString(keyWrapped, Base64.NO_WRAP);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(decodeString('\u807c', (byte) 0x6c, 0x4).intern(), keyEnc);
            // apply writes to disk asynchronously, but the in-memory preferences see the new value
            // at once, so the next call takes the unwrap branch.
            editor.apply();
            opCounterA = (opCounterB + 0x7b) % 0x80;
        } else {
            String keyEnc = prefs.getString(decodeString('\u807c', (byte) 0x6c, 0x4).intern(), null);
            // NO_WRAP here must match the flag used when the value was written.
            byte[] keyWrapped = Base64.decode(keyEnc, Base64.NO_WRAP);
            key = getUnwrapCipher().doFinal(keyWrapped);
        }

            SecretKeySpec aesKey = new SecretKeySpec(key, decodeString((char) 0, (byte) 0x70, 0x3).intern());
            opCounterB = (opCounterA + 0x3) % 0x80;
            if (opCounterB % 2 == 0) {
                // deliberately throws an ArithmeticException
                int trap = 21 / 0;
                return aesKey;
            } else {
                return aesKey;

        }
    }

    /**
     * Generates a fresh key and returns its encoded bytes. The generator, provider and size depend
     * on counter parity. Example: with opCounterA at 0, opCounterB becomes (0 + 77) % 128 = 77,
     * which is odd, so a 256-bit key is requested.
     */
    private static byte[] generateRawKey() throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator generator;
        opCounterB = (opCounterA + 0x4d) % 0x80;
        if (opCounterB % 2 == 0) {
            generator = KeyGenerator.getInstance(decodeString((char) 0, (byte) 0x69, 0x2).intern(), decodeString('\ud1c4', (byte) 1, 0xf).intern());
            generator.init(32251);
        } else {
            generator = KeyGenerator.getInstance(decodeString((char) 0, (byte) 0x70, 0x3).intern(), decodeString('\ud1c4', (byte) 0, 0xf).intern());
            generator.init(256);
        }

        SecretKey wrappedKey = generator.generateKey();
        return wrappedKey.getEncoded();
    }

    /**
     * Returns the stored pair when the alias holds a private-key entry, rebuilding a KeyPair from
     * the entry's certificate and private key. Otherwise it generates and returns a new pair under
     * that alias, with serial number 8885.
     */
    private KeyPair getOrCreateKeyPair() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException {
        opCounterB = (opCounterA + 0x3f) % 0x80;
        if (this.keyStore.containsAlias(decodeString((char) 0, (byte) 0x73, 0x8).intern())) {
            opCounterA = (opCounterB + 0x5b) % 0x80;
            if (opCounterA % 2 != 0 ? this.keyStore.entryInstanceOf(decodeString((char) 0, (byte) 0x17, 0x5e).intern(), KeyStore.PrivateKeyEntry.class) : this.keyStore.entryInstanceOf(decodeString((char) 0, (byte) 0x73, 0x8).intern(), KeyStore.PrivateKeyEntry.class)) {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry)this.keyStore.getEntry(decodeString((char) 0, (byte) 0x73, 0x8).intern(), null);
                // The public key is taken from the certificate because a private-key entry holds
                // the private key and its certificate chain, not a separate public key object.
                RSAPublicKey pubKey = (RSAPublicKey)entry.getCertificate().getPublicKey();
                RSAPrivateKey privateKey = (RSAPrivateKey)entry.getPrivateKey();
                KeyPair pair = new KeyPair(pubKey, privateKey);
                opCounterB = (opCounterA + 0x2d) % 0x80;
                if (opCounterB % 2 == 0) {
                    // deliberately throws an ArithmeticException
                    int trap = 34 / 0;
                    return pair;
                } else {
                    return pair;
                }
            }
        }

        android.security.KeyPairGeneratorSpec spec = new android.security.KeyPairGeneratorSpec.Builder(this.context).setAlias(decodeString((char) 0, (byte) 0x73, 0x8).intern()).setKeySize(256).setKeyType(decodeString((char) 0, (byte) 0x7b, 0x3).intern()).setSerialNumber(BigInteger.valueOf(8885L)).setSubject(new X500Principal(decodeString((char) 0, (byte) 0x7e, 0xb).intern())).build();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(decodeString((char) 0, (byte) 0x7b, 0x3).intern(), decodeString('\ud1c4', (byte) 0, 0xf).intern());
        kpg.initialize(spec);
        return kpg.generateKeyPair();
    }

    /**
     * Uses the same alias as the key pair. If that alias holds anything other than a secret-key
     * entry, a new 256-bit key is generated for it.
     */
    private SecretKey getOrCreateAesKey() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException {
        int KEY_SIZE = 256;
        opCounterB = (opCounterA + 0x61) % 0x80;
        if (this.keyStore.containsAlias(decodeString((char) 0, (byte) 0x73, 0x8).intern())) {
            if (this.keyStore.entryInstanceOf(decodeString((char) 0, (byte) 0x73, 0x8).intern(), KeyStore.SecretKeyEntry.class)) {
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry)this.keyStore.getEntry(decodeString((char) 0, (byte) 0x73, 0x8).intern(), null);
                SecretKey generatedKey = entry.getSecretKey();
                opCounterB = (opCounterA + 0x29) % 0x80;
                if (opCounterB % 2 == 0) {
                    // deliberately throws an ArithmeticException
                    int trap = 39 / 0;
                }
                return generatedKey;
            }
        }

        KeyGenerator keyGen = KeyGenerator.getInstance(decodeString((char) 0, (byte) 0x70, 0x3).intern(), decodeString('\ud1c4', (byte) 0, 0xf).intern());
        // Restricts the key to encryption and decryption and requires randomized encryption, which
        // is why encrypt never supplies its own IV.
        keyGen.init((new android.security.keystore.KeyGenParameterSpec.Builder(decodeString((char) 0, (byte) 0x73, 0x8).intern(), android.security.keystore.KeyProperties.PURPOSE_ENCRYPT | android.security.keystore.KeyProperties.PURPOSE_DECRYPT))
                .setCertificateSubject(new X500Principal(decodeString('\ue9b3', 0x89, 0xd).intern()))
                .setCertificateSerialNumber(BigInteger.ONE)
                .setKeySize(KEY_SIZE)
                .setBlockModes(decodeString((char) 0, 0x96, 0x3).intern())
                .setEncryptionPaddings(decodeString('\u0013', 0x99, 0x9).intern())
                .setRandomizedEncryptionRequired(true)
                .build());
        SecretKey key = keyGen.generateKey();

        opCounterB = (opCounterA + 0x67) % 0x80;
        if (opCounterB % 2 == 0) {
            // deliberately throws a NullPointerException
            int length = ((Object[]) null).length;
            return key;
        } else {
            return key;
        }
    }

    /**
     * Character table and seed read by decodeString.
     */
    static private char keyChars[] = new char[0];
    static private long keySeed = 2519236682142450293L;

    /**
     * Builds a char array of length limit, starting at index 0 or 1 by counter parity. opCounterA
     * does not change inside the loop, so every iteration takes the same branch. The stepping
     * branch XORs the table entry at offset + i with i times keySeed and with start. The other
     * branch ORs in i plus keySeed and then jumps i by 103, which ends the loop whenever limit is
     * at most 103.
     */
    private static String decodeString(char start, int offset, int limit) {
        int counter = opCounterA + 0x75;
        opCounterB = counter % 0x80;
        char[] result = new char[limit];
        int i = counter % 2 == 0 ? 1 : 0;
        while (i < limit) {
            counter = opCounterA + 0x69;
            opCounterB = counter % 0x80;
            if (counter % 2 == 0) {
                result[i] = (char) ((keyChars[offset & i] | i + keySeed) ^ start);
                i += 103;
            } else {
                result[i] = (char) (keyChars[offset + i] ^ i * keySeed ^ start);
                i++;
            }
        }
        return new String(result);
    }
}
