package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;

/**
 * Success callback of the eco system map lookup (largestrings)
 */
public interface GetEcoDeviceMapsSuccessCallback {

    /**
     * @param response The labels and identifiers of the device's eco system
     */
    void onResponse(GetEcoDeviceMapsResponse response);
}
