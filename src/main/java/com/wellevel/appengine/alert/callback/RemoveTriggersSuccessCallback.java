/*
 * Success callback of removeTriggers; the ReturnCodeResponse carries only a code and an optional
 * message.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful removeTriggers call.
 */
public interface RemoveTriggersSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
