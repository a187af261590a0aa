package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceResponse;

/**
 * Success callback of IDeviceMgmt.getDevice and getDeviceUpdatesSince, called once per device
 */
public interface GetDeviceSuccessCallback {

    /**
     * @param response The attributes with values and the state of the device
     */
    void onResponse(GetDeviceResponse response);
}
