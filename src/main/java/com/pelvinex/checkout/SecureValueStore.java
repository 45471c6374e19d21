package com.pelvinex.checkout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

// 安全存储器：借助密钥库保护对称密钥，并解密存放在 SharedPreferences 中的数据
final class SecureValueStore {

    private final String valueKey = decodeString(0, '\0', 28).intern();
    private final String valuePref = decodeString(28, '\u1567', 5).intern();
    private final String ivPref = decodeString(33, '\u7701', 2).intern();
    private final String keyStoreProvider = decodeString(35, '\0', 15).intern();
    private final String aliasName = decodeString(50, '\0', 13).intern();

    private SharedPreferences prefs;
    private Context context;
    private KeyStore keyStore;
    private Cipher cipher;

    private final int keySize = 128;
    private String dataPref = decodeString(63, '\0', 27).intern();
    private String keyPref  = decodeString(90, '\0', 17).intern();
    private String wrapAlias  = decodeString(107, '\0', 16).intern();

    private static int guardIndex = 0;      // 流程状态计数器
    private static int guardOffset = 1;   // 流程状态计数器
    private static char[] encodedChars =  {};      // 加密后的字符表
    private static long xorKey = 7287433026652447887L;         // 字符串解密用的异或密钥

    SecureValueStore(Context _okCtx) {

        this.context = _okCtx;
        this.prefs = _okCtx.getApplicationContext().getSharedPreferences(decodeString(123, '\u8224', 15).intern(), 0);
    }

    final String readSecret() {
        int next = guardOffset + 93;
        guardIndex = next % 128;
        boolean z;
        if (next % 2 != 0) {
            z = this.prefs.contains(decodeString(124, '\u1567', 2).intern());
        } else {
            z = this.prefs.contains(decodeString(28, '\u1567', 5).intern());
        }
        if (z) {
            String str;
            try {
                byte[] dec = Base64.decode(this.prefs.getString(decodeString(28, '\u1567', 5).intern(), null), 0);
                this.cipher = getGcmCipher();
                str = new String(this.cipher.doFinal(dec), decodeString(270, '\0', 5).intern());
            } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | NullPointerException e) {
                return "";
            }
            int after = guardIndex + 29;
            guardOffset = after % 128;
            if (after % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return str;
        }
        return "";
    }

    final void clearAll() {
        guardIndex = (guardOffset + 93) % 128;
        try {
            this.keyStore.deleteEntry(decodeString(50, '\0', 13).intern());
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(decodeString(28, '\u1567', 5).intern());
            editor.remove(decodeString(0, '\0', 28).intern());
            editor.remove(decodeString(33, '\u7701', 2).intern());
            editor.apply();
        } catch (KeyStoreException e) {
            return;
        }
        guardIndex = (guardOffset + 121) % 128;
    }

    // 密钥载入
    private SecretKey unwrapAesKey() {
        SecretKeySpec key2 = null;
        try {
            PrivateKey key = (PrivateKey) this.keyStore.getKey(decodeString(50, '\0', 13).intern(), null);
            Cipher c = Cipher.getInstance(decodeString(159, '\0', 20).intern());
            byte[] encKey = Base64.decode(this.prefs.getString(decodeString(0, '\0', 28).intern(), null), 0);
            c.init(Cipher.DECRYPT_MODE, key);
            key2 = new SecretKeySpec(c.doFinal(encKey), decodeString(138, '\u1cad', 3).intern());
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | NoSuchPaddingException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            return key2;
        }
        guardIndex = (guardOffset + 117) % 128;
        return key2;
    }

    // 取得用于解密已存数据的 Cipher；
    // 若密钥库中没有该别名，先生成密钥对，再生成新的对称密钥，用公钥加密后以 base64 存入 SharedPreferences。
    private Cipher getGcmCipher() {
        guardIndex = (guardOffset + 35) % 128;
        try {
            this.keyStore = KeyStore.getInstance(decodeString(35, '\0', 15).intern());
            this.keyStore.load(null);
        } catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException e) {
        }
        try {
            if (!this.keyStore.containsAlias(decodeString(50, '\0', 13).intern())) {
                decodeString(179, '\0', 12).intern();
                decodeString(205, '\0', 39).intern();
                try {
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(decodeString(50, '\0', 13).intern(), 3)
                            .setBlockModes(decodeString(141, '\0', 3).intern())
                            .setEncryptionPaddings(decodeString(144, '\0', 12).intern());
                    KeyPairGenerator gen2 = KeyPairGenerator.getInstance(decodeString(156, '\0', 3).intern(), decodeString(35, '\0', 15).intern());
                    gen2.initialize(builder.build());
                    gen2.generateKeyPair();
                } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e2) {
                }

                SecretKey key = generateAesKey();
                if (key != null) {
                    guardIndex = (guardOffset + 117) % 128;
                    Cipher c = Cipher.getInstance(decodeString(159, '\0', 20).intern());
                    c.init(Cipher.ENCRYPT_MODE, this.keyStore.getCertificate(decodeString(50, '\0', 13).intern()).getPublicKey());
                    String encKey = Base64.encodeToString(c.doFinal(key.getEncoded()), 0);
                    SharedPreferences.Editor edit = this.prefs.edit();
                    edit.putString(decodeString(0, '\0', 28).intern(), encKey);
                    edit.apply();
                    decodeString(179, '\0', 12).intern();
                    decodeString(191, '\u5950', 14).intern();
                    guardOffset = (guardIndex + 25) % 128;
                }
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
        }
        try {
            Cipher rv = Cipher.getInstance(decodeString(244, '\0', 17).intern());
            decodeString(179, '\0', 12).intern();
            decodeString(261, '\ubfd7', 9).intern();
            this.prefs.getString(decodeString(33, '\u7701', 2).intern(), null);
            byte[] ivByte = Base64.decode(this.prefs.getString(decodeString(33, '\u7701', 2).intern(), null), 0);
            rv.init(Cipher.DECRYPT_MODE, unwrapAesKey(), new GCMParameterSpec(128, ivByte));
            return rv;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
        }
        return null;
    }

    final String decryptStoredValue() throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        guardIndex = (guardOffset + 71) % 128;
        String str = null;
        String base64Data = this.prefs.getString(this.dataPref, null);
        if (base64Data != null && base64Data.length() != 0) {
            String base64Key = this.prefs.getString(this.keyPref, null);
            if (base64Key != null && base64Key.length() != 0) {
                Context context = this.context;
                try {
                    this.keyStore = KeyStore.getInstance(decodeString(35, '\0', 15).intern());
                    this.keyStore.load(null);
                } catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException e) {
                }
                String wrapAlias = this.wrapAlias;
                if (this.keyStore != null) {
                    try {
                        if (!this.keyStore.containsAlias(wrapAlias)) {
                            KeyPairGenerator kpg;
                            if (Build.VERSION.SDK_INT < 23) {
                                KeyPairGeneratorSpec spec2 = new KeyPairGeneratorSpec.Builder(context).setAlias(wrapAlias)
                                        .setSubject(new X500Principal(decodeString(275, '\0', 35).intern()))
                                        .setSerialNumber(BigInteger.ONE).build();
                                kpg = KeyPairGenerator.getInstance(decodeString(156, '\0', 3).intern(), decodeString(35, '\0', 15).intern());
                                kpg.initialize(spec2);
                            } else {
                                kpg = KeyPairGenerator.getInstance(decodeString(156, '\0', 3).intern(), decodeString(35, '\0', 15).intern());
                                kpg.initialize(new KeyGenParameterSpec.Builder(wrapAlias, 3).setEncryptionPaddings(decodeString(144, '\0', 12).intern()).setBlockModes(decodeString(141, '\0', 3).intern()).build());
                                guardIndex = (guardOffset + 11) % 128;
                            }
                            kpg.generateKeyPair();
                            guardIndex = (guardOffset + 69) % 128;
                        }
                    } catch (Exception e) {
                    }
                }
                KeyStore keyStore = this.keyStore;
                if (keyStore != null) {
                    KeyStore.Entry entry = keyStore.getEntry(this.wrapAlias, null);
                    Cipher c = getRsaCipher();
                    c.init(Cipher.DECRYPT_MODE, ((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
                    byte[] aesKey = c.doFinal(Base64.decode(base64Key, 0));
                    str = new String(aesKey);
                }
                this.cipher = Cipher.getInstance(decodeString(310, '\u60f0', 20).intern());
                byte[] decodedKey = Base64.decode(str, 0);
                byte[] enc = Base64.decode(base64Data, 0);
                SecretKeySpec spec = new SecretKeySpec(decodedKey, 0, decodedKey.length, decodeString(138, '\u1cad', 3).intern());
                this.cipher.init(Cipher.DECRYPT_MODE, spec);
                byte[] clearText = this.cipher.doFinal(enc);
                return new String(clearText);
            }
        }
        return null;
    }

    final void deleteStoredKey() {

        if (this.keyStore != null) {
            guardIndex = (guardOffset + 7) % 128;

            try {

                this.keyStore.deleteEntry(this.wrapAlias);
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.remove(this.dataPref);
                edit.remove(this.keyPref);
                edit.apply();

            }
            catch (KeyStoreException ex) {
                return;
            }
            guardOffset = (guardIndex + 101) % 128;

        }
    }

    private static Cipher getRsaCipher() {

        int next = guardIndex + 63;
        guardOffset = next % 128;
        boolean oddRound = next % 2 != 0;
        Cipher rv = null;
        try {
            rv = Cipher.getInstance(oddRound ? decodeString(159, '\0', 20).intern() : decodeString(12540, '\0', 22).intern());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return rv;
        }
        guardOffset = (guardIndex + 77) % 128;
        return rv;
    }

    // 密钥生成
    // 在内存中生成一个新的 128 位对称密钥
    private static SecretKey generateAesKey() {

        guardOffset = (guardIndex + 87) % 128;
        SecretKey secretKey;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(decodeString(138, '\u1cad', 3).intern());
            keyGenerator.init(128);
            secretKey = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException nsa) {
            return null;
        }
        int next = guardOffset + 91;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 55 / 0;
        }

        return secretKey;
    }

    // 用字符表与异或密钥解出字符串
    private static String decodeString(int offset, char key, int length) {
        guardIndex = (guardOffset + 11) % 128;
        char[] cArr = new char[length];
        guardIndex = (guardOffset + 113) % 128;
        int index = 0;
        while (index < length) {
            cArr[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ key);
            index++;
            guardIndex = (guardOffset + 103) % 128;
        }
        return new String(cArr);
    }
}
