/*
 * Turns text into hex digests and into AES cipher text that can be decrypted again. Every method
 * catches its own failures and returns "", so callers get a String back even on error. The two
 * password methods share one private cipher setup, which is how encryption and decryption stay
 * symmetric.
 */
package com.telletia.encryption;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests for the cloud and the reversible encryption of the remembered password.
 */
public class AlgorithmHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * CBC with PKCS5 padding, so decrypting under a wrong key usually fails the padding check and
     * lands in the catch.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Digest of the text as lower-case hex, e.g. the MD5 of a password as the cloud expects it.
     *
     * @param algorithm a MessageDigest name such as "MD5"
     * @return the hex digest, or "" if the algorithm is unknown
     */
    public static String encrypted(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex characters per byte, high nibble first. For the byte 0xA5 (-91), (b >>
                // 4) & 0xF gives 0xA, so 'a', and b & 0xF gives 5, so the output is "a5". The
                // masks drop the sign bits that shifting a negative byte brings in.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // Also reached when text is null, because getBytes throws a NullPointerException that
            // is caught here.
            return "";
        }
    }

    /**
     * Encrypts the text with AES-128-CBC. The AES key and the IV are the MD5 digests of key and iv,
     * so any non-empty strings can be used (the app passes the phone's unique id for both).
     *
     * @return Base64 of the cipher text, or "" for empty text
     */
    public static String localEntrypted(String text, String key, String iv) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            // NO_WRAP keeps the Base64 on one line, so it can be stored as a single value and fed
            // straight back to localDecryption.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses localEntrypted with the same key and iv.
     *
     * @return the text, or "" when the input is empty or does not decrypt under this key
     */
    public static String localDecryption(String cipherText, String key, String iv) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 always gives 16 bytes, so the key is AES-128 and the IV matches the 16-byte AES block
     * whatever the lengths of the input strings.
     */
    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        SecretKeySpec keySpec = new SecretKeySpec(md5.digest(key.getBytes(UTF_8)), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(md5.digest(iv.getBytes(UTF_8)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
