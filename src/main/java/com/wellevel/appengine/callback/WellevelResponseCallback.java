/*
 * Internal two-way result channel: a single implementation turns the HTTP outcome into either a
 * response or an error.
 */
package com.wellevel.appengine.callback;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.exception.WellevelError;

/**
 * Receives the outcome of one HTTP request from HttpResponseHandler: the parsed response, or the
 * error the request ended with.
 */
public interface WellevelResponseCallback {

    /**
     * Receives the parsed WellevelResponse; implementations cast it to the response type they
     * expect.
     */
    void onData(WellevelResponse response);

    void onError(WellevelError error);
}
