/*
 * Takes no argument, so the rejected timeout value is not passed back to the caller.
 */
package com.wellevel.appengine.cloud.callback;

/**
 * Called when setHTTPRequestTimeout rejects the timeout (below 1 ms).
 */
public interface SetRequestTimeoutErrorCallback {
    void onResponse();
}
