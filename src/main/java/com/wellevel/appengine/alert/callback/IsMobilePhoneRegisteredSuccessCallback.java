/*
 * Success callback of isMobilePhoneRegistered; it receives an IsMobilePhoneRegisteredResponse that
 * tells whether this phone is registered.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.IsMobilePhoneRegisteredResponse;

/**
 * Receives the result of a successful isMobilePhoneRegistered call.
 */
public interface IsMobilePhoneRegisteredSuccessCallback {
    void onResponse(IsMobilePhoneRegisteredResponse response);
}
