/*
 * Built directly by code rather than bound by a parser, pairing a user's attribute list with the
 * APIDataSource it came from.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;

import java.util.ArrayList;

/**
 * Result of getAccount: the user's attribute values, and whether they came from the cloud or
 * from the local cache.
 */
public class GetAccountResponse extends WellevelResponse {

    private static final long serialVersionUID = 3964184315067285390L;
    private ArrayList<UserAttributesInfoResponse> mUserAttributesInfoResponseList;
    private APIDataSource apiDataSource;

    public GetAccountResponse(ArrayList<UserAttributesInfoResponse> userAttributesInfoResponseList,
                              APIDataSource apiDataSource) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // this response.
        this.mUserAttributesInfoResponseList = userAttributesInfoResponseList;
        this.apiDataSource = apiDataSource;
    }

    /**
     * Never returns null. A null list from the constructor is replaced by an empty one, which is
     * then kept.
     */
    public ArrayList<UserAttributesInfoResponse> getUserAttributesInfoResponseList() {
        if (mUserAttributesInfoResponseList == null)
            mUserAttributesInfoResponseList = new ArrayList<UserAttributesInfoResponse>();
        return mUserAttributesInfoResponseList;
    }

    /**
     * Lets callers tell cached data from cloud data; null if the constructor got null.
     */
    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }
}
