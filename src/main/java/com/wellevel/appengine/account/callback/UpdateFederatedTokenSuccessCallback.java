/*
 * Handler for IAccountMgmt.updateFederatedToken, which takes an access token and an ecosystem; the
 * result is an UpdateFederatedTokenResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.UpdateFederatedTokenResponse;

/**
 * Receives the result of a successful updateFederatedToken call.
 */
public interface UpdateFederatedTokenSuccessCallback {
    void onResponse(UpdateFederatedTokenResponse response);
}
