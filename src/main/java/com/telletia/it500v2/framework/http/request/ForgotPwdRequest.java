/*
 * A FORGOT_PWD request that carries only the email address and keeps the default retry rule of
 * HttpRequest.
 */
package com.telletia.it500v2.framework.http.request;

public class ForgotPwdRequest extends HttpRequest {

    private String email;

    public ForgotPwdRequest(String email) {
        super(RequestType.FORGOT_PWD);
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
