/*
 * Receives a SalusReqResolver call's outcome: the converted response on success or a WellevelError
 * on failure.
 */
package com.telletia.it500v2.framework.http;

import com.wellevel.appengine.exception.WellevelError;

public interface SalusReqCallback<T> {
    void onRequestSuccess(T response);

    void onRequestFailed(WellevelError error);
}
