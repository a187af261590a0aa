/*
 * Alert-package callback for a phone update; it is a different type from the device package's
 * UpdateDeviceSuccessCallback.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.UpdateDeviceResponse;

/**
 * Receives the result of a successful updateDevice (mobile phone update) call.
 */
public interface UpdateDeviceSuccessCallback {
    void onResponse(UpdateDeviceResponse response);
}
