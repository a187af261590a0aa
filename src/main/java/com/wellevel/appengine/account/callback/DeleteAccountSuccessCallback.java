/*
 * One callback type serves both delete methods of IAccountMgmt, with a ReturnCodeResponse result.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result of a successful deleteAccount or deleteLoggedInAccount call.
 */
public interface DeleteAccountSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
