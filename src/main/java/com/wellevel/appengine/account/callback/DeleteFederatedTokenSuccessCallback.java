/*
 * Used by IAccountMgmt.unfederateEcosystem, whose method name differs from this callback's; the
 * result is a DeleteFederatedTokenResponse.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.DeleteFederatedTokenResponse;

/**
 * Receives the unfederated device of a successful unfederateEcosystem call.
 */
public interface DeleteFederatedTokenSuccessCallback {
    void onResponse(DeleteFederatedTokenResponse response);
}
