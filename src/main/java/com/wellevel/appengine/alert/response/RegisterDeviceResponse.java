package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * This class represents response for registerDevice API.
 * <p>
 * This class represents the JSON response coming from registerDevice API when
 * there is no error.
 * </p>
 */

public class RegisterDeviceResponse extends ReturnCodeResponse {

    /**
     * Adds no state of its own. Each constructor only forwards its arguments to
     * ReturnCodeResponse, which holds the return code and message.
     */
    private static final long serialVersionUID = -2821464457407801324L;

    /**
     * {@link ReturnCodeResponse#ReturnCodeResponse()}
     * 
     */
    public RegisterDeviceResponse() {
        super();
    }

    /**
     * {@link ReturnCodeResponse#ReturnCodeResponse(int, String)}
     * 
     */
    public RegisterDeviceResponse(final int serverRetCode,
            final String exceptionMsg) {
        // Carries the server return code together with its message.
        super(serverRetCode, exceptionMsg);
    }

    /**
     * {@link ReturnCodeResponse#ReturnCodeResponse(int)}
     * 
     */
    public RegisterDeviceResponse(final int serverRetCode) {
        super(serverRetCode);
    }

}
