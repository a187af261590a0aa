/*
 * Marks a successful federated token update: Jackson binds the reply here only to confirm that the
 * body is a JSON object.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON reply of the ecosystem cloud's federatedtokens call. Nothing of its content is used, so
 * every key of the reply object is skipped; the body must still be a JSON object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateFederatedTokenResponse extends WellevelResponse {

    private static final long serialVersionUID = -2730415478112093326L;

    /**
     * Jackson needs this no-argument constructor to create the instance before it skips the keys.
     */
    public UpdateFederatedTokenResponse() {
    }
}
