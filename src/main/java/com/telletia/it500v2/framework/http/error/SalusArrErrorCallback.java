/*
 * A callback with one method, which receives a finished PrettyWellevelError.
 */
package com.telletia.it500v2.framework.http.error;

public interface SalusArrErrorCallback {

    void onResponse(PrettyWellevelError error);
}
