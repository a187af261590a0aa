/*
 * Declares the cloud account operations, from sign-up and login to password recovery, attribute
 * queries and federated tokens. No method returns a value: each takes a success callback typed to
 * its own result plus a WellevelErrorCallback, and the outcome reaches the caller through those.
 * Most successes carry a ReturnCodeResponse; login, systemLogin and createAccount deliver a
 * UsersInfoResponse instead, and the attribute and federation calls have their own response types.
 */
package com.wellevel.appengine.account;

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
import com.wellevel.appengine.callback.WellevelErrorCallback;

import java.util.HashMap;

/**
 * Operations on a Wellevel cloud user account. Obtained from
 * {@link com.wellevel.appengine.factory.ObjectFactory#getAccountMgmtInstance()}.
 */
public interface IAccountMgmt {

    void createAccount(String userName, String password,
                       CreateAccountSuccessCallback successCallback,
                       WellevelErrorCallback errorCallback);

    /**
     * Changes are passed as a map of attribute names to values rather than as fixed parameters.
     */
    void updateAccount(HashMap<String, String> parameters,
                       UpdateAccountSuccessCallback successCallback,
                       WellevelErrorCallback errorCallback);

    /**
     * Unlike the V2 login, this one takes an appId as well as the credentials.
     */
    void login(String userName, String password, int appId,
               UserLoginSuccessCallback successCallback,
               WellevelErrorCallback errorCallback);

    void systemLogin(String systemUserName, String password,
                     SystemLoginSuccessCallback successCallback,
                     WellevelErrorCallback errorCallback);

    void logout(LogoutSuccessCallback successCallback,
                WellevelErrorCallback errorCallback);

    /**
     * There are two ways to delete: by explicit userId here, or deleteLoggedInAccount below with
     * no id; both report through the same DeleteAccountSuccessCallback type.
     */
    void deleteAccount(int userId,
                       DeleteAccountSuccessCallback successCallback,
                       WellevelErrorCallback errorCallback);

    void deleteLoggedInAccount(DeleteAccountSuccessCallback successCallback,
                               WellevelErrorCallback errorCallback);

    /**
     * getAccount delivers one user's attribute values, while getUserAttributesList delivers the
     * attribute definitions and takes no user id.
     */
    void getAccount(int userId, GetAccountSuccessCallback successCallback,
                    WellevelErrorCallback errorCallback);

    void getUserAttributesList(GetUserAttributesListSuccessCallback successCallback,
                               WellevelErrorCallback errorCallback);

    /**
     * registerUser also takes an applicationId and an acceptLanguage; activateUser then takes only
     * an activation code.
     */
    void registerUser(String userName, String password, String email,
                      String fullName, int applicationId, String acceptLanguage,
                      RegisterUserSuccessCallback registerUserSuccessCallback,
                      WellevelErrorCallback errorCallback);

    void activateUser(String activationCode,
                      ActivateUserSuccessCallback activateUserSuccessCallback,
                      WellevelErrorCallback errorCallback);

    void requestPasswordRecoveryCode(String email,
                                     RequestPasswordRecoveryCodeSuccessCallback requestPasswordRecoveryCodeSuccessCallback,
                                     WellevelErrorCallback errorCallback);

    /**
     * Takes the user name, a password and a recovery code; requestPasswordRecoveryCode above asks
     * for a code by email alone.
     */
    void updateUserPassword(String userName, String password, String recoveryCode,
                            UpdateUserPasswordSuccessCallback updateUserPasswordSuccessCallback,
                            WellevelErrorCallback errorCallback);

    /**
     * Takes each template field as its own String parameter.
     */
    void addEmailTemplate(int applicationId, String notificationStage, String locale,
                          String fromEmail, String fromName, String subject, String content,
                          AddEmailTemplateSuccessCallback addEmailTemplateSuccessCallback,
                          WellevelErrorCallback errorCallback);

    void updateFederatedToken(String accessToken, String ecoSystem,
                              UpdateFederatedTokenSuccessCallback updateFederatedTokenSuccessCallback,
                              WellevelErrorCallback errorCallback);

    /**
     * Takes only the ecosystem name, not a token; its result arrives as a
     * DeleteFederatedTokenResponse.
     */
    void unfederateEcosystem(String ecoSystem,
                             DeleteFederatedTokenSuccessCallback deleteFederatedTokenSuccessCallback,
                             WellevelErrorCallback errorCallback);
}
