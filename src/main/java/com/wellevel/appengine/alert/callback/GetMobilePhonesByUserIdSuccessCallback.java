/*
 * Success callback of getMobilePhonesByUserId; it receives a GetMobileDevicesByUserId whose list
 * getMobileDevices never returns as null.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.GetMobileDevicesByUserId;

/**
 * Receives the registered phones of a successful getMobilePhonesByUserId call.
 */
public interface GetMobilePhonesByUserIdSuccessCallback {
    void onResponse(GetMobileDevicesByUserId response);
}
