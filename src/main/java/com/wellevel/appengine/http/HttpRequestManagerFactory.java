/*
 * Returns a new HttpRequestManager on each call; the string argument is not read.
 */
package com.wellevel.appengine.http;

import com.wellevel.appengine.http.impl.HttpRequestManager;

public class HttpRequestManagerFactory {
	public static IHttpRequestManager getHttpRequestManager(String obj) {
		return new HttpRequestManager();
	}
}
