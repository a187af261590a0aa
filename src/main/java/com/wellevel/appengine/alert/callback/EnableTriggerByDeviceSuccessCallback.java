/*
 * Success callback of enableTriggersByDeviceId; it carries only a ReturnCodeResponse, with no
 * trigger data to read.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful enableTriggersByDeviceId call.
 */
public interface EnableTriggerByDeviceSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
