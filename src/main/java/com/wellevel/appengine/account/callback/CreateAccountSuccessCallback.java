/*
 * Delivers a UsersInfoResponse, the same type that the login and systemLogin callbacks receive.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.UsersInfoResponse;

/**
 * Receives the new user of a successful createAccount call.
 */
public interface CreateAccountSuccessCallback {
    void onResponse(UsersInfoResponse response);
}
