/*
 * Hands the cached user record to the callers of login, system login and account creation.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.database.UsersInfo;

/**
 * Result of a login, a system login or an account creation: the user as stored in the local
 * cache (id, name and application id).
 */
public class UsersInfoResponse extends WellevelResponse {

    private static final long serialVersionUID = -6311275914437069112L;
    private UsersInfo mUsersInfo;

    /**
     * Keeps the given UsersInfo itself; getUsersInfo returns that same object, or null if null was
     * passed.
     */
    public UsersInfoResponse(UsersInfo usersInfo) {
        this.mUsersInfo = usersInfo;
    }

    public UsersInfo getUsersInfo() {
        return mUsersInfo;
    }
}
