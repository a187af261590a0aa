/*
 * Gets the same ReturnCodeResponse type as the activation, logout and deletion callbacks.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful addEmailTemplate call.
 */
public interface AddEmailTemplateSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
