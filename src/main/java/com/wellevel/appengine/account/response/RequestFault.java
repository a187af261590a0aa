/*
 * One class is read by two parsers, so every field carries both Simple XML and Jackson
 * annotations, and both must be kept in step when a field changes.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Fault sent by the cloud with a non-2xx status. Read by Simple XML from a namespaced
 * requestFault element (children errorCode and errorMsg) and by Jackson from a JSON error body
 * (keys errorCode and errorMessage, after HttpResponseHandler has lower-cased the first letter).
 */
@Root(name = "requestFault")
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestFault extends WellevelResponse {

    private static final long serialVersionUID = 5173410662591932507L;

    /**
     * Required, so a fault without a code fails to parse instead of reporting code 0.
     */
    @Element(required = true)
    @JsonProperty("errorCode")
    protected int errorCode;

    @Element(required = false)
    @JsonProperty("errorMessage")
    protected String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
