package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetAttributeOfDeviceResponse;

/**
 * Success callback of IDeviceMgmt.getAttributeOfDevice
 */
public interface GetAttributeOfDeviceSuccessCallback {

    /**
     * @param response The value and update time of the requested attribute
     */
    void onResponse(GetAttributeOfDeviceResponse response);
}
