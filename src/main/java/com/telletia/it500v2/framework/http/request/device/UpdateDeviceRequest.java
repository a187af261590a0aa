/*
 * An UPDATE_DEVICE request that pairs a device id with an attribute map. Unlike
 * DeviceUpdaterRequest, it keeps the base retry rule, so up to two retries are allowed.
 */
package com.telletia.it500v2.framework.http.request.device;

import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;

import java.util.HashMap;

public class UpdateDeviceRequest extends HttpRequest {

    /**
     * Primitive int, so the id can never be null here.
     */
    private int mDeviceId;
    private HashMap<String, String> mAttrMap;

    public UpdateDeviceRequest(int deviceId, HashMap<String, String> attrMap) {
        super(RequestType.UPDATE_DEVICE);
        mDeviceId = deviceId;
        mAttrMap = attrMap;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public HashMap<String, String> getAttrMap() {
        return mAttrMap;
    }
}
