/*
 * Static helpers that parse numbers without throwing, identify the device and read app details;
 * only getPhoneUniqueId writes state, through SharedPrefsHelper.
 */
package com.telletia.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.telletia.it500v2.util.SharedPrefsHelper;

import java.util.UUID;

/**
 * Lenient number parsing and device/app information. The parse methods never throw: null or text
 * that is not a number gives -1.
 */
public class Utils {

    private static final String KEY_PHONE_UNIQUE_ID = "phone_unique_id";

    public static int parseInt(String value) {
        try {
            // Null makes trim throw, and text out of int range such as "2147483648" fails to
            // parse; both are caught and give -1, the same result as the input "-1".
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            // Double.parseDouble also accepts forms such as "NaN" and "1e3", which come back as
            // parsed.
            return -1;
        }
    }

    public static Integer integerValueOf(String value) {
        // Never null: a failed parse boxes -1.
        return Integer.valueOf(parseInt(value));
    }

    /**
     * The device's ANDROID_ID. A device without one gets an id made once and kept in the app's
     * preferences, so the value stays the same for the installation.
     */
    public static String getPhoneUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the stored id.
        if (TextUtils.isEmpty(id)) {
            id = SharedPrefsHelper.getString(context, KEY_PHONE_UNIQUE_ID);
            // Only a null stored value creates a new random UUID, which is saved so the next call
            // returns it.
            if (id == null) {
                id = UUID.randomUUID().toString();
                SharedPrefsHelper.putString(context, KEY_PHONE_UNIQUE_ID, id);
            }
        }
        return id;
    }

    /**
     * The versionName of the app, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The string resource with its first letter in upper case, e.g. "holiday mode" gives
     * "Holiday mode".
     */
    public static String getFirstLetterUpperCaseString(Context context, int resId) {
        String text = context.getString(resId);
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Uppercasing follows the default locale, and only the first char changes; the rest keeps
        // its case.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
