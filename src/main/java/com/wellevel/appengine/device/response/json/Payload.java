/*
 * Jackson hands every property of a payload object to the any-setter, which collects them by name.
 */
package com.wellevel.appengine.device.response.json;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

/**
 * The payload of a device event: every property is an attribute name with its value as text.
 */
public class Payload {

private Map<String, String> additionalProperties = new HashMap<String, String>();

public Map<String, String> getAdditionalProperties() {
return this.additionalProperties;
}

@JsonAnySetter
public void setAdditionalProperty(String name, String value) {
// HashMap put: a name that appears twice keeps the later value.
this.additionalProperties.put(name, value);
}

}
