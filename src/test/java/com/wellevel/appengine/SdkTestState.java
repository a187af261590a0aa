package com.wellevel.appengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
            if (cloudUrl != null) {
                Wellevel.getInstance().setCloudUrl(cloudUrl);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String name, Object value) throws ReflectiveOperationException {
        Field field = Wellevel.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
