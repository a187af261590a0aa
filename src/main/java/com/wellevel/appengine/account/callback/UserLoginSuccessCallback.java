/*
 * Shared by IAccountMgmt.login and IAccountMgmtV2.login; both deliver a UsersInfoResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.UsersInfoResponse;

/**
 * Receives the logged in user of a successful login.
 */
public interface UserLoginSuccessCallback {
    void onResponse(UsersInfoResponse response);
}
