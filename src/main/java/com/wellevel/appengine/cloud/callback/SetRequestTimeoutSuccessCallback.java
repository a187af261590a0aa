/*
 * Takes no argument; the caller already knows the timeout value it asked to set.
 */
package com.wellevel.appengine.cloud.callback;

/**
 * Called when setHTTPRequestTimeout has stored the new timeout.
 */
public interface SetRequestTimeoutSuccessCallback {
    void onResponse();
}
