/*
 * Checks the remembered-password round trip. A value stored with the phone id as both key
 * arguments decrypts back with the id read again. Empty or non-Base64 input gives an empty string,
 * and encrypted with "MD5" gives lowercase hex.
 */
package com.telletia.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.telletia.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmHelperTest {

    @Test
    public void rememberedPasswordSurvivesAndLoginHashIsMd5Hex() {
        Context context = RuntimeEnvironment.getApplication();
        // LoginActivity stores the password under the phone's id and reads it back on the next start.
        String key = Utils.getPhoneUniqueId(context);
        String password = "Pa55 wörd!";

        String stored = AlgorithmHelper.localEntrypted(password, key, key);

        // Reading the id again stands for the next start; the round trip holds only if the id is
        // the same each time.
        String keyOnNextStart = Utils.getPhoneUniqueId(context);
        assertFalse(stored.contains(password));
        assertEquals(password, AlgorithmHelper.localDecryption(stored, keyOnNextStart, keyOnNextStart));
        // first start (nothing stored) and an unreadable value
        assertEquals("", AlgorithmHelper.localDecryption("", key, key));
        assertEquals("", AlgorithmHelper.localDecryption("not*base64", key, key));
        assertEquals("5f933566e6a228758725650790720349", AlgorithmHelper.encrypted("password", "MD5"));
    }
}
