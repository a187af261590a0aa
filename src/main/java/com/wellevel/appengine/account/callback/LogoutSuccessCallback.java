/*
 * Single-method handler passed to IAccountMgmt.logout; its argument is a ReturnCodeResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful logout.
 */
public interface LogoutSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
