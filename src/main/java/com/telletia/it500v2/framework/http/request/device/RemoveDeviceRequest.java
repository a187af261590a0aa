/*
 * A REMOVE_DEVICE request that holds only the device id, as a boxed Integer that may be null, and
 * keeps the default retry rule.
 */
package com.telletia.it500v2.framework.http.request.device;

import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;

public class RemoveDeviceRequest extends HttpRequest {

    private Integer deviceId;

    public RemoveDeviceRequest(Integer deviceId) {
        super(RequestType.REMOVE_DEVICE);
        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }
}
