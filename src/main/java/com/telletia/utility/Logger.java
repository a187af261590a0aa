/*
 * Static wrappers over android.util.Log with one overload family per level: verbose, debug, info,
 * warning and error. Each overload without a tag delegates to its tag-taking twin using the shared
 * TAG. Verbose and debug calls are gated by constant flags, while info, warning and error always
 * reach Log.
 */
package com.telletia.utility;

import android.util.Log;

public class Logger {
    
    /**
     * Default tag for every overload that takes no tag; since it is static and not final,
     * reassigning it changes the tag for all later calls.
     */
    protected static String TAG = "SalusiT500";

    /**
     * Both flags are compile-time false constants, so every v and d overload returns without
     * calling Log.
     */
    private static final boolean isVerboseEnabled = false;
    private static final boolean isDebugEnabled = false;
	
	/* VERBOSE */
    
    public static void v(Throwable e) {
        v(TAG, e);
    }
    public static void v(Object text) {
        v(TAG, text);
    }
    public static void v(Object text,Throwable e) {
        v(TAG, text, e);
    }
    /**
     * The message comes from toString on text; a null text is passed to Log as a null message.
     */
    public static void v(String tag, Object text) {
        if (isVerboseEnabled) {
            Log.v(tag, text == null ? null : text.toString());
        }
    }
    public static void v(String tag, Throwable e) {
        if (isVerboseEnabled) { Log.v(tag,null,e); }
    }
    public static void v(String tag, Object text, Throwable e) {
        if (isVerboseEnabled) { Log.v(tag, text == null ? null : text.toString(), e); }
    }
	
	 /* DEBUG */
    
    public static void d(Throwable e) {
        d(TAG, e);
    }
    public static void d(Object text) {
        d(TAG, text);
    }
    public static void d(Object text,Throwable e) {
        d(TAG, text, e);
    }
    public static void d(String tag, Object text) {
        if (isDebugEnabled) {
            Log.d(tag, text == null ? null : text.toString());
        }
    }
    public static void d(String tag, Throwable e) {
        if (isDebugEnabled) { Log.d(tag,null,e); }
    }
    public static void d(String tag, Object text, Throwable e) {
        if (isDebugEnabled) { Log.d(tag, text == null ? null : text.toString(), e); }
    }
	
	/* INFO */
    
    public static void i(String tag, Throwable e) {
        // With only a Throwable, an empty message is logged together with the exception's stack
        // trace.
        Log.i(tag, "", e);
    }
    public static void i(Throwable e) {
        i(TAG, e);
    }
    /**
     * A null text becomes an empty string here, whereas the overload that also takes a Throwable
     * passes null on to Log.
     */
    public static void i(String tag, Object text) {
        Log.i(tag, text == null ? "" : text.toString());
    }
    public static void i(Object text) {
        i(TAG, text);
    }
    public static void i(String tag, Object text, Throwable e) {
        Log.i(tag, text == null ? null : text.toString(), e);
    }
    public static void i(Object text,Throwable e) {
        i(TAG, text, e);
    }
    
    /* WARNING */
    
    public static void w(String tag, Throwable e) {
        // Same empty-message form as the info level, but logged at warning priority.
        Log.w(tag, "", e);
    }
    public static void w(Throwable e) {
        w(TAG, e);
    }
    public static void w(String tag, Object text) {
        Log.w(tag, text == null ? "" : text.toString());
    }
    public static void w(Object text) {
        w(TAG, text);
    }
    public static void w(String tag, Object text, Throwable e) {
        Log.w(tag, text == null ? null : text.toString(), e);
    }
    public static void w(Object text,Throwable e) {
        w(TAG, text, e);
    }
    
    /* ERROR */
    
    public static void e(String tag, Throwable e) {
        // Error-level counterpart of the Throwable-only form, again with an empty message.
        Log.e(tag, "", e);
    }
    public static void e(Throwable e) {
        e(TAG, e);
    }
    public static void e(String tag, Object text) {
        Log.e(tag, text == null ? "" : text.toString());
    }
    public static void e(Object text) {
        e(TAG, text);
    }
    public static void e(String tag, Object text, Throwable e) {
        Log.e(tag, text == null ? null : text.toString(), e);
    }
    public static void e(Object text,Throwable e) {
        e(TAG, text, e);
    }
}
