/*
 * Extends GetTriggersSuccessCallback with the same onResponse signature, so one implementation can
 * serve both trigger listing calls.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.GetTriggersListResponse;

/**
 * Receives the triggers of a successful getTriggersByDeviceId call.
 */
public interface GetTriggersByDeviceSuccessCallback extends GetTriggersSuccessCallback {
    void onResponse(GetTriggersListResponse response);
}
