/*
 * Serves the V2 login from the local users table instead of the cloud, with the same input checks
 * and session entries as the network version.
 */
package com.wellevel.appengine.account.impl.demo;

import android.text.TextUtils;

import com.wellevel.appengine.R;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.database.UsersInfo;
import com.wellevel.appengine.database.utils.UsersDBUtil;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.List;

public class AccountMgmtV2Demo implements IAccountMgmtV2 {
    /**
     * Both checks run before any lookup: a missing application name gives 2009, and an empty user
     * name or password gives 2001. The application name is not used after this check.
     */
    @Override
    public void login(final String userName, final String password,
                      final UserLoginSuccessCallback successCallback,
                      final WellevelErrorCallback errorCallback) {

        final String applicationName = ConfigurationUtils.getInstance().getString("application_name", null);
        if (TextUtils.isEmpty(applicationName)) {
            errorCallback.onResponse(new WellevelError(2009, CommonUtils.getString(R.string.invalid_application_name)));
        } else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_name_password)));
        } else {

            UsersInfo usersInfo = null;
            List<UsersInfo> usersInfoList = UsersDBUtil.getAllUsers();
            for (UsersInfo usersInfo1 : usersInfoList) {
                // Only rows with app id -1 match, which is the value the network V2 login stores,
                // so a user is found here after an earlier online V2 login or another insert that
                // used that id.
                if (usersInfo1.getName().equals(userName) && usersInfo1.getAppId().equals(-1)) {
                    usersInfo = usersInfo1;
                    break;
                }
            }

            if (usersInfo == null) {
                errorCallback.onResponse(new WellevelError(101, "Invalid login name or password"));
                return;
            }

            // As in the other demo login, the user name doubles as the security token, and the
            // success callback runs synchronously on the calling thread.
            SessionUtils.getInstance().setInt("user_id", usersInfo.getId());
            SessionUtils.getInstance().setString("user_name", usersInfo.getName());
            SessionUtils.getInstance().setString("customer_security_token", usersInfo.getName());
            successCallback.onResponse(new UsersInfoResponse(usersInfo));
        }
    }
}
