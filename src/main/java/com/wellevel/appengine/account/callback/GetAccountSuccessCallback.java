/*
 * Gets a GetAccountResponse, whose attribute list is never null and which records its data source.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.GetAccountResponse;

/**
 * Receives the user attribute values of a successful getAccount call.
 */
public interface GetAccountSuccessCallback {
    void onResponse(GetAccountResponse response);
}
