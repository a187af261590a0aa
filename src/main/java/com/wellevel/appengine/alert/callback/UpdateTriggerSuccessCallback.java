/*
 * Success callback of updateTrigger; it carries only a return code, not the updated trigger.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful updateTrigger call.
 */
public interface UpdateTriggerSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
