package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;

/**
 * Success callback of the time series calls (IDeviceMgmt.getDeviceTS2, IDeviceMgmtV2.getDeviceTimeSeriesData)
 */
public interface GetDeviceTS2SuccessCallback {

    /**
     * @param response The time series data of the device
     */
    void onResponse(GetDeviceDecimatedTS2Response response);
}
