/*
 * Implements the SDK's account operations. Each one checks its inputs and the stored session,
 * builds a parameter map, and hands an HttpRequest with an HttpResponseHandler-wrapped
 * WellevelResponseCallback to the shared HTTP request manager. The session store is shared state:
 * systemLogin writes app_id and the system token, and login writes user_id, user_name and the
 * customer token. Later calls read these values, so the matching login has to succeed first. Local
 * validation failures reach the error callback at once on the caller's thread. Most successful
 * replies are posted to the main thread, after which several handlers bring the local database
 * cache in line with the fetched data.
 */
package com.wellevel.appengine.account.impl;

import android.text.TextUtils;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.callback.ActivateUserSuccessCallback;
import com.wellevel.appengine.account.callback.AddEmailTemplateSuccessCallback;
import com.wellevel.appengine.account.callback.CreateAccountSuccessCallback;
import com.wellevel.appengine.account.callback.DeleteAccountSuccessCallback;
import com.wellevel.appengine.account.callback.DeleteFederatedTokenSuccessCallback;
import com.wellevel.appengine.account.callback.GetAccountSuccessCallback;
import com.wellevel.appengine.account.callback.GetUserAttributesListSuccessCallback;
import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.callback.RegisterUserSuccessCallback;
import com.wellevel.appengine.account.callback.RequestPasswordRecoveryCodeSuccessCallback;
import com.wellevel.appengine.account.callback.SystemLoginSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateFederatedTokenSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateUserPasswordSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.AttrName;
import com.wellevel.appengine.account.response.AttrValue;
import com.wellevel.appengine.account.response.CreateAccountResponse;
import com.wellevel.appengine.account.response.DeleteFederatedTokenResponse;
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.GetUserAttrListInfoResponse;
import com.wellevel.appengine.account.response.GetUserAttrListResponse;
import com.wellevel.appengine.account.response.GetUserValueListResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.SystemLoginResponse;
import com.wellevel.appengine.account.response.UpdateFederatedTokenResponse;
import com.wellevel.appengine.account.response.UserAttributesInfoResponse;
import com.wellevel.appengine.account.response.UserLoginResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.cloud.CloudMgmt;
import com.wellevel.appengine.cloud.callback.IsCloudOlderThanVersionCallback;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.UserAttributeDetailInfo;
import com.wellevel.appengine.database.UserAttributesInfo;
import com.wellevel.appengine.database.UsersInfo;
import com.wellevel.appengine.database.utils.AlertsDBUtils;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.database.utils.UserAttributeDetailDBUtils;
import com.wellevel.appengine.database.utils.UserAttributesDBUtils;
import com.wellevel.appengine.database.utils.UsersDBUtil;
import com.wellevel.appengine.device.callback.GetEcoDeviceMapsSuccessCallback;
import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Operations that can be performed on an Wellevel cloud User
 */
public class AccountMgmt implements IAccountMgmt {

//-------------------------CREATE_NEW_USER-----------------------------//

    /**
     * Create a new user
     * <p>
     * Create a user account that will be stored in the Wellevel Cloud.<br> This will return a User Id for future
     * logins.
     * </p>
     * Needs a logged in system user session (see systemLogin).
     *
     * @param userName        username for new user.
     * @param password        password for new user.
     * @param successCallback returns {@link UsersInfoResponse} in the callback
     * @param errorCallback   returns {@link WellevelError} in the callback
     */
    @Override
    public void createAccount(final String userName, final String password,
                              final CreateAccountSuccessCallback successCallback,
                              final WellevelErrorCallback errorCallback) {
        // Creating an account needs the system session, so the token that systemLogin stored is
        // read here and later sent as sysSecToken.
        String systemSecurityToken = SessionUtils.getInstance().getString("system_security_token", null);
        if (TextUtils.isEmpty(systemSecurityToken)) {
            // A missing system session is reported as 2003 and no request is sent. This check runs
            // before the name and password check, so a caller missing both gets 2003, not 2001.
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.create_account_sysaccount_error)));
        } else {
            // TextUtils.isEmpty treats null and a zero-length string alike, so either missing
            // credential yields error 2001 before anything is sent.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                errorCallback.onResponse(new WellevelError(2001,
                        CommonUtils.getString(R.string.empty_name_password)));
            } else {
                // This one map is the request's parameter set and also the source of the 2008 log
                // text. Only its key set is logged, so the password and token values are not
                // written to the log.
                final HashMap<String, String> printableParams = new HashMap<String, String>();
                printableParams.put("name", userName);
                printableParams.put("password", password);
                printableParams.put("sysSecToken", systemSecurityToken);
                // This callback receives the parsed reply. onError passes every error through
                // unchanged, logging only when the code is 2008. onData turns the reply into a
                // UsersInfoResponse.
                final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                    @Override
                    public void onError(final WellevelError error) {
                        if (error.getErrorCode() == 2008) {
                            Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                    "createNewUser " + printableParams.keySet());
                        }
                        errorCallback.onResponse(error);
                    }

                    @Override
                    public void onData(final WellevelResponse data) {
                        // The cast relies on the createNewUser handler delivering a
                        // CreateAccountResponse. Any other WellevelResponse subtype would throw
                        // ClassCastException on this thread.
                        final CreateAccountResponse response = (CreateAccountResponse) data;
                        // The app id is not a parameter of createAccount; it comes from the system
                        // session that systemLogin filled, and it defaults to -1 when absent.
                        int appId = SessionUtils.getInstance().getInt("app_id", -1);
                        // The result combines the server-assigned user id with the name the caller
                        // supplied. Unlike login, nothing is written to the users table here.
                        final UsersInfo usersInfo = new UsersInfo(response.getUserId(),
                                userName, appId);
                        final UsersInfoResponse usersInfoResponse = new UsersInfoResponse(usersInfo);
                        Wellevel.getInstance().getDatabaseCachingType();
                        // Success is posted to the main thread. Errors go straight from onError to
                        // the error callback without being posted, so the two outcomes may arrive
                        // on different threads.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                successCallback.onResponse(usersInfoResponse);
                            }
                        });
                    }
                };

                // createAccount returns right after handing the request over. Its outcome reaches
                // the caller only through one of the two callbacks it was given.
                HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                        new HttpRequest("createNewUser", printableParams),
                        new HttpResponseHandler("createNewUser", wellevelResponseCallback));
            }
        }
    }

//-------------------------SET_USER_ATTRIBUTE-----------------------------//

    /**
     * Update an user account
     * <p>
     * Updates value of the specified attribute for the current User ID
     * </p>
     * Needs a valid attribute name and attribute value.
     *
     * @param parameters      A {@link HashMap} object of name and value pairs to be updated. <br>
     *                        Note:- You can send multiple attributes by putting them in a hashmap.<br>
     *                        Use proper parameters. Please note parameters may be case sensitive.
     * @param successCallback returns {@link ReturnCodeResponse} in the callback, once per attribute
     * @param errorCallback   returns {@link WellevelError} in the callback
     */
    @Override
    public void updateAccount(final HashMap<String, String> parameters,
                              final UpdateAccountSuccessCallback successCallback,
                              final WellevelErrorCallback errorCallback) {

        // Attribute updates run under the customer session written by login; having only a system
        // session is reported as 2003.
        String customerSecurityToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            // A null or empty map is rejected with 2001 before any request is made, so the success
            // callback never fires for such input.
            if (parameters == null || parameters.isEmpty()) {
                errorCallback.onResponse(new WellevelError(2001,
                        CommonUtils.getString(R.string.empty_attributes_list)));
            } else {
                // The user id is read once for every attribute in the map and defaults to -1 if
                // login never stored one.
                final int userId = SessionUtils.getInstance().getInt("user_id", -1);
                // One request is sent per map entry, not one request for the whole map. For
                // example, {color=red, size=L} produces two requests and, when both succeed, two
                // success callbacks; a partial failure yields one success and one error callback.
                // HashMap iteration order is unspecified, so the attributes are sent in no fixed
                // order.
                for (final Map.Entry<String, String> entry : parameters.entrySet()) {
                    // Each iteration builds its own map and callback, and both capture this
                    // iteration's entry, so every reply is labelled and cached with the attribute
                    // it belongs to.
                    final HashMap<String, String> printableParams = new HashMap<String, String>();
                    printableParams.put("secToken", customerSecurityToken);
                    printableParams.put("userId", String.valueOf(userId));
                    printableParams.put("name", entry.getKey());
                    printableParams.put("value", entry.getValue());
                    // Only this callback's entry is affected by its reply; failures of other
                    // entries in the same call arrive through separate error callbacks.
                    final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                        @Override
                        public void onError(final WellevelError error) {
                            if (error.getErrorCode() == 2008) {
                                Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                        "setUserAttribute " + printableParams.keySet());
                            }
                            errorCallback.onResponse(error);
                        }

                        @Override
                        public void onData(final WellevelResponse data) {
                            final ReturnCodeResponse response = (ReturnCodeResponse) data;
                            // The reply's message is replaced with one built from the captured
                            // entry. For example, name color and value red give the update_success
                            // text followed by " color =  red".
                            response.setRetMsg(CommonUtils.getString(R.string.update_success)
                                    + " " + entry.getKey() + " =  " + entry.getValue());
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    successCallback.onResponse(response);
                                }
                            });
                            // The local attribute cache is written after the success callback has
                            // been posted. A caller that reads the cache inside that callback may
                            // therefore still see the earlier value.
                            UserAttributesDBUtils.updateUserAttribute(userId, entry.getKey(), entry.getValue());
                        }
                    };

                    // This call uses the longer HttpRequest constructor with an explicit
                    // form-urlencoded content type, whereas createAccount and login use the
                    // two-argument form.
                    HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                            new HttpRequest(1, null, "setUserAttribute", null, null, printableParams, "application/x-www-form-urlencoded"),
                            new HttpResponseHandler("setUserAttribute", wellevelResponseCallback));
                }
            }
        }
    }

//-------------------------USER_LOGIN-----------------------------//

    /**
     * Create a user session
     * <p>
     * Login to an account that has previously been created in the cloud.
     * The returned security token is stored in the session for use in future requests.
     * </p>
     * Does not require a system user name and password.
     *
     * @param userName        username for user.
     * @param password        password for user.
     * @param appId           application identifier
     * @param successCallback returns {@link UsersInfoResponse} in the callback
     * @param errorCallback   returns {@link WellevelError} in the callback
     */
    @Override
    public void login(final String userName, final String password, final int appId,
                      final UserLoginSuccessCallback successCallback,
                      final WellevelErrorCallback errorCallback) {
        // Only the name and password are checked locally. No earlier session is required, and
        // appId is sent exactly as given rather than read from the session.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_name_password)));
        } else {
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            printableParams.put("name", userName);
            printableParams.put("password", password);
            // The numeric app id travels as its decimal string, e.g. 7 becomes "7".
            printableParams.put("appId", String.valueOf(appId));
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                "userLogin " + printableParams.keySet());
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    // The session is written before the success callback is posted, so any account
                    // call made from inside that callback already sees the new user id and token.
                    final UserLoginResponse response = (UserLoginResponse) data;
                    // The keys written here (user_id, user_name, customer_security_token) are the
                    // ones read by updateAccount, getAccount, deleteLoggedInAccount, logout and
                    // the federated-token calls, so those calls depend on a prior successful
                    // login.
                    SessionUtils.getInstance().setInt("user_id", response.getUserId());
                    SessionUtils.getInstance().setString("user_name", userName);
                    // Each write replaces the previous user's value but leaves other keys, such as
                    // the system token, in place.
                    SessionUtils.getInstance().setString("customer_security_token",
                            response.getSecurityToken());
                    // The UsersInfo uses the appId argument, not the app_id stored by systemLogin,
                    // so the two can differ if the caller passes a different value.
                    final UsersInfo usersInfo = new UsersInfo(response.getUserId(), userName, appId);
                    final UsersInfoResponse usersInfoResponse = new UsersInfoResponse(usersInfo);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(usersInfoResponse);
                        }
                    });
                    // The users table is kept in step with the login. The row is added when the id
                    // is unknown and rewritten only when it differs according to UsersInfo.equals,
                    // so repeating a login with the same data leaves the database untouched.
                    final UsersInfo existingUsersInfo = UsersDBUtil.getUserById(response.getUserId());
                    if (existingUsersInfo == null) {
                        UsersDBUtil.addUser(usersInfo);
                    } else if (!existingUsersInfo.equals(usersInfo)) {
                        UsersDBUtil.updateUser(usersInfo);
                    }
                }
            };

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest("userLogin", printableParams),
                    new HttpResponseHandler("userLogin", wellevelResponseCallback));
        }
    }

//-------------------------SYSTEM_LOGIN-----------------------------//

    /**
     * Create a system session
     * <p>
     * Login to system mode.
     * The returned security token is stored in the session for use in future requests.
     * </p>
     * Needs a system username and password.
     *
     * @param systemUserName  system username.
     * @param password        system password.
     * @param successCallback returns {@link UsersInfoResponse} in the callback
     * @param errorCallback   returns {@link WellevelError} in the callback
     */
    @Override
    public void systemLogin(final String systemUserName, final String password,
                            final SystemLoginSuccessCallback successCallback,
                            final WellevelErrorCallback errorCallback) {
        // Both system credentials are required; an empty value produces 2001 and no request.
        if (TextUtils.isEmpty(systemUserName) || TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_name_password)));
        } else {
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            printableParams.put("name", systemUserName);
            printableParams.put("password", password);
            // Error handling matches the other calls: code 2008 is logged with the parameter key
            // names only, and every error is forwarded unchanged.
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                "systemLogin " + printableParams.keySet());
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final SystemLoginResponse response = (SystemLoginResponse) data;
                    // The app id comes from the server reply, not from the caller. It is the value
                    // createAccount later attaches to each new user.
                    SessionUtils.getInstance().setInt("app_id", response.getAppId());
                    SessionUtils.getInstance().setString("system_user_name", systemUserName);
                    // The system token stored here is what createAccount, deleteAccount and
                    // addEmailTemplate require. getUserAttributesList and logout fall back to it
                    // when no customer token is stored.
                    SessionUtils.getInstance().setString("system_security_token",
                            response.getSecurityToken());
                    // A system session has no user, so the response passes null as the user id.
                    // Callers must not expect a numeric id from this response. No database row is
                    // written.
                    final UsersInfo usersInfo = new UsersInfo(null, systemUserName, response.getAppId());
                    final UsersInfoResponse usersInfoResponse = new UsersInfoResponse(usersInfo);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(usersInfoResponse);
                        }
                    });
                }
            };

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest("systemLogin", printableParams),
                    new HttpResponseHandler("systemLogin", wellevelResponseCallback));
        }
    }

//-------------------------LOGOUT-----------------------------//

    /**
     * Logout of a user session
     * <p>
     * Logout the user and clear the stored session.
     * </p>
     *
     * @param successCallback returns {@link ReturnCodeResponse} in the callback
     * @param errorCallback   returns {@link WellevelError} in the callback
     */
    @Override
    public void logout(final LogoutSuccessCallback successCallback,
                       final WellevelErrorCallback errorCallback) {
        // The cloud version check chooses the kind of logout. If the cloud is older than 1.12, a
        // logout request is sent to it; otherwise only the local session is cleared. Everything
        // after this point runs inside onResponse.
        CloudMgmt.isCloudOlderThanVersion("1.12",
                new IsCloudOlderThanVersionCallback() {

                    @Override
                    public void onResponse(final Boolean isCloudOlderThanVersion) {
                        if (isCloudOlderThanVersion) {

                            // A StringBuilder lets the fallback swap the token in place. The
                            // customer token is preferred, and the system token is used only when
                            // no customer token is stored.
                            StringBuilder securityToken = new StringBuilder(SessionUtils.getInstance().getString(
                                    "customer_security_token", ""));
                            if (TextUtils.isEmpty(securityToken)) {
                                securityToken.replace(0, securityToken.length(),
                                        SessionUtils.getInstance().getString("system_security_token", ""));
                                // With neither token present, 2003 is reported, and return leaves
                                // onResponse before any request is built.
                                if (TextUtils.isEmpty(securityToken)) {
                                    errorCallback.onResponse(new WellevelError(2003,
                                            CommonUtils.getString(R.string.invalid_login_error)));
                                    return;
                                }
                            }
                            // A user name is required as well, and only login writes user_name in
                            // this class. A session created by systemLogin alone therefore ends
                            // here with 2003 on this branch.
                            String userName = SessionUtils.getInstance().getString("user_name", null);
                            if (TextUtils.isEmpty(userName)) {
                                errorCallback.onResponse(new WellevelError(2003,
                                        CommonUtils.getString(R.string.invalid_login_error)));
                                return;
                            }

                            final HashMap<String, String> printableParams = new HashMap<String, String>();
                            // Whichever token won the fallback above is sent under secToken,
                            // whether it is a customer token or a system token.
                            printableParams.put("secToken", securityToken.toString());
                            printableParams.put("username", userName);
                            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                                @Override
                                public void onError(final WellevelError error) {
                                    if (error.getErrorCode() == 2008) {
                                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                                "logout " + printableParams.keySet());
                                    }
                                    errorCallback.onResponse(error);
                                }

                                @Override
                                public void onData(final WellevelResponse data) {
                                    // The session is cleared only once the server confirms. On an
                                    // error, every stored token stays in place and the caller may
                                    // retry.
                                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                                    response.setRetMsg(CommonUtils.getString(R.string.logout_success));
                                    // clearAll removes every session key, the system token and app
                                    // id included, so both systemLogin and login are needed again
                                    // before calls that depend on them.
                                    SessionUtils.getInstance().clearAll();
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            successCallback.onResponse(response);
                                        }
                                    });
                                }
                            };

                            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                                    new HttpRequest("logout", printableParams),
                                    new HttpResponseHandler("logout", wellevelResponseCallback));
                        } else {
                            // On clouds at 1.12 or newer no request is made. The session is wiped
                            // and a locally built ReturnCodeResponse with code 0 is reported as
                            // success.
                            SessionUtils.getInstance().clearAll();
                            final ReturnCodeResponse response =
                                    new ReturnCodeResponse(0, CommonUtils.getString(R.string.logout_success));
                            // This success call runs directly inside onResponse rather than being
                            // posted to the main thread, unlike the server-side branch.
                            successCallback.onResponse(response);
                        }
                    }
                }, APICallerOrigin.ACO_SDK);
    }

//-------------------------DELETE_USER-----------------------------//

    /**
     * Delete user account
     * <p>
     * Removes the specified UserID from the cloud.
     * </p>
     * Needs a logged in system user session
     *
     * @param userId          user identifier for which user has to be removed
     * @param successCallback returns ReturnCodeResponse in the callback
     * @param errorCallback   returns WellevelError object in the callback
     */
    @Override
    public void deleteAccount(final int userId,
                              final DeleteAccountSuccessCallback successCallback,
                              final WellevelErrorCallback errorCallback) {

        // Deleting an arbitrary user needs the system session, so the id can be any user's, not
        // just the logged-in one.
        String sysSecToken = SessionUtils.getInstance().getString("system_security_token", null);

        if (TextUtils.isEmpty(sysSecToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.create_account_sysaccount_error)));
        } else {
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            // userId is not checked locally; whatever int is passed, including -1, is sent as its
            // decimal string.
            printableParams.put("userId", String.valueOf(userId));
            printableParams.put("sysSecToken", sysSecToken);
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                "deleteUser " + printableParams.keySet());
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                    // The message names the deleted id. For example, userId 42 gives the
                    // remove_success text followed by " user = 42".
                    response.setRetMsg(CommonUtils.getString(R.string.remove_success)
                            + " user = " + userId);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                    // Only the cached user row is removed. The session is left as it is, even when
                    // the deleted id belongs to the logged-in user; deleteLoggedInAccount is the
                    // call that also clears the session.
                    UsersDBUtil.deleteUserById(userId);
                }
            };

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest("deleteUser", printableParams),
                    new HttpResponseHandler("deleteUser", wellevelResponseCallback));
        }
    }

    /**
     * <p>
     * Removes the currently logged in user from the cloud.
     * </p>
     * Needs a logged in user session
     *
     * @param successCallback returns ReturnCodeResponse in the callback
     * @param errorCallback   returns WellevelError object in the callback
     */
    @Override
    public void deleteLoggedInAccount(final DeleteAccountSuccessCallback successCallback,
                                      final WellevelErrorCallback errorCallback) {
        // The id and token both come from the session written by login. Either one missing is
        // reported with the same 2003 error, so the caller cannot tell which was absent.
        final int userId = SessionUtils.getInstance().getInt("user_id", -1);
        String customerSecToken = SessionUtils.getInstance().getString("customer_security_token", null);

        if (TextUtils.isEmpty(customerSecToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else if (userId == -1) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            printableParams.put("userId", String.valueOf(userId));
            // The request has the same deleteUser shape as deleteAccount, but it carries the
            // logged-in user's id and the customer token under the sysSecToken key.
            printableParams.put("sysSecToken", customerSecToken);
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                "deleteUser " + printableParams.keySet());
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                    response.setRetMsg(CommonUtils.getString(R.string.remove_success)
                            + " user = " + userId);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                    // remove the user from cache and clear the session
                    UsersDBUtil.deleteUserById(userId);
                    // clearAll also drops the system token and app id, so after this call every
                    // session-dependent operation needs a fresh login.
                    SessionUtils.getInstance().clearAll();
                }
            };

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest("deleteUser", printableParams),
                    new HttpResponseHandler("deleteUser", wellevelResponseCallback));
        }

    }

//-------------------------GET_ACCOUNT-----------------------------//

    /**
     * Request user attribute values
     * <p>
     * Requests the values of all User attributes for the given UserID. The information is returned as a list which
     * contains one User Attribute Name/Value element for each returned attribute.
     * </p>
     * Needs a logged in user session.
     *
     * @param userId          user id of the account for which the information is required.
     * @param successCallback returns {@link GetAccountResponse} in the callback
     * @param errorCallback   returns {@link WellevelError} object in the callback
     */
    @Override
    public void getAccount(final int userId, final GetAccountSuccessCallback successCallback,
                           final WellevelErrorCallback errorCallback) {

        // A customer session is required, but the id comes from the argument rather than the
        // session, so it need not be the logged-in user's.
        String customerSecurityToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            printableParams.put("secToken", customerSecurityToken);
            // The user name is taken from the session, not from the caller, and defaults to a
            // zero-length string when login never stored one.
            String userName = SessionUtils.getInstance().getString("user_name", "");
            printableParams.put("userName", userName);
            printableParams.put("userId", String.valueOf(userId));
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                                "getUserValueList " + printableParams.keySet());
                    }

                    // Error 2000 becomes a success built from the cached attributes of the
                    // requested userId, tagged SDK_CACHE so callers can tell it apart from
                    // WELLEVEL_CLOUD data. That success is delivered straight from onError rather
                    // than posted to the main thread. Every other code, 2008 included, reaches the
                    // error callback.
                    if (2000 == error.getErrorCode()) {
                        // fall back to the cached attribute values
                        ArrayList<UserAttributesInfo> arrayListUserAttributesInfo = UserAttributesDBUtils
                                .getUserAttributesByUserId(userId);
                        ArrayList<UserAttributesInfoResponse> alUserAttributeInfoResponse
                                = new ArrayList<UserAttributesInfoResponse>();
                        for (final UserAttributesInfo userAttributesInfo : arrayListUserAttributesInfo) {
                            alUserAttributeInfoResponse.add(new UserAttributesInfoResponse(userId,
                                    userAttributesInfo.getName(), null, userAttributesInfo.getValue()));
                        }
                        GetAccountResponse getAccountResponse = new GetAccountResponse(
                                alUserAttributeInfoResponse, APIDataSource.SDK_CACHE);
                        successCallback.onResponse(getAccountResponse);
                    } else {
                        errorCallback.onResponse(error);
                    }
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final GetUserValueListResponse response = (GetUserValueListResponse) data;
                    // The user id in the reply, not the requested one, labels the response items
                    // and the cache rows, so cached data is filed under whatever id the server
                    // returned.
                    int responseUserId = response.getUserId();
                    List<AttrValue> list = response.getValist();
                    HashMap<String, UserAttributesInfo> hashMapFreshData = new HashMap<String, UserAttributesInfo>();
                    final ArrayList<UserAttributesInfoResponse> alUserAttributesInfoResponse
                            = new ArrayList<UserAttributesInfoResponse>();
                    // The fresh map is keyed by UserAttributesInfo.getKey(). If the reply repeats
                    // a key, only the later item is kept in the map, while the response list still
                    // holds both.
                    for (AttrValue attrValue : list) {
                        UserAttributesInfo userAttributesInfo = new UserAttributesInfo(responseUserId,
                                attrValue.getName(), attrValue.getValue());
                        hashMapFreshData.put(userAttributesInfo.getKey(), userAttributesInfo);
                        alUserAttributesInfoResponse.add(new UserAttributesInfoResponse(responseUserId,
                                attrValue.getName(), null, attrValue.getValue()));
                    }
                    final GetAccountResponse getAccountResponse = new GetAccountResponse(
                            alUserAttributesInfoResponse, APIDataSource.WELLEVEL_CLOUD);
                    // The response is posted before the cache is reconciled, so the caller gets
                    // cloud data without waiting for the database work below.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(getAccountResponse);
                        }
                    });
                    // get all user attributes from cache
                    ArrayList<UserAttributesInfo> cachedDataList
                            = UserAttributesDBUtils.getUserAttributesByUserId(responseUserId);
                    // The cache is indexed by the same getKey() as the fresh data, so the two maps
                    // line up entry for entry.
                    HashMap<String, UserAttributesInfo> hashMapCachedData = new HashMap<String, UserAttributesInfo>();
                    for (UserAttributesInfo ai : cachedDataList) {
                        hashMapCachedData.put(ai.getKey(), ai);
                    }
                    // compare cached attributes with the fetched ones
                    for (Map.Entry<String, UserAttributesInfo> userAttributeEntry : hashMapFreshData.entrySet()) {
                        // Example: fresh {a, b} against cached {b', c}. a is added; b replaces b'
                        // if they differ; b' is removed from hashMapCachedData either way. Only c
                        // remains in that map and is deleted in the loop below.
                        UserAttributesInfo ai = hashMapCachedData.get(userAttributeEntry.getKey());
                        // Add attribute to cache if it doesn't previously exist
                        if (ai == null) {
                            UserAttributesDBUtils.addUserAttribute(userAttributeEntry.getValue());
                        } else if (!userAttributeEntry.getValue().equals(ai)) {
                            hashMapCachedData.remove(ai.getKey());
                            UserAttributesDBUtils.updateUserAttribute(userAttributeEntry.getValue());
                        } else {
                            hashMapCachedData.remove(ai.getKey());
                        }
                    }
                    // If anything remains in the cache that wasn't present in the fetchedData
                    // object then it should be deleted as it is now stale
                    for (Map.Entry<String, UserAttributesInfo> userAttributeEntry : hashMapCachedData.entrySet()) {
                        UserAttributesDBUtils.deleteUserAttribute(userAttributeEntry.getValue());
                    }
                }
            };

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest("getUserValueList", printableParams),
                    new HttpResponseHandler("getUserValueList", wellevelResponseCallback));
        }
    }

//-------------------------GET_USER_ATTRIBUTES_LIST-----------------------------//

    /**
     * Request list of all user attributes
     * <p>
     * Requests a list of all user attributes that are defined in the Wellevel Cloud. <br>
     * The list is returned in a structure which contains one Attribute Name entry for each defined user attribute. <br>
     * Uses the user session token, or the system session token if no user is logged in.
     * </p>
     *
     * @param successCallback returns {@link GetUserAttrListInfoResponse} in the callback
     * @param errorCallback   returns {@link WellevelError} in the callback
     */
    @Override
    public void getUserAttributesList(final GetUserAttributesListSuccessCallback successCallback,
                                      final WellevelErrorCallback errorCallback) {

        // The customer token is tried first, and the system token is used only when it is missing,
        // so this list is available to either kind of session.
        String customerSecurityToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        String systemSecurityToken = null;
        if (TextUtils.isEmpty(customerSecurityToken)) {
            systemSecurityToken = SessionUtils.getInstance().getString("system_security_token", null);
            if (TextUtils.isEmpty(systemSecurityToken)) {
                // Only when both tokens are absent does the call stop with 2003; return skips
                // building the request.
                errorCallback.onResponse(new WellevelError(2003,
                        CommonUtils.getString(R.string.invalid_login_error)));
                return;
            }
        }
        final HashMap<String, String> printableParams = new HashMap<String, String>();
        // The parameter key follows the token type: secToken for a customer token, sysSecToken for
        // a system token.
        if (customerSecurityToken != null) {
            printableParams.put("secToken", customerSecurityToken);
        } else {
            printableParams.put("sysSecToken", systemSecurityToken);
        }
        final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(final WellevelError error) {
                if (error.getErrorCode() == 2008) {
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ",
                            "getUserAttrList " + printableParams.keySet());
                }

                // Error 2000 falls back to every cached attribute detail, not a per-user subset.
                // The result is tagged SDK_CACHE and delivered directly from onError, not posted
                // to the main thread.
                if (2000 == error.getErrorCode()) {
                    // fall back to the cached attribute list
                    ArrayList<UserAttributeDetailInfo> fetchedDataList
                            = UserAttributeDetailDBUtils.getAllUserAttributeDetail();
                    final GetUserAttrListInfoResponse response
                            = new GetUserAttrListInfoResponse(fetchedDataList, APIDataSource.SDK_CACHE);
                    successCallback.onResponse(response);
                } else {
                    errorCallback.onResponse(error);
                }
            }

            @Override
            public void onData(final WellevelResponse data) {
                final GetUserAttrListResponse response = (GetUserAttrListResponse) data;

                // populate the fetchedData as well as hashMap
                ArrayList<UserAttributeDetailInfo> fetchedDataList = new ArrayList<UserAttributeDetailInfo>();
                HashMap<String, UserAttributeDetailInfo> hashMapFetchedData =
                        new HashMap<String, UserAttributeDetailInfo>();
                // Detail entries are keyed by attribute name. A name repeated in the reply keeps
                // only its last detail in the map, while fetchedDataList keeps every entry in
                // reply order.
                for (final AttrName attrName : response.getAttrList()) {
                    UserAttributeDetailInfo userAttributeDetailInfo =
                            new UserAttributeDetailInfo(attrName.getName(), attrName.getDisplayName());
                    fetchedDataList.add(userAttributeDetailInfo);
                    hashMapFetchedData.put(attrName.getName(), userAttributeDetailInfo);
                }

                final GetUserAttrListInfoResponse getUserAttrListInfoResponse =
                        new GetUserAttrListInfoResponse(fetchedDataList, APIDataSource.WELLEVEL_CLOUD);

                // As in getAccount, the caller receives the cloud data before the cache
                // reconciliation below has run.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(getUserAttrListInfoResponse);
                    }
                });

                // get all user attributes detail from cache
                ArrayList<UserAttributeDetailInfo> cachedDataList =
                        UserAttributeDetailDBUtils.getAllUserAttributeDetail();
                // The cache is keyed by name too, so an attribute whose display name changed
                // counts as an update, not as an add plus a delete.
                HashMap<String, UserAttributeDetailInfo> hashMapCachedData = new HashMap<String, UserAttributeDetailInfo>();
                for (UserAttributeDetailInfo uaai : cachedDataList) {
                    hashMapCachedData.put(uaai.getName(), uaai);
                }
                // compare cached attribute details with the fetched ones
                for (Map.Entry<String, UserAttributeDetailInfo> userAttributeDetailEntry : hashMapFetchedData.entrySet()) {
                    // Same three-way reconciliation as getAccount: unknown names are added,
                    // changed ones updated, and matched ones removed from hashMapCachedData.
                    // Whatever is left in that map is deleted as stale.
                    UserAttributeDetailInfo uai = hashMapCachedData.get(userAttributeDetailEntry.getKey());
                    // Add attribute to cache if it doesn't previously exist
                    if (uai == null) {
                        UserAttributeDetailDBUtils.addUserAttributeDetail(userAttributeDetailEntry.getValue());
                    } else if (!userAttributeDetailEntry.getValue().equals(uai)) {
                        hashMapCachedData.remove(userAttributeDetailEntry.getKey());
                        UserAttributeDetailDBUtils.updateUserAttribute(userAttributeDetailEntry.getValue());
                    } else {
                        hashMapCachedData.remove(userAttributeDetailEntry.getKey());
                    }
                }
                // If anything remains in the cache that wasn't present in the fetchedData
                // object then it should be deleted as it is now stale
                for (Map.Entry<String, UserAttributeDetailInfo> userAttributeDetailEntry : hashMapCachedData.entrySet()) {
                    UserAttributeDetailDBUtils.deleteUserAttribute(userAttributeDetailEntry.getValue());
                }
            }
        };

        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                new HttpRequest("getUserAttrList", printableParams),
                new HttpResponseHandler("getUserAttrList", wellevelResponseCallback));
    }

//-------------------------REGISTER_USER-----------------------------//

    /**
     * <p>
     * Create a user account that requires activation that will be stored in the Wellevel Cloud.<br>
     * </p>
     *
     * @param userName            username for new user.
     * @param password            password for new user.
     * @param email               email address of the user.
     * @param fullName            full name of the user.
     * @param applicationId       application identifier.
     * @param acceptLanguage      value sent as the Accept-Language header.
     * @param registerUserSuccessCallback returns {@link ReturnCodeResponse} in the callback
     * @param errorCallback       returns {@link WellevelError} in the callback
     */
    @Override
    public void registerUser(final String userName, final String password, final String email,
                             final String fullName, final int applicationId, final String acceptLanguage,
                             final RegisterUserSuccessCallback registerUserSuccessCallback,
                             final WellevelErrorCallback errorCallback) {
        // Registration needs no session. Username, password and email are required, while fullName
        // is optional, and any missing required field gives 2001.
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(email)){
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_input)));
        } else {
            // Unlike the earlier calls, no 2008 logging happens here; every error reaches the
            // caller unchanged.
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                    response.setRetMsg(CommonUtils.getString(R.string.register_user_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            registerUserSuccessCallback.onResponse(response);
                        }
                    });
                }
            };

            // headers stays null when no language is given, so the request then carries no
            // Accept-Language header at all.
            HashMap<String, String> headers = null;
            if(!TextUtils.isEmpty(acceptLanguage)) {
                headers = new HashMap<String, String>();
                headers.put("Accept-Language", acceptLanguage);
            }

            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("username", userName);
            postParams.put("password", password);
            postParams.put("email", email);
            // A null or zero-length full name leaves the fullname key out of the form entirely,
            // rather than sending it with no value.
            if(!TextUtils.isEmpty(fullName)){
                postParams.put("fullname", fullName);
            }
            // The application id is taken from the argument, not from the app_id that systemLogin
            // stores, and is not checked locally.
            postParams.put("applicationId", String.valueOf(applicationId));

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(1, null, "registerUser",
                            null, headers, postParams, "application/x-www-form-urlencoded"),
                    new HttpResponseHandler("registerUser", wellevelResponseCallback));
        }
    }

//-------------------------ACTIVATE_USER-----------------------------//
    /**
     * <p>
     * Activate a user account that has been created via registerUser
     * </p>
     *
     * @param activationCode Code which needs to be passed to activate user
     * @param activateUserSuccessCallback returns {@link ReturnCodeResponse} in the callback
     * @param errorCallback  returns {@link WellevelError} in the callback
     */
    @Override
    public void activateUser(final String activationCode,
                             final ActivateUserSuccessCallback activateUserSuccessCallback,
                             final WellevelErrorCallback errorCallback) {
        // Activation needs no session. The code from registration is the only input, and a missing
        // code gives 2001.
        if(TextUtils.isEmpty(activationCode)){
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_input)));
        } else {
            // The success message is replaced with the local activate_user_success text, so any
            // server-provided message text is not passed on.
            WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                    response.setRetMsg(CommonUtils.getString(R.string.activate_user_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activateUserSuccessCallback.onResponse(response);
                        }
                    });
                }
            };
            // Although named queryParams, this map fills the same constructor slot that
            // registerUser fills with postParams.
            HashMap<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("activationCode", activationCode);
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(1, null, "activateUser",
                            null, null, queryParams, "application/x-www-form-urlencoded"),
                    new HttpResponseHandler("activateUser", wellevelResponseCallback));
        }
    }

//-------------------------REQUEST_PASSWORD_RECOVERY_CODE-----------------------------//
    /**
     * <p>
     * Request a password recovery code for a user account
     * </p>
     * @param email email address linked with the user account
     * @param requestPasswordRecoveryCodeSuccessCallback returns {@link ReturnCodeResponse} in the callback
     * @param errorCallback  returns {@link WellevelError} in the callback
     */
    @Override
    public void requestPasswordRecoveryCode(final String email,
                                            final RequestPasswordRecoveryCodeSuccessCallback requestPasswordRecoveryCodeSuccessCallback,
                                            final WellevelErrorCallback errorCallback) {
        // No session is needed to ask for a recovery code; only the email is checked, and a
        // missing email gives 2001.
        if(TextUtils.isEmpty(email)){
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_input)));
        } else {
            // Errors are forwarded untouched, with no 2008 logging, and success carries the local
            // request_password_recovery_code_success message.
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                    response.setRetMsg(CommonUtils.getString(R.string.request_password_recovery_code_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            requestPasswordRecoveryCodeSuccessCallback.onResponse(response);
                        }
                    });
                }
            };

            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("email", email);

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(1, null, "requestPasswordRecoveryCode",
                            null, null, postParams, "application/x-www-form-urlencoded"),
                    new HttpResponseHandler("requestPasswordRecoveryCode", wellevelResponseCallback));
        }
    }

//-------------------------UPDATE_USER_PASSWORD-----------------------------//
    /**
     * <p>
     * Update an existing user password
     * </p>
     * @param userName username belonging to the user
     * @param password new password
     * @param recoveryCode password recovery code
     * @param updateUserPasswordSuccessCallback return {@link ReturnCodeResponse} in the callback
     * @param errorCallback  returns {@link WellevelError} in the callback
     */
    @Override
    public void updateUserPassword(final String userName, final String password, final String recoveryCode,
                                   final UpdateUserPasswordSuccessCallback updateUserPasswordSuccessCallback,
                                   final WellevelErrorCallback errorCallback) {

        // No session token is sent. The recovery code travels with the username and new password,
        // and all three must be present or 2001 is reported.
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(recoveryCode)){
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_input)));
        } else {
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                    response.setRetMsg(CommonUtils.getString(R.string.update_user_password_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUserPasswordSuccessCallback.onResponse(response);
                        }
                    });
                }
            };

            // These three fields are the whole request body, so the reply depends only on the
            // server's check of the recovery code against the username.
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("username", userName);
            postParams.put("password", password);
            postParams.put("recoveryCode", recoveryCode);

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(1, null, "updateUserPassword",
                            null, null, postParams, "application/x-www-form-urlencoded"),
                    new HttpResponseHandler("updateUserPassword", wellevelResponseCallback));
        }
    }

//-------------------------ADD_EMAIL_TEMPLATE-----------------------------//
    /**
     * <p>
     * Add an email template for the users of specified application
     * </p>
     * @param applicationId application ID
     * @param notificationStage notification stage
     * @param locale locale of the email.
     * @param fromEmail from email address
     * @param fromName from name
     * @param subject email subject
     * @param content body of the email
     * @param addEmailTemplateSuccessCallback return {@link ReturnCodeResponse} in the callback
     * @param errorCallback  returns {@link WellevelError} in the callback
     */
    @Override
    public void addEmailTemplate(final int applicationId, final String notificationStage, final String locale,
                                 final String fromEmail, final String fromName, final String subject, final String content,
                                 final AddEmailTemplateSuccessCallback addEmailTemplateSuccessCallback,
                                 final WellevelErrorCallback errorCallback) {
        // Email templates need the system session; a missing system token is reported as 2003
        // before the inputs are checked.
        String systemSecurityToken = SessionUtils.getInstance().getString("system_security_token", null);
        if (TextUtils.isEmpty(systemSecurityToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else if (TextUtils.isEmpty(notificationStage) || TextUtils.isEmpty(locale) ||
                TextUtils.isEmpty(fromEmail) || TextUtils.isEmpty(fromName) ||
                TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)) {
            // All six text fields are required. The integer applicationId is not checked and is
            // sent as given.
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_input)));
        } else {
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) data;
                    response.setRetMsg(CommonUtils.getString(R.string.add_email_template_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            addEmailTemplateSuccessCallback.onResponse(response);
                        }
                    });
                }
            };

            HashMap<String, String> postParams = new HashMap<String, String>();
            // The system token goes under secToken here, whereas createAccount and deleteAccount
            // send it under sysSecToken.
            postParams.put("secToken", systemSecurityToken);
            postParams.put("applicationId", String.valueOf(applicationId));
            postParams.put("notificationStage", notificationStage);
            postParams.put("locale", locale);
            postParams.put("fromEmail", fromEmail);
            postParams.put("fromName", fromName);
            postParams.put("subject", subject);
            postParams.put("content", content);

            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(1, null, "addEmailTemplate",
                            null, null, postParams, "application/x-www-form-urlencoded"),
                    new HttpResponseHandler("addEmailTemplate", wellevelResponseCallback));
        }
    }

//-------------------------UPDATE_FEDERATED_TOKEN-----------------------------//
    /**
     * Add a federated device.
     * <p>
     * Federates the given ecosystem access token to the currently logged in user.
     * If the ecosystem cloud reports error 4118, the token is sent again as an update (PUT).
     * </p>
     * @param accessToken ecosystem access token
     * @param ecoSystem   Name of the Ecosystem to federate
     * @param updateFederatedTokenSuccessCallback returns {@link UpdateFederatedTokenResponse} in the callback
     * @param errorCallback returns {@link WellevelError} in the callback
     */
    @Override
    public void updateFederatedToken(final String accessToken, final String ecoSystem,
                                     final UpdateFederatedTokenSuccessCallback updateFederatedTokenSuccessCallback,
                                     final WellevelErrorCallback errorCallback) {
        // urlParams is created before validation but filled only after every check passes. The
        // retry in onError reuses this same map, so the second request carries the same secToken,
        // ecosystem name and access token as the first.
        final HashMap<String, String> urlParams = new HashMap<String, String>();

        String customerSecurityToken = SessionUtils.getInstance().
                getString("customer_security_token", null);
        // Checks run in a fixed order, and only the first failure is reported: missing session
        // 2003, missing access token 2001, missing ecosystem 2001, then missing eco cloud URL
        // 2401.
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else if (TextUtils.isEmpty(accessToken)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_access_token)));
        } else if (TextUtils.isEmpty(ecoSystem)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_ecosystem_name)));
        } else if (TextUtils.isEmpty(Wellevel.getInstance().getEcoCloudUrl())) {
            errorCallback.onResponse(new WellevelError(2401,
                    CommonUtils.getString(R.string.eco_cloud_url)));
        } else {
            // Handles the reply to the retry request. It never retries again, so one call sends at
            // most two requests.
            final WellevelResponseCallback putCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    errorCallback.onResponse(error);
                    // map the ecosystem cloud error code into the SDK range
                    if (error.getErrorCode() == 101) {
                        error.setErrorCode(106);
                    } else {
                        error.setErrorCode(4000 + error.getErrorCode());
                    }

                }

                @Override
                public void onData(final WellevelResponse data) {
                    final UpdateFederatedTokenResponse response = (UpdateFederatedTokenResponse) data;
                    try {
                        // Both success paths hold the thread running onData for 2000 ms before
                        // posting the result, so success reaches the caller at least two seconds
                        // after the reply. If the sleep is interrupted, the stack trace is printed
                        // and the result is still posted.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFederatedTokenSuccessCallback.onResponse(response);
                        }
                    });
                }

            };

            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    int errorCode = error.getErrorCode();
                    // map ecosystem cloud error codes (100-129) into the SDK range
                    if (error.getErrorCode() >= 100
                            && error.getErrorCode() <= 129) {
                        // Worked mapping: 101 becomes 106, 118 becomes 4118, and 129 becomes 4129.
                        // Codes outside 100 to 129, such as 99 or 130, keep their value.
                        if (error.getErrorCode() == 101) {
                            error.setErrorCode(106);
                        } else {
                            error.setErrorCode(4000 + error.getErrorCode());
                        }
                    }
                    // The test runs after remapping, so an ecosystem code 118 arrives here as 4118
                    // and starts the retry instead of reaching the caller.
                    if (error.getErrorCode() == 4118) {
                        // retry as an update (PUT)
                        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                                new HttpRequest(2, Wellevel.getInstance().getEcoCloudUrl(),
                                        "federatedtokens", urlParams, null, "application/json"),
                                new HttpResponseHandler("federatedtokens", putCallback));
                    } else {
                        // Every other error reaches the caller with its code already mapped into
                        // the SDK range.
                        errorCallback.onResponse(error);
                    }
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final UpdateFederatedTokenResponse response = (UpdateFederatedTokenResponse) data;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFederatedTokenSuccessCallback.onResponse(response);
                        }
                    });
                }
            };
            // The map is filled after both callbacks are built. The callbacks read urlParams only
            // when a reply arrives, by which point it is complete.
            urlParams.put("secToken", customerSecurityToken);
            urlParams.put("anEcosystemName", ecoSystem);
            urlParams.put("anAccessToken", accessToken);

            // This request goes to the eco cloud URL checked above, not to the default endpoint
            // used by the other account calls.
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(1, Wellevel.getInstance().getEcoCloudUrl(),
                            "federatedtokens", urlParams, null, "application/json"),
                    new HttpResponseHandler("federatedtokens", wellevelResponseCallback));
        }
    }

//-------------------------UNFEDERATE_ECOSYSTEM-----------------------------//
    /**
     * <p>
     * Unfederate Ecosystem
     * </p>
     * @param ecoSystem ecosystem name
     * @param deleteFederatedTokenSuccessCallback returns {@link DeleteFederatedTokenResponse} in the callback
     * @param errorCallback returns {@link WellevelError} in the callback
     */
    @Override
    public void unfederateEcosystem(final String ecoSystem,
                                    final DeleteFederatedTokenSuccessCallback deleteFederatedTokenSuccessCallback,
                                    final WellevelErrorCallback errorCallback) {
        final HashMap<String, String> urlParams = new HashMap<String, String>();
        String customerSecurityToken = SessionUtils.getInstance().
                getString("customer_security_token", null);

        // Checks run in the same order as updateFederatedToken, minus the access token: session
        // 2003, ecosystem 2001, eco cloud URL 2401.
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else if (TextUtils.isEmpty(ecoSystem)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_ecosystem_name)));
        } else if (TextUtils.isEmpty(Wellevel.getInstance().getEcoCloudUrl())) {
            errorCallback.onResponse(new WellevelError(2401,
                    CommonUtils.getString(R.string.eco_cloud_url)));
        } else {
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    // Error codes are mapped the same way as in updateFederatedToken (101 to 106,
                    // other codes from 100 to 129 plus 4000), but no retry follows.
                    int errorCode = error.getErrorCode();
                    // map ecosystem cloud error codes (100-129) into the SDK range
                    if (error.getErrorCode() >= 100
                            && error.getErrorCode() <= 129) {
                        if (error.getErrorCode() == 101) {
                            error.setErrorCode(106);
                        } else {
                            error.setErrorCode(4000 + error.getErrorCode());
                        }
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    // All local cleanup uses the device id from the reply. The ecosystem device
                    // map entry, that device's alerts and the device row are deleted before the
                    // success callback is posted.
                    final DeleteFederatedTokenResponse response = (DeleteFederatedTokenResponse) data;
                    // Remove the cached ecosystem mapping, alerts and device for this device id
                    CommonUtils.deleteEcoDeviceMap(response.getDeviceId());
                    AlertsDBUtils.deleteAlertsByDeviceId(response.getDeviceId());
                    DevicesDBUtils.deleteDeviceById(response.getDeviceId());
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteFederatedTokenSuccessCallback.onResponse(response);
                        }
                    });
                }
            };

            // Only the token and ecosystem name are sent; no access token is needed to remove a
            // federation.
            urlParams.put("secToken", customerSecurityToken);
            urlParams.put("anEcosystemName", ecoSystem);
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(3, Wellevel.getInstance().getEcoCloudUrl(),
                            "federatedtokens", urlParams, null, "application/json"),
                    new HttpResponseHandler("deletefederatedtokens", wellevelResponseCallback));
        }
    }

    /**
     * Scans the entries in iteration order and returns the key of the first entry whose value
     * equals value ignoring case, or null when none match. value must be non-null because
     * equalsIgnoreCase is called on it. With a HashMap entry set, "first" follows unspecified
     * iteration order, so duplicate values give no predictable key.
     */
    private String getKeyByValue(final Set<Map.Entry<String, String>> setParents, String value) {
        for (Map.Entry<String, String> stringStringEntry : setParents) {
            if (value.equalsIgnoreCase(stringStringEntry.getValue())) {
                return stringStringEntry.getKey();
            }
        }
        return null;
    }

    /**
     * Fetches one device's ecosystem device map from the eco cloud under the customer session. It
     * stores the map through CommonUtils.setEcoDeviceMap and then posts it to the caller.
     */
    private void getEcoDeviceMaps(final int deviceId,
                                  final GetEcoDeviceMapsSuccessCallback getEcoDeviceMapsSuccessCallback,
                                  final WellevelErrorCallback errorCallback) {
        String customerSecurityToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        // A missing customer session gives 2003. Device id 0 is the only id rejected locally, with
        // 2001; negative ids pass through to the request.
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else if (deviceId == 0) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_device_id)));
        } else {
            final WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    // Uses the same ecosystem error mapping as the federated-token calls, so 101
                    // reaches the caller as 106 and, for example, 120 as 4120.
                    if (error.getErrorCode() >= 100
                            && error.getErrorCode() <= 129) {
                        if (error.getErrorCode() == 101) {
                            error.setErrorCode(106);
                        } else {
                            error.setErrorCode(4000 + error.getErrorCode());
                        }
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(final WellevelResponse data) {
                    final GetEcoDeviceMapsResponse response = (GetEcoDeviceMapsResponse) data;
                    // The map is stored before the callback is posted, so code run from the
                    // success callback can already read it through CommonUtils.
                    CommonUtils.setEcoDeviceMap(deviceId, response);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getEcoDeviceMapsSuccessCallback.onResponse(response);
                        }
                    });
                }
            };

            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("secToken", customerSecurityToken);
            // The device id is sent as its decimal string, e.g. 15 becomes "15".
            urlParams.put("id", "" + deviceId);
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest(0, Wellevel.getInstance().getEcoCloudUrl(),
                            "largestrings", urlParams, null, null),
                    new HttpResponseHandler("largestrings", wellevelResponseCallback));
        }
    }
}
