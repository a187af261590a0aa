package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.GetTriggersListResponse;

/**
 * Receives the triggers of a successful getTriggersByDeviceId call.
 */
public interface GetTriggersByDeviceSuccessCallback {
    void onResponse(GetTriggersListResponse response);
}
