/*
 * Takes a plain String instead of a response object; test it for empty before use.
 */
package com.wellevel.appengine.account.callback;

/**
 * Receives the push registration id once the push service has registered this phone; empty if it failed.
 */
public interface PushRegistrationCallback {
    void onResponse(String registrationId);
}
