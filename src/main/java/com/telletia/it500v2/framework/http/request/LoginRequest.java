/*
 * Carries the login credentials. The request type is set by the superclass constructor and cannot
 * be changed.
 */
package com.telletia.it500v2.framework.http.request;

/**
 * Request type is fixed to LOGIN. The password is the MD5 hex that the cloud expects, not the
 * typed one.
 */
public class LoginRequest extends HttpRequest {

    private String email;
    private String password;

    /**
     * The caller hashes the password first, so this class never sees the typed text.
     */
    public LoginRequest(String email, String password) {
        super(RequestType.LOGIN);
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
