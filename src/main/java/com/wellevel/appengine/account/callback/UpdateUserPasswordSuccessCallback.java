/*
 * Handler for IAccountMgmt.updateUserPassword, the call that takes a recovery code; it gets a
 * ReturnCodeResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful updateUserPassword call.
 */
public interface UpdateUserPasswordSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
