/*
 * Success callback of unRegisterDevice; it receives an UnregisterDeviceResponse rather than the
 * shared ReturnCodeResponse.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.UnregisterDeviceResponse;

/**
 * Receives the result of a successful unRegisterDevice call.
 */
public interface UnregisterDeviceSuccessCallback {
    void onResponse(UnregisterDeviceResponse response);
}
