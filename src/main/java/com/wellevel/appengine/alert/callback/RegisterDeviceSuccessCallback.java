/*
 * Success callback of registerDevice, used by both overloads; it receives the
 * RegisterDeviceResponse.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.RegisterDeviceResponse;

/**
 * Receives the result of a successful registerDevice call.
 */
public interface RegisterDeviceSuccessCallback {
    void onResponse(RegisterDeviceResponse response);
}
