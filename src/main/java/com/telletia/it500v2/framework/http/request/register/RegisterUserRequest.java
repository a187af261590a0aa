/*
 * Holds the fields for a REGISTER_USER request and turns them into a string map of registration
 * parameters, built fresh on each getHashMap call.
 */
package com.telletia.it500v2.framework.http.request.register;

import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;

import java.util.HashMap;

public class RegisterUserRequest extends HttpRequest
{
    private String email;
    private String password;
    private Integer appId;
    private String lang;

    public RegisterUserRequest(String email, String password, Integer appId, String lang)
    {
        super(RequestType.REGISTER_USER);

        this.email = email;
        this.password = password;
        this.appId = appId;
        this.lang = lang;
    }

    public String getEmail()
    {
        return email;
    }

    public String getPassword()
    {
        return password;
    }

    public Integer getAppId()
    {
        return appId;
    }

    public String getLang()
    {
        return lang;
    }

    /**
     * Builds a new map on every call. The email fills the email, fullname and username keys, and
     * lang is not included. A null appId becomes the text "null" through String.valueOf.
     */
    public HashMap<String, String> getHashMap()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("applicationId", String.valueOf(this.appId));
        map.put("email", this.email);
        map.put("fullname", this.email);
        map.put("username", this.email);
        map.put("password", this.password);
        return map;
    }
}
