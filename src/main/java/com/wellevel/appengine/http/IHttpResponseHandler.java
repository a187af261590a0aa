package com.wellevel.appengine.http;

import com.wellevel.appengine.exception.WellevelError;

/**
 * Receives the outcome of a request sent by an IHttpRequestManager.
 */
public interface IHttpResponseHandler {

    /**
     * Called with the body of a successful (2xx) response.
     */
    void handleResponse(String response);

    /**
     * Called when the request failed.
     */
    void handleError(WellevelError e);
}
