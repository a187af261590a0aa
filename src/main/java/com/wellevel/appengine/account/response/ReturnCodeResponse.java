/*
 * Holds the one return code, plus an optional message, that the cloud sends for operations with no
 * other result. Simple XML fills it from a reply through the no-argument constructor. The SDK can
 * also build one itself from a code, or from a code and a message. Only the message can change
 * after construction, through setRetMsg.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Generic result of the cloud operations that return only a return code, e.g. setUserAttribute,
 * logout, deleteUser, activateUser or the trigger updates. Simple XML does not check the root
 * name, so this one class reads the reply of every such operation.
 */
@Root(name = "returnCodeResponse")
public class ReturnCodeResponse extends WellevelResponse {

    private static final long serialVersionUID = -3352637208451870385L;

    /**
     * Required, so a reply without retCode fails to parse rather than yielding 0.
     */
    @Element(required = true)
    protected int retCode;

    /**
     * Optional message sent by the cloud. The SDK usually replaces it with its own success text.
     */
    @Element(required = false)
    protected String retMsg;

    /**
     * Used when a reply is parsed; retCode stays 0 until the required element is read into it.
     */
    public ReturnCodeResponse() {
    }

    public ReturnCodeResponse(final int serverRetCode) {
        this.retCode = serverRetCode;
    }

    /**
     * Lets a result carry the exception text in retMsg alongside the server code, with no reply to
     * parse.
     */
    public ReturnCodeResponse(final int serverRetCode, final String exceptionMsg) {
        this.retCode = serverRetCode;
        this.retMsg = exceptionMsg;
    }

    /**
     * Gets the value of the retCode property. 0 means success.
     */
    public int getRetCode() {
        return retCode;
    }

    /**
     * Gets the message of this result.
     */
    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Sets the message of this result.
     */
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
