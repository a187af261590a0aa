package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDevicesDetailResponse;

/**
 * Success callback of IDeviceMgmt.getDevicesDetails
 */
public interface GetDevicesDetailSuccessCallback {

    /**
     * @param response The devices of the user, each with its attributes
     */
    void onResponse(GetDevicesDetailResponse response);
}
