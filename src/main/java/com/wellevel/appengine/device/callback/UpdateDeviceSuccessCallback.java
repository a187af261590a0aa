package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Success callback of the device attribute updates (IDeviceMgmt.updateDevice, updateDevice2, IDeviceMgmtV2.performOperation)
 */
public interface UpdateDeviceSuccessCallback {

    /**
     * @param response The return code and message of the update
     */
    void onResponse(ReturnCodeResponse response);
}
