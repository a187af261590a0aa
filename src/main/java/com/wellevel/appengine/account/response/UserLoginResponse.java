/*
 * Holds the user id and security token a login returns, filled either from an XML reply or from a
 * JSON reply.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of a user login. Read by Simple XML for userLogin and by Jackson for the V2 sessions
 * call, both under the names userId and securityToken. Both elements are required in XML;
 * Jackson skips any other key of the JSON reply.
 */
@Root(name = "userLoginResponse")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLoginResponse extends WellevelResponse {

    private static final long serialVersionUID = 4312893618723160944L;

    /**
     * Required, so an XML reply without userId fails to parse instead of logging in as user 0.
     */
    @Element(required = true)
    protected int userId;

    /**
     * Likewise required, so an XML reply without a token fails to parse instead of leaving the
     * token null.
     */
    @Element(required = true)
    protected String securityToken;

    public int getUserId() {
        return userId;
    }

    /**
     * The setters let Jackson, or the SDK, set the fields directly.
     */
    public void setUserId(int value) {
        this.userId = value;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
