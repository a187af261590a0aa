/*
 * Read-only response holding a list of user attribute details together with the APIDataSource it
 * came from, both fixed by the constructor; unlike the other responses here it has no setters and
 * no serialization annotations.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.UserAttributeDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class GetUserAttrListInfoResponse extends WellevelResponse {

    private static final long serialVersionUID = -2518480088686886327L;
    private List<UserAttributeDetailInfo> mAttrList;
    private APIDataSource apiDataSource;

    public GetUserAttrListInfoResponse(List<UserAttributeDetailInfo> attrList, APIDataSource apiDataSource) {
        this.mAttrList = attrList;
        this.apiDataSource = apiDataSource;
    }

    /**
     * The list passed to the constructor is returned as is, so changes made by a caller are seen
     * by every later caller; a null list is replaced once with an empty list that is then kept.
     */
    public List<UserAttributeDetailInfo> getAttrList() {
        if(mAttrList == null)
            mAttrList = new ArrayList<UserAttributeDetailInfo>();
        return mAttrList;
    }

    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }
}
