/*
 * The result type is GetUserAttrListInfoResponse, distinct from the XML-bound
 * GetUserAttrListResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.GetUserAttrListInfoResponse;

/**
 * Receives the user attribute definitions of a successful getUserAttributesList call.
 */
public interface GetUserAttributesListSuccessCallback {
    void onResponse(GetUserAttrListInfoResponse response);
}
