package com.telletia.it500v2;

import android.content.Context;

import com.telletia.it500v2.util.ServerSettings;
import com.wellevel.appengine.CloudTestCase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the cloud stand-in: the three URL settings point at it and the SDK is begun
 * behind its licence check (CloudTestCase).
 */
public abstract class AppTestCase extends CloudTestCase {

    @Before
    public void pointServerSettings() {
        String base = "http://127.0.0.1:" + port;
        RuntimeEnvironment.getApplication().getSharedPreferences(ServerSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ServerSettings.KEY_CLOUD_URL, base + "/zdk/services/zamapi/")
                .putString(ServerSettings.KEY_PORTAL_URL, base + "/public/")
                .putString(ServerSettings.KEY_FIRMWARE_URL, base + "/ota_iphone/trigger.php")
                .commit();
    }
}
