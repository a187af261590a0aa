/*
 * Resets the SDK's static state before each test by writing its private static fields through
 * reflection, then sets the cloud URL. The names must match fields the SDK declares. A missing
 * name makes begin throw IllegalStateException, so the test fails at setup.
 */
package com.wellevel.appengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellevel.appengine.http.impl.HttpRequestManager;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.lang.reflect.Field;

/**
 * Test side only: puts {@link Wellevel} into the state that an accepted {@code init} leaves (its static
 * fields), so tests begin behind the SDK's licence check. No key is made: the check stays in force.
 */
public final class SdkTestState {

    private SdkTestState() {
    }

    public static void begin(Context context, String cloudUrl) {
        try {
            set("isValidApiKey", true);
            set("mContext", context);
            set("mApiKey", "");
            set("mainThreadLooper", Looper.getMainLooper());
            set("mainThreadHandler", new Handler(Looper.getMainLooper()));
            set("mWellevel", null);
            // The SDK's singletons outlive a test in Robolectric's sandbox: bind them to this one's context.
            set(ConfigurationUtils.class, "configurationUtils", null);
            set(SessionUtils.class, "sessionUtils", null);
            set(FileUtils.class, "fileUtils", null);
            set(HttpRequestManager.class, "mRequestQueue", null);
            // A null URL leaves the SDK's cloud address as it was.
            if (cloudUrl != null) {
                Wellevel.getInstance().setCloudUrl(cloudUrl);
            }
        } catch (Exception e) {
            // Wraps any reflective failure, such as a renamed field.
            throw new IllegalStateException(e);
        }
    }

    private static void set(String name, Object value) throws ReflectiveOperationException {
        set(Wellevel.class, name, value);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver works only for static fields.
        field.set(null, value);
    }
}
