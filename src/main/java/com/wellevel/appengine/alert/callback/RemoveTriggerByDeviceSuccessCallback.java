/*
 * Success callback of removeTriggersByDeviceId; it carries only a ReturnCodeResponse, with no list
 * of the removed triggers.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful removeTriggersByDeviceId call.
 */
public interface RemoveTriggerByDeviceSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
