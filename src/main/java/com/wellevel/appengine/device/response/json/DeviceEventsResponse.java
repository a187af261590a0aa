/*
 * Jackson fills deviceEventList from the rootObjArray key that the wrapping adds around the
 * server's array.
 */
package com.wellevel.appengine.device.response.json;

import com.wellevel.appengine.WellevelResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response to datamart device_events. The server sends a top-level JSON array of events, which
 * HttpResponseHandler wraps as {"rootObjArray":[...]} before parsing.
 */
public class DeviceEventsResponse extends WellevelResponse {

private static final long serialVersionUID = 8201568118589327949L;

/**
 * Starts as an empty list, so a body without rootObjArray yields no events instead of null.
 */
@JsonProperty("rootObjArray")
private List<DeviceEvent> deviceEventList = new ArrayList<DeviceEvent>();

/**
* 
* @return
* The device events
*/
@JsonProperty("rootObjArray")
public List<DeviceEvent> getDeviceEventList() {
return deviceEventList;
}

}
