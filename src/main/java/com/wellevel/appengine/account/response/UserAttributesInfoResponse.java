/*
 * Holds one attribute of the user's account, built by the SDK from values it already has rather
 * than parsed from a reply.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * One user attribute value as returned by getAccount.
 */
public class UserAttributesInfoResponse extends WellevelResponse {

    private static final long serialVersionUID = 6790416231925380117L;
    private int userId;
    private String name;
    private String displayName;
    private String value;

    /**
     * The values are fixed here, since the class has no setters; callers can read only name and
     * value.
     */
    public UserAttributesInfoResponse(int userId, String name, String displayName, String value) {
        this.userId = userId;
        this.name = name;
        this.displayName = displayName;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
