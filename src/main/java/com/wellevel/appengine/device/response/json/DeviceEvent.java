/*
 * Jackson maps event_ts and payload from each event object to these fields and skips every other
 * key.
 */
package com.wellevel.appengine.device.response.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One datamart device event: its time (event_ts, the field the device_events query filters on)
 * and the attribute values it carries. Other fields of the event are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceEvent {

/**
 * Boxed, so a missing event_ts leaves it null instead of 0.
 */
@JsonProperty("event_ts")
private Long timestamp;
/**
 * Null when the event has no payload key.
 */
@JsonProperty("payload")
private Payload payload;

/**
* 
* @return
* The event time
*/
@JsonProperty("event_ts")
public Long getTimestamp() {
return timestamp;
}

/**
* 
* @return
* The attribute values of the event
*/
@JsonProperty("payload")
public Payload getPayload() {
return payload;
}

}
