/*
 * Maps the cloud's error reply when a call fails. errorCode is required and errorMsg is optional,
 * so the parse fails only when the code is missing.
 */
package com.telletia.it500v2.framework.http.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML error body of a failed call (non-2xx), the cloud's requestFault: children errorCode and
 * errorMsg. Other children are ignored.
 */
@Root(strict = false)
public class ArrErrorMessage {

    @Element(required = true)
    private int errorCode;

    /**
     * Optional, so a fault without errorMsg parses and this getter returns null.
     */
    @Element(name = "errorMsg", required = false)
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
