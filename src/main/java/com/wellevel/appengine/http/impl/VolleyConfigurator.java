/*
 * A single lazily made instance holds one timeout value shared by every caller of getInstance.
 */
package com.wellevel.appengine.http.impl;

import com.android.volley.DefaultRetryPolicy;

/**
 * Holds the settings that HttpRequestManager gives each Volley request. The request timeout starts
 * at Volley's own default and is changed through CloudMgmt.setHTTPRequestTimeout.
 */
public class VolleyConfigurator {

    private static VolleyConfigurator mVolleyConfigurator;

    /**
     * volatile, so a value set on one thread is seen by threads reading it without taking the lock
     * that getInstance uses.
     */
    private volatile int mRequestTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;

    private VolleyConfigurator() {
    }

    public static synchronized VolleyConfigurator getInstance() {
        if (mVolleyConfigurator == null) {
            mVolleyConfigurator = new VolleyConfigurator();
        }
        return mVolleyConfigurator;
    }

    /**
     * @return the timeout of one request, in milliseconds.
     */
    public int getRequestTimeout() {
        return mRequestTimeout;
    }

    /**
     * @param requestTimeout the timeout of one request, in milliseconds.
     */
    public void setRequestTimeout(int requestTimeout) {
        // Stored as given, with no range check.
        mRequestTimeout = requestTimeout;
    }
}
