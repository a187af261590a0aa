/*
 * One abstract method, so a lambda or anonymous class can serve as the handler.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful activateUser call.
 */
public interface ActivateUserSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
