/*
 * Base descriptor for a request, holding its RequestType and a retry counter that isRetryAllowed
 * checks against MAX_RETRY_NO.
 */
package com.telletia.it500v2.framework.http.request;

public class HttpRequest {

    protected static int MAX_RETRY_NO = 2;
    private RequestType mRequestType;
    private int mRetryCount = 0;

    public HttpRequest(RequestType type) {
        mRequestType = type;
    }

    public boolean isRetryAllowed() {
        // For example, with counts 0 and 1 this returns true; after two incrementRetryNo calls the
        // count is 2 and it returns false.
        return shouldRetry() && mRetryCount < MAX_RETRY_NO;
    }

    /**
     * Subclasses can override this to turn retries off while the count cap stays in place.
     */
    protected boolean shouldRetry() {
        return true;
    }


    /**
     * The caller must call this for each retry, or isRetryAllowed never reaches its cap.
     */
    public void incrementRetryNo() {
        mRetryCount++;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }
}
