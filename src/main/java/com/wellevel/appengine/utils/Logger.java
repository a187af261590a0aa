/*
 * Gates every call to android.util.Log by one process-wide level that any thread may change. The
 * checks compare enum ordinals, so the declaration order DEBUG, ERROR, NONE is the severity order,
 * and a new level must be placed by it.
 */
package com.wellevel.appengine.utils;

import android.util.Log;

/**
 * The SDK's log. Messages below the log level are dropped; NONE drops all of them.
 */
public class Logger {

    public enum LogLevel {
        DEBUG,
        ERROR,
        NONE
    }

    private static volatile LogLevel logLevel = LogLevel.ERROR;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void d(String tag, String message) {
        // Passes only at DEBUG, the first constant; String.valueOf logs a null message as "null".
        if (logLevel.compareTo(LogLevel.DEBUG) <= 0) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        // Passes at DEBUG or ERROR, never at NONE.
        if (logLevel.compareTo(LogLevel.ERROR) <= 0) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (logLevel.compareTo(LogLevel.ERROR) <= 0) {
            Log.e(tag, String.valueOf(message), throwable);
        }
    }
}
