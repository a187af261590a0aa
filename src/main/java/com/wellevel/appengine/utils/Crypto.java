/*
 * Keeps one shared AES-GCM instance, made by init or getInstance, and uses it to turn text into
 * Base64 and back. encrypt prefixes a random 12-byte IV to the ciphertext, whose last 16 bytes are
 * the GCM tag; decrypt reads that IV back and lets the cipher check the tag. A failure while
 * encrypting throws IllegalStateException, while any failure while decrypting is logged and gives
 * null.
 */
package com.wellevel.appengine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of the values in the SDK's preference files (AbstractFileUtils), and the
 * decryption that CommonUtils.validateApiKey applies to the API key.
 * <p/>
 * The AES key is generated at random for each install: no key material is written in the code.
 * The app keeps it in its private key file through {@link #init(Context)}, so the values stay
 * readable after a restart; without init it is kept in memory only. Text encrypted under any
 * other key, such as an API key issued from outside, does not decrypt. getInstance needs no
 * context, because validateApiKey runs before Wellevel holds one.
 */
public class Crypto {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_SIZE = 256;
    /**
     * GCM needs an IV that never repeats under one key; 12 bytes is the length GCM uses directly.
     */
    private static final int IV_LENGTH = 12;
    /**
     * Full 128-bit tag, which the cipher appends on encrypt and checks on decrypt.
     */
    private static final int TAG_LENGTH_BITS = 128;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String KEY_FILE = "wellevel-key";
    private static final String KEY_NAME = "key";

    private static Crypto mCrypto;

    private final SecretKey mKey;
    /**
     * Created with the field, before the constructor body runs, so key generation below can
     * already use it.
     */
    private final SecureRandom mRandom = new SecureRandom();

    private Crypto(SecretKey key) {
        // A key given by init is used as is; null means generate a new random 256-bit key.
        if (key != null) {
            mKey = key;
            return;
        }
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(KEY_SIZE, mRandom);
            mKey = keyGenerator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes this install's key from the app's private key file, making and storing it the first time.
     */
    public static synchronized void init(Context context) {
        SharedPreferences keyFile = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String stored = keyFile.getString(KEY_NAME, null);
        // On first run the new key is written Base64-encoded with commit, which writes
        // synchronously, so a later start reads the same key back.
        if (stored == null) {
            mCrypto = new Crypto(null);
            keyFile.edit().putString(KEY_NAME, Base64.encodeToString(mCrypto.mKey.getEncoded(), Base64.NO_WRAP)).commit();
        } else {
            mCrypto = new Crypto(new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES"));
        }
    }

    /**
     * Without init this makes a key that lives only as long as the process; a later init replaces
     * the instance, after which text encrypted by the earlier one no longer decrypts.
     */
    public static synchronized Crypto getInstance() {
        if (mCrypto == null) {
            mCrypto = new Crypto(null);
        }
        return mCrypto;
    }

    /**
     * Encrypts the text with a fresh random IV, so equal texts give different results.
     *
     * @param plainText text to encrypt, may be null
     * @return Base64 of the IV followed by the ciphertext, or null for null
     */
    public String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(UTF_8));

            // Example: "abc" is 3 bytes, the ciphertext 3 + 16 = 19, the output 12 + 19 = 31
            // bytes, which Base64 turns into 44 characters.
            byte[] output = new byte[IV_LENGTH + cipherText.length];
            System.arraycopy(iv, 0, output, 0, IV_LENGTH);
            System.arraycopy(cipherText, 0, output, IV_LENGTH, cipherText.length);
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt.
     *
     * @param encryptedText text made by encrypt, may be null
     * @return the original text, or null for null or for text that encrypt of this instance did
     * not make
     */
    public String decrypt(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        try {
            byte[] input = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 12 bytes makes GCMParameterSpec throw IllegalArgumentException,
            // and malformed Base64 throws it too; both are caught below.
            cipher.init(Cipher.DECRYPT_MODE, mKey, new GCMParameterSpec(TAG_LENGTH_BITS, input, 0, IV_LENGTH));
            // A wrong key or altered bytes fail the tag check with a GeneralSecurityException, so
            // no partial plain text is returned.
            byte[] plainText = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
            return new String(plainText, UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e("AppEngineLog", "Unable to decrypt value: " + e);
            return null;
        }
    }
}
