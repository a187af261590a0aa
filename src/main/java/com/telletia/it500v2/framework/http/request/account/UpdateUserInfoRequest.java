/*
 * An UPDATE_USER_INFO request carrying a map from attribute names to values. The field holds the
 * same map the caller passed, so later changes by the caller show through the getter.
 */
package com.telletia.it500v2.framework.http.request.account;

import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;

import java.util.HashMap;

public class UpdateUserInfoRequest extends HttpRequest {

    private HashMap<String, String> attrMap;

    public UpdateUserInfoRequest(HashMap<String, String> attrMap) {
        super(RequestType.UPDATE_USER_INFO);
        this.attrMap = attrMap;
    }

    public HashMap<String, String> getAttrMap() {
        return attrMap;
    }
}
