/*
 * Handler for IAccountMgmt.registerUser; registration reports a ReturnCodeResponse, not the new
 * user.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful registerUser call.
 */
public interface RegisterUserSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
