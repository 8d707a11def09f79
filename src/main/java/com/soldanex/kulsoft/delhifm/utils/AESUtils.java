/*
 * Encrypts and decrypts strings with AES, using a key built from a passphrase, and carries the
 * ciphertext as Base64 text. Both methods build the key the same way, so a value encrypted with
 * one key string decrypts only with that same string.
 */
package com.soldanex.kulsoft.delhifm.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private AESUtils() {
    }

    public static String encrypt(String key, String value) throws Exception {
        byte[] aesKey = key.getBytes("UTF-8");
        // The key is always 16 bytes. A longer UTF-8 key is cut to its first 16 bytes. A shorter
        // one keeps its bytes and is followed by zeros, so a 10-byte key leaves the last 6 bytes
        // at 0.
        int length = 16;
        byte[] decodedkey = new byte[length];
        int size = aesKey.length;
        System.arraycopy(aesKey, 0, decodedkey, 0, Math.min(size, length));

        SecretKeySpec secretKeySpec = new SecretKeySpec(decodedkey, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encryptedValue = cipher.doFinal(value.getBytes());

        byte[] encryptedKeyText = Base64.encode(encryptedValue, Base64.DEFAULT);
        return new String(encryptedKeyText);
    }

    public static String decrypt(String key, String value) throws Exception {
        byte[] aesKey = key.getBytes("UTF-8");
        int length = 16;
        byte[] decodedkey = new byte[length];
        int size = aesKey.length;
        System.arraycopy(aesKey, 0, decodedkey, 0, Math.min(size, length));

        SecretKeySpec secretKeySpec = new SecretKeySpec(decodedkey, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        // The input must be Base64 text as returned by encrypt. Bad Base64 or a wrong key makes
        // this throw.
        byte[] encryptedKeyText = Base64.decode(value.getBytes(), Base64.DEFAULT);
        byte[] decryptedValue = cipher.doFinal(encryptedKeyText);

        return new String(decryptedValue);
    }
}
