/*
 * Success callback of getTriggers; it receives the whole trigger list of the user at once.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.GetTriggersListResponse;

/**
 * Receives the triggers of a successful getTriggers call.
 */
public interface GetTriggersSuccessCallback {
    void onResponse(GetTriggersListResponse response);
}
