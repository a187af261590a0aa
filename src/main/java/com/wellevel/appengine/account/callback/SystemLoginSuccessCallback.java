/*
 * Same UsersInfoResponse result as user login, but for the systemLogin path.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.UsersInfoResponse;

/**
 * Receives the system user of a successful systemLogin.
 */
public interface SystemLoginSuccessCallback {
    void onResponse(UsersInfoResponse response);
}
