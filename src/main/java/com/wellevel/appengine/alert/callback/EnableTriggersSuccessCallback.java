/*
 * Success callback of enableTriggers; the ReturnCodeResponse carries only a code and an optional
 * message.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful enableTriggers call.
 */
public interface EnableTriggersSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
