/*
 * Success callback of enableTrigger; the ReturnCodeResponse carries only a code and an optional
 * message.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful enableTrigger call.
 */
public interface EnableTriggerSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
