/*
 * Checks that the configuration store keeps values out of plain text in its shared preferences
 * file yet returns them as written. The singleton is cleared before each test so that getInstance
 * builds a fresh store for the current application. The test then writes a string and an int,
 * reads both back and scans the raw XML file.
 */
package com.wellevel.appengine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellevel.appengine.SdkTestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationUtilsTest {

    /**
     * Any distinctive string works here, because the check below looks for it verbatim in the
     * file.
     */
    private static final String URL = "http://127.0.0.1:8181/zdk/services/zamapi/";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkTestState.begin(app, null);
        // Bind the store to this test's application.
        ConfigurationUtils.configurationUtils = null;
    }

    @Test
    public void encryptedValuesReadBackAndAreNotStoredPlain() throws Exception {
        ConfigurationUtils store = ConfigurationUtils.getInstance();
        store.setString("cloud_url", URL);
        store.setInt("database_caching_type", 1);

        assertEquals(URL, store.getString("cloud_url", null));
        assertEquals(1, store.getInt("database_caching_type", 0));

        File file = new File(app.getDataDir(), "shared_prefs/wellevel-configuration.xml");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.contains("cloud_url"));
        // The key name is stored as it is while the value is not, so values are transformed on
        // write and restored on read, as the read-back above shows.
        assertFalse(stored.contains(URL));
    }
}
