/*
 * Binds the single userId of the createNewUser reply as a WellevelResponse.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of createNewUser. Required, so a reply without the new user id fails to parse.
 */
@Root(name = "createNewUserResponse")
public class CreateAccountResponse extends WellevelResponse {

    private static final long serialVersionUID = -1185736529411937420L;

    /**
     * A primitive int, so the id is never null.
     */
    @Element(required = true)
    protected int userId;

    public int getUserId() {
        return userId;
    }

    /**
     * Lets code fill a response without the XML parser.
     */
    public void setUserId(int value) {
        this.userId = value;
    }
}
