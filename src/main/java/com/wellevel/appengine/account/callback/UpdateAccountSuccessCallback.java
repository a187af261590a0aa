/*
 * Passed to IAccountMgmt.updateAccount, which takes its changes as a map; the result is a
 * ReturnCodeResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Receives the result for one updated attribute of an updateAccount call.
 */
public interface UpdateAccountSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
