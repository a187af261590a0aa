/*
 * Serves account calls from local database tables and the session store instead of the network.
 * Only login, logout, getAccount, updateAccount and getUserAttributesList do real work; every
 * other call reports error 2301 through errorCallback. login fills the session with the matched
 * user's id and name and uses the name as the security token. getAccount, updateAccount and
 * getUserAttributesList refuse with 2003 until that token is non-empty, so login must come first,
 * and logout, which clears the session, ends access. All results are delivered synchronously on
 * the calling thread.
 */
package com.wellevel.appengine.account.impl.demo;

import android.text.TextUtils;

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
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.GetUserAttrListInfoResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UserAttributesInfoResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.UserAttributeDetailInfo;
import com.wellevel.appengine.database.UserAttributesInfo;
import com.wellevel.appengine.database.UsersInfo;
import com.wellevel.appengine.database.utils.UserAttributeDetailDBUtils;
import com.wellevel.appengine.database.utils.UserAttributesDBUtils;
import com.wellevel.appengine.database.utils.UsersDBUtil;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountMgmtDemo implements IAccountMgmt {

    /**
     * Unsupported here, like the other methods that only build a 2301 error; successCallback is
     * never called.
     */
    public void createAccount(String name, String password,
                              CreateAccountSuccessCallback successCallback,
                              WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void deleteAccount(int userID, DeleteAccountSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    public void deleteLoggedInAccount(DeleteAccountSuccessCallback successCallback,
                                      WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    /**
     * Reads the attributes cached for the given userId, which need not be the logged-in user. Each
     * attribute becomes a response entry with null in its third slot, and the whole result is
     * marked as coming from the SDK cache.
     */
    public void getAccount(int userId, GetAccountSuccessCallback successCallback,
                           WellevelErrorCallback errorCallback) {
        String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        GetAccountResponse accountResponse;
        List<UserAttributesInfo> userAttributesInfoList = UserAttributesDBUtils.getUserAttributesByUserId(userId);
        ArrayList<UserAttributesInfoResponse> infoResponse = new ArrayList<>();
        for (UserAttributesInfo userAttributesInfo : userAttributesInfoList) {
            UserAttributesInfoResponse attributesInfo = new UserAttributesInfoResponse(userId, userAttributesInfo.getName(), null, userAttributesInfo.getValue());
            infoResponse.add(attributesInfo);
        }
        accountResponse = new GetAccountResponse(infoResponse, APIDataSource.SDK_CACHE);
        successCallback.onResponse(accountResponse);
    }

    public void updateAccount(HashMap<String, String> userAttr,
                              UpdateAccountSuccessCallback successCallback,
                              WellevelErrorCallback errorCallback) {
        // Same token gate as getAccount: without a non-empty session token, no attribute is looked
        // at.
        String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // A null or empty map is refused with 2001 before any update is made.
        if (userAttr == null || userAttr.isEmpty()) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_attributes_list)));
            return;
        }
        // Updates target the session's user; -1 is used if no user id is stored.
        int userId = SessionUtils.getInstance().getInt("user_id", -1);
        // Each entry is handled on its own and triggers its own callback, so one call can fire
        // successCallback and errorCallback several times. For example, with entries a=1 and b=2
        // where only a exists, a is updated and reported as a success and b gets error 103, in
        // HashMap iteration order.
        for (Map.Entry<String, String> entry : userAttr.entrySet()) {
            String attrName = entry.getKey(), attrValue = entry.getValue();
            UserAttributesInfo userAttributesInfo = null;
            // The attribute list is read again for every entry. A name must already exist for this
            // user to be updated; no new attribute is ever created.
            List<UserAttributesInfo> userAttributesInfoList = UserAttributesDBUtils.getUserAttributesByUserId(userId);
            for (UserAttributesInfo attributesInfo1 : userAttributesInfoList) {
                if (attributesInfo1.getName().equals(attrName)) {
                    userAttributesInfo = attributesInfo1;
                    break;
                }
            }
            if (userAttributesInfo == null) {
                errorCallback.onResponse(new WellevelError(103, "Invalid user attribute name"));
            } else {
                UserAttributesDBUtils.updateUserAttribute(userId, attrName, attrValue);
                // The success message names the attribute and its new value.
                successCallback.onResponse(new ReturnCodeResponse(0, CommonUtils.getString(R.string.update_success) + " " + attrName + " =  " + attrValue));
            }
        }
    }

    @Override
    public void login(String email, String password,
                      int appId, UserLoginSuccessCallback successCallback,
                      WellevelErrorCallback errorCallback) {
        // An empty email or password fails with 2001 before the user table is read.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_name_password)));
            return;
        }
        UsersInfo usersInfo = null;
        // Scans all cached users and takes the first one whose name equals email and whose app id
        // equals appId; if none matches, the call fails with 101.
        List<UsersInfo> usersInfoList = UsersDBUtil.getAllUsers();
        for (UsersInfo usersInfo1 : usersInfoList) {
            if (usersInfo1.getName().equals(email) && usersInfo1.getAppId().equals(appId)) {
                usersInfo = usersInfo1;
                break;
            }
        }
        if (usersInfo == null) {
            errorCallback.onResponse(new WellevelError(101, "Invalid login name or password"));
            return;
        }

        // The user's name also serves as the security token, which the other demo methods only
        // check for being non-empty.
        SessionUtils.getInstance().setInt("user_id", usersInfo.getId());
        SessionUtils.getInstance().setString("user_name", usersInfo.getName());
        SessionUtils.getInstance().setString("customer_security_token", usersInfo.getName());
        successCallback.onResponse(new UsersInfoResponse(usersInfo));
    }

    /**
     * Only the user login above is served here; system login is reported as unsupported.
     */
    @Override
    public void systemLogin(String email, String password,
                            SystemLoginSuccessCallback successCallback,
                            WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    public void logout(LogoutSuccessCallback successCallback,
                       WellevelErrorCallback errorCallback) {
        // Clears the whole session, so later demo calls that need a token fail with 2003. It
        // always reports success, even when no one is logged in.
        SessionUtils.getInstance().clearAll();
        ReturnCodeResponse returnCodeResponse = new ReturnCodeResponse(0, CommonUtils.getString(R.string.logout_success));
        successCallback.onResponse(returnCodeResponse);
    }

    public void getUserAttributesList(GetUserAttributesListSuccessCallback successCallback,
                                      WellevelErrorCallback errorCallback) {
        GetUserAttrListInfoResponse attrListInfoResponse;
        String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // Returns every cached attribute definition, not only those of the logged-in user, marked
        // as SDK cache data.
        ArrayList<UserAttributeDetailInfo> userAttributeDetailInfoList = UserAttributeDetailDBUtils.getAllUserAttributeDetail();
        attrListInfoResponse = new GetUserAttrListInfoResponse(userAttributeDetailInfoList, APIDataSource.SDK_CACHE);
        successCallback.onResponse(attrListInfoResponse);
    }

    @Override
    public void registerUser(String userId, String password, String emailAddress, String msisdn, int appId, String locale,
                             RegisterUserSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void activateUser(String activatePasscode, ActivateUserSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));

    }

    @Override
    public void requestPasswordRecoveryCode(String userId, RequestPasswordRecoveryCodeSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void updateUserPassword(String userId, String activatePasscode, String newPassword,
                                   UpdateUserPasswordSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void addEmailTemplate(int applicationId, String content, String emailSubject, String hmtlText, String plainText, String name, String type,
                                 AddEmailTemplateSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void updateFederatedToken(String federatedToken, String ecosystem,
                                     UpdateFederatedTokenSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void unfederateEcosystem(String ecosystem, DeleteFederatedTokenSuccessCallback successCallback,
                                    WellevelErrorCallback errorCallback) {
        errorCallback.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

}
