package com.wellevel.appengine.device.internal;

import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.GetDeviceTS2SuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;

import java.util.HashMap;

/**
 * Device calls of the v2 cloud API. Implemented by DeviceMgmtV2 (cloud) and DeviceMgmtV2Demo
 * (local cache).
 */
public interface IDeviceMgmtV2 {

    /**
     * POST the parameters as JSON to the dom url of a device
     * @param deviceId device identifier, used in the device url
     * @param domURL name of the dom operation to invoke
     * @param parameters parameters and their values
     * @param successCallback Update Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void performOperation(int deviceId, String domURL, HashMap<String, String> parameters,
                          UpdateDeviceSuccessCallback successCallback,
                          WellevelErrorCallback errorCallback);

    /**
     * Get the time series data of a device from datamart
     * @param deviceTimeSeriesConfig device, prop names, time range and number of points
     * @param successCallback Get Device TS2 Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDeviceTimeSeriesData(DeviceTimeSeriesConfig deviceTimeSeriesConfig,
                                 GetDeviceTS2SuccessCallback successCallback,
                                 WellevelErrorCallback errorCallback);
}
