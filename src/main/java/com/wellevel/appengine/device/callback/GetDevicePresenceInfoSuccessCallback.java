package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDevicePresenceResponse;

/**
 * Success callback of IDeviceMgmt.getDevicePresenceInfo, called once per device
 */
public interface GetDevicePresenceInfoSuccessCallback {

    /**
     * @param response The presence state of the device
     */
    void onResponse(GetDevicePresenceResponse response);
}
