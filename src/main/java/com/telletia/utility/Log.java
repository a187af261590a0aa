/*
 * Wraps android.util.Log and Toast so debug output can be switched off in one place; info and
 * error messages are always written.
 */
package com.telletia.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Logging with the tag TAG when none is given. Messages may be null. Debug output (d and the
 * toasts of t) appears only when Build.DEBUG_MODE is set.
 */
public class Log {

    private static final String TAG = "SalusiT500";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (Build.DEBUG_MODE) {
            // String.valueOf writes a null message as the text "null", so a null never reaches
            // android.util.Log.
            android.util.Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    /**
     * Shows the message as a short toast, for following values on screen while debugging.
     */
    public static void t(Context context, String message) {
        if (Build.DEBUG_MODE) {
            // Unlike the logging methods, passes the message as given, without String.valueOf.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
