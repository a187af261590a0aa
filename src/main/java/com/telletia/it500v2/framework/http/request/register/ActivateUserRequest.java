/*
 * Wraps an activation code in an HttpRequest fixed to RequestType.ACTIVATE_USER and hands it back
 * unchanged through its getter.
 */
package com.telletia.it500v2.framework.http.request.register;

import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;

public class ActivateUserRequest extends HttpRequest
{
    private String activationCode;

    public ActivateUserRequest(String activationCode)
    {
        super(RequestType.ACTIVATE_USER);

        // Stored as passed, so a null code stays null.
        this.activationCode = activationCode;
    }

    public String getActivationCode()
    {
        return activationCode;
    }
}
