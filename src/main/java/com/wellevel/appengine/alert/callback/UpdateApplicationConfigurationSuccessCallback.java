/*
 * Success callback of both updateApplicationConfiguration overloads; it receives an
 * UpdateApplicationConfigurationResponse.
 */
package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationResponse;

/**
 * Receives the result of a successful updateApplicationConfiguration call.
 */
public interface UpdateApplicationConfigurationSuccessCallback {
    void onResponse(UpdateApplicationConfigurationResponse response);
}
