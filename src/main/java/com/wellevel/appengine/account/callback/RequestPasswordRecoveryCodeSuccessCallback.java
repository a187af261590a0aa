/*
 * Handler passed to IAccountMgmt.requestPasswordRecoveryCode along with the email; it gets a
 * ReturnCodeResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful requestPasswordRecoveryCode call.
 */
public interface RequestPasswordRecoveryCodeSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
