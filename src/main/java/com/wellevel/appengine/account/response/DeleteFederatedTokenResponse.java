/*
 * Response carrying one DeviceId, written both as JSON through Jackson and as XML through Simple
 * under the root element deleteFederatedToken; the field and both accessors carry the same
 * JsonProperty, so the JSON key stays "DeviceId" instead of Jackson's default "deviceId".
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "deleteFederatedToken")
public class DeleteFederatedTokenResponse extends WellevelResponse {

    private static final long serialVersionUID = 750630950227935206L;

    @JsonProperty("DeviceId")
    @Element(required = true)
    private int DeviceId;

    public DeleteFederatedTokenResponse() {
    }

    @JsonProperty("DeviceId")
    public int getDeviceId() {
        return DeviceId;
    }

    @JsonProperty("DeviceId")
    public void setDeviceId(int deviceId) {
        this.DeviceId = deviceId;
    }
}
