/*
 * Success callback of removeTrigger; the ReturnCodeResponse carries only a code and an optional
 * message.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful removeTrigger call.
 */
public interface RemoveTriggerSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
