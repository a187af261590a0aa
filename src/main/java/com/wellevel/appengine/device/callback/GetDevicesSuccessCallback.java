package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDevicesResponse;

/**
 * Success callback of IDeviceMgmt.getDevices
 */
public interface GetDevicesSuccessCallback {

    /**
     * @param response The devices of the logged in user
     */
    void onResponse(GetDevicesResponse response);
}
