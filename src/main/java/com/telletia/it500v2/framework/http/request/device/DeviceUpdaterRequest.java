/*
 * A DEVICE_UPDATER request that carries the target device id, a type name and a list of parameters
 * of any type. It overrides isRetryAllowed to return false, so the retry counter in HttpRequest
 * has no effect on these requests.
 */
package com.telletia.it500v2.framework.http.request.device;

import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;

import java.util.ArrayList;

public class DeviceUpdaterRequest extends HttpRequest {

    /**
     * Boxed, so it may be null, unlike the primitive id in UpdateDeviceRequest.
     */
    private Integer deviceId;
    private String typeName;
    private ArrayList<Object> paramList;

    public DeviceUpdaterRequest(Integer deviceId, String typeName, ArrayList<Object> paramList) {
        super(RequestType.DEVICE_UPDATER);
        this.deviceId = deviceId;
        this.typeName = typeName;
        this.paramList = paramList;
    }

    public String getTypeName() {
        return typeName;
    }

    public ArrayList<Object> getParamList() {
        return paramList;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Replacing isRetryAllowed, not shouldRetry, skips the base count check entirely, so the
     * result does not depend on incrementRetryNo.
     */
    @Override
    public boolean isRetryAllowed() {
        // We are not retrying any device update calls
        return false;
    }
}
