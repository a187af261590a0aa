package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceTypesResponse;

/**
 * Success callback of IDeviceMgmt.getDeviceTypes
 */
public interface GetDeviceTypesSuccessCallback {

    /**
     * @param response The device types known to the cloud
     */
    void onResponse(GetDeviceTypesResponse response);
}
