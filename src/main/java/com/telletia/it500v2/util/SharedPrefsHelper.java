/*
 * Static helpers that read and write single values in Android SharedPreferences, opened in private
 * mode. Each overload without a prefsName argument delegates to the full form using the
 * "salus_prefs" file, so both forms reach the same store. Reads open the file and return the
 * stored value or a fixed or given default. Writes open an editor, set one key and save it at
 * once, so every call persists on its own. Doubles are kept as floats.
 */
package com.telletia.it500v2.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
	/**
	 * Preference file name used by every overload that takes no prefsName.
	 */
	public static final String PREFS_NAME = "salus_prefs";

	public static int getInt(Context ctx, String key) {
		return getInt(ctx, PREFS_NAME, key, 0);
	}

	public static int getInt(Context ctx, String key, int defaultValue) {
		return getInt(ctx, PREFS_NAME, key, defaultValue);
	}

	public static int getInt(Context ctx, String prefsName, String key, int defaultValue) {
		// A key must be read with the same type it was written with. SharedPreferences throws
		// ClassCastException when, for example, a float written by putDouble is read here.
		return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}	

	public static void putInt(Context ctx, String key, int value) {
		putInt(ctx, PREFS_NAME, key, value);
	}

	public static void putInt(Context ctx, String prefsName, String key, int value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.edit();
		editor.putInt(key, value);
		// apply() updates the in-memory copy at once and writes to disk in the background. A read
		// right after this call already sees the new value.
		editor.apply();
	}	
	
	public static double getDouble(Context ctx, String key) {
		return getDouble(ctx, PREFS_NAME, key, 0.0);
	}

	public static double getDouble(Context ctx, String key, double defaultValue) {
		return getDouble(ctx, PREFS_NAME, key, defaultValue);
	}

	public static double getDouble(Context ctx, String prefsName, String key, double defaultValue) {
		// Values are stored as float, so only about seven significant digits survive. For example,
		// putDouble with 21.123456789 reads back here as roughly 21.123457, widened to double.
		return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(key, (float)defaultValue);
	}

	public static void putDouble(Context ctx, String key, double value) {
		putDouble(ctx, PREFS_NAME, key, value);
	}

	public static void putDouble(Context ctx, String prefsName, String key, double value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.edit();
		editor.putFloat(key, (float)value);
		editor.apply();
	}
	
	public static boolean getBoolean(Context ctx, String key) {
		return getBoolean(ctx, PREFS_NAME, key);
	}

	public static boolean getBoolean(Context ctx, String prefsName, String key) {
		// A missing key reads as false. The caller cannot tell that apart from a stored false
		// without calling containsKey.
		return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		putBoolean(ctx, PREFS_NAME, key, value);
	}

	public static void putBoolean(Context ctx, String prefsName, String key, boolean value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static String getString(Context ctx, String key) {
		return getString(ctx, PREFS_NAME, key);
	}

	public static String getString(Context ctx, String pfsName, String key) {
		// A missing key returns null, so callers must handle null.
		return ctx.getSharedPreferences(pfsName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context ctx, String key, String value) {
		putString(ctx, PREFS_NAME, key, value);
	}

	public static void putString(Context ctx, String prefsName, String key, String value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static void removeKey(Context ctx, String key) {
		removeKey(ctx, PREFS_NAME, key);
	}

	public static void removeKey(Context ctx, String prefsName, String key) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.edit();
		editor.remove(key);
		// Unlike the put methods, removal uses commit(), which writes to disk synchronously on the
		// calling thread before returning.
		editor.commit();
	}

	public static boolean containsKey(Context ctx, String key) {
		return containsKey(ctx, PREFS_NAME, key);
	}

	public static boolean containsKey(Context ctx, String prefsName, String key) {
		return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).contains(key);
	}
}
