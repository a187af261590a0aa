/*
 * Describes a JSON response with two maps, labels of strings and identifiers of any values, which
 * Jackson writes in that order and leaves out when null. Any other JSON property is collected into
 * additionalProperties when reading and written back as top-level properties when writing.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
"labels",
"identifiers"
})
public class GetEcoDeviceMapsResponse extends WellevelResponse {

@JsonProperty("labels")
private HashMap<String, String> labels;
@JsonProperty("identifiers")
private HashMap<String, Object> identifiers;
// Ignored as a property of its own, so it never appears as a nested object; created eagerly so
// setAdditionalProperty can put into it without a null check.
@JsonIgnore
private Map<String, Object> additionalProperties = new HashMap<String, Object>();

/**
* 
* @return
* The labels
*/
@JsonProperty("labels")
public HashMap<String, String> getLabels() {
return labels;
}

/**
* 
* @param labels
* The labels
*/
@JsonProperty("labels")
public void setLabels(HashMap<String, String> labels) {
this.labels = labels;
}

/**
* 
* @return
* The identifiers
*/
@JsonProperty("identifiers")
public HashMap<String, Object> getIdentifiers() {
return identifiers;
}

/**
* 
* @param identifiers
* 				The identifiers
*/
@JsonProperty("identifiers")
public void setIdentifiers(HashMap<String, Object> identifiers) {
this.identifiers = identifiers;
}

@JsonAnyGetter
public Map<String, Object> getAdditionalProperties() {
return this.additionalProperties;
}

@JsonAnySetter
public void setAdditionalProperty(String name, Object value) {
// A repeated name replaces the earlier value.
this.additionalProperties.put(name, value);
}

}
