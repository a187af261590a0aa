package com.wellevel.appengine.http;

/**
 * Sends HTTP requests to the cloud.
 */
public interface IHttpRequestManager {

    /**
     * Sends the request; the outcome goes to the response handler.
     */
    void performRequest(HttpRequest request, IHttpResponseHandler responseHandler);
}
