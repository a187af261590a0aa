/*
 * Maps a reply that carries only a return code. strict = false lets the same class read replies
 * with different root names and extra children.
 */
package com.telletia.it500v2.framework.http.error;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML reply of the calls that answer with a return code only (registerUser,
 * setMultiDeviceAttributes2). The root name differs per call and other children are ignored;
 * retCode 0 means success.
 */
@Root(strict = false)
public class ArrReturnCodeResponse {

    /**
     * Required, so a reply without retCode fails to parse instead of reading as success.
     */
    @Element(required = true)
    private int retCode;

    /**
     * Returns 0 on success; any other value is a failure code for the caller to handle.
     */
    public int getReturnCode() {
        return retCode;
    }
}
