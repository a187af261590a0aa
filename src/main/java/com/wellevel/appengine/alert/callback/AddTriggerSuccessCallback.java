/*
 * Success callback passed to IAlertMgmt.addTrigger together with a WellevelErrorCallback; it
 * receives the parsed AddTriggerResponse.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.AddTriggerResponse;

/**
 * Receives the new trigger id of a successful addTrigger call.
 */
public interface AddTriggerSuccessCallback {
    void onResponse(AddTriggerResponse response);
}
