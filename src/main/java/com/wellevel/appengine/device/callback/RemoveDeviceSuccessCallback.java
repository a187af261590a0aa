package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Success callback of IDeviceMgmt.removeDevice
 */
public interface RemoveDeviceSuccessCallback {

    /**
     * @param response The return code and message of the removal
     */
    void onResponse(ReturnCodeResponse response);
}
