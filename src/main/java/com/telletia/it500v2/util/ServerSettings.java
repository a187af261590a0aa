/*
 * Returns the address of each server, read from the preference file on every call, with the
 * address given below when a key is unset. Because nothing is cached, a changed value takes effect
 * on the next call without a restart.
 */
package com.telletia.it500v2.util;

import android.content.Context;

/**
 * Address of each server the app talks to, read from the private preference file PREFS_NAME each
 * time it is used. A key that is not set gives the production address.
 */
public class ServerSettings {
	public static final String PREFS_NAME = "server_settings";
	public static final String KEY_CLOUD_URL = "cloud_url";
	public static final String KEY_PORTAL_URL = "portal_url";
	public static final String KEY_FIRMWARE_URL = "firmware_url";

	/**
	 * Used whenever KEY_CLOUD_URL is unset. Endpoint names are appended straight to it, so it ends
	 * with "/".
	 */
	public static final String DEFAULT_CLOUD_URL = "https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/";
	public static final String DEFAULT_PORTAL_URL = "https://thermostat-portal.example/public/";
	public static final String DEFAULT_FIRMWARE_URL = "https://firmware-host.example/ota_iphone/trigger.php";

	/**
	 * The cloud API, ending in "zdk/services/zamapi/"; endpoint names are appended to it.
	 */
	public static String getCloudUrl(Context ctx) {
		return get(ctx, KEY_CLOUD_URL, DEFAULT_CLOUD_URL);
	}

	/**
	 * The web portal, ending in "/"; page names such as "reset.php" are appended to it.
	 */
	public static String getPortalUrl(Context ctx) {
		return get(ctx, KEY_PORTAL_URL, DEFAULT_PORTAL_URL);
	}

	/**
	 * The firmware update trigger, to which the query is appended.
	 */
	public static String getFirmwareUrl(Context ctx) {
		return get(ctx, KEY_FIRMWARE_URL, DEFAULT_FIRMWARE_URL);
	}

	private static String get(Context ctx, String key, String defaultValue) {
		// Read again on every call, so a URL written to PREFS_NAME is used from the next request
		// on.
		String url = SharedPrefsHelper.getString(ctx, PREFS_NAME, key);
		// Only null falls back to the address given below; a stored value is always returned as it
		// is.
		return url == null ? defaultValue : url;
	}
}
