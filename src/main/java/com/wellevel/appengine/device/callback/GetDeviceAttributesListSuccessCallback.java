package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceAttrListInfoResponse;

/**
 * Success callback of IDeviceMgmt.getDeviceAttributesList
 */
public interface GetDeviceAttributesListSuccessCallback {

    /**
     * @param response The attributes supported by the device type
     */
    void onResponse(GetDeviceAttrListInfoResponse response);
}
