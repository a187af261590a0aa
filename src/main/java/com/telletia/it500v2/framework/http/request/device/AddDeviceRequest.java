/*
 * An ADD_DEVICE request that bundles the device code, PIN and type as plain strings, with no
 * checks, and uses the default retry rule of HttpRequest.
 */
package com.telletia.it500v2.framework.http.request.device;

import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;

public class AddDeviceRequest extends HttpRequest {

    private String deviceCode;
    private String devicePin;
    private String deviceType;

    /**
     * All three values are stored as given, and null is accepted for any of them.
     */
    public AddDeviceRequest(String deviceCode, String devicePin, String deviceType) {
        super(RequestType.ADD_DEVICE);
        this.deviceCode = deviceCode;
        this.devicePin = devicePin;
        this.deviceType = deviceType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDevicePin() {
        return devicePin;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
