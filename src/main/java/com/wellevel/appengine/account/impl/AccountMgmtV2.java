/*
 * Logs a user in against the cloud. login checks the configured application name and the
 * credentials, sends the credentials as JSON to the sessions resource, and on success fills the
 * session with the user id, name and security token. It then hands a UsersInfoResponse to the
 * caller on the main thread and mirrors the user into the local users table, keyed by user id.
 */
package com.wellevel.appengine.account.impl;

import android.text.TextUtils;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.UserLoginResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.database.UsersInfo;
import com.wellevel.appengine.database.utils.UsersDBUtil;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountMgmtV2 implements IAccountMgmtV2 {

    /**
     * Errors are reported only through errorCallback and never thrown. A missing application name
     * gives 2009, an empty user name or password gives 2001, and failures from the request are
     * passed through unchanged.
     */
    @Override
    public void login(final String userName, final String password,
                      final UserLoginSuccessCallback successCallback,
                      final WellevelErrorCallback errorCallback) {

        final String applicationName = ConfigurationUtils.getInstance().getString("application_name", null);
        if (TextUtils.isEmpty(applicationName)) {
            errorCallback.onResponse(new WellevelError(2009, CommonUtils.getString(R.string.invalid_application_name)));
        } else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_input)));
        } else {
            WellevelResponseCallback loginCallback = new WellevelResponseCallback() {

                @Override
                public void onError(WellevelError error) {
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(WellevelResponse response) {
                    // The cast assumes that the sessions handler delivers a UserLoginResponse.
                    final UserLoginResponse loginResponse = (UserLoginResponse) response;
                    SessionUtils.getInstance().setInt("user_id", loginResponse.getUserId());
                    SessionUtils.getInstance().setString("user_name", userName);
                    SessionUtils.getInstance().setString("customer_security_token", loginResponse.getSecurityToken());
                    // The local record always gets app id -1, which is the value the demo V2 login
                    // matches on.
                    final UsersInfo usersInfo = new UsersInfo(loginResponse.getUserId(), userName, -1);
                    final UsersInfoResponse usersInfoResponse = new UsersInfoResponse(usersInfo);
                    // Success is posted to the main thread before the database write below runs,
                    // so the caller can be notified before the local user row is added or updated.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(usersInfoResponse);
                        }
                    });
                    // Adds the user when no row has this id, rewrites the row when the stored one
                    // differs by equals, and otherwise leaves it alone.
                    UsersInfo usersInfoDB = UsersDBUtil.getUserById(loginResponse.getUserId());
                    if (usersInfoDB == null) {
                        UsersDBUtil.addUser(usersInfo);
                    } else if (!usersInfoDB.equals(usersInfo)) {
                        UsersDBUtil.updateUser(usersInfo);
                    }

                }
            };

            // The application name becomes the single path segment under which the sessions
            // resource is requested.
            ArrayList<String> subdirectoryList = new ArrayList<>();
            subdirectoryList.add(applicationName);
            Map<String, String> bodyParams = new HashMap<>();
            bodyParams.put("username", userName);
            bodyParams.put("password", password);
            // The user name and password travel only in the JSON body, under the keys username and
            // password.
            JSONObject jsonParams = new JSONObject(bodyParams);

            HttpRequest httpRequest = new HttpRequest(1, subdirectoryList, "sessions", null
                    , null, jsonParams.toString(), "application/json");
            // The response handler is given loginCallback, which receives either onData or onError
            // for this request.
            HttpRequestManagerFactory.getHttpRequestManager(null)
                    .performRequest(httpRequest, new HttpResponseHandler("sessions", loginCallback));

        }
    }
}
