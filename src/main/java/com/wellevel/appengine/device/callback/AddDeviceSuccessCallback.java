package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.AddDeviceResponse;

/**
 * Success callback of IDeviceMgmt.addDeviceToAccount
 */
public interface AddDeviceSuccessCallback {

    /**
     * @param response The device that was added to the logged in user's account
     */
    void onResponse(AddDeviceResponse response);
}
