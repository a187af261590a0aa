/*
 * Runs an HttpRequest by switching on its request type: most types go through WellevelAPI, while
 * device updates, registration and password reset use Retrofit calls run by SalusReqResolver. SDK
 * failures and some Retrofit failures pass through a shared local error callback, which first
 * tries a silent re-login, then a plain retry, and only then hands the caller a
 * PrettyWellevelError. One instance holds one request at a time, set by resolveRequest and reused
 * by every retry. When the silent re-login fails, the user is logged out and sent to the login
 * screen.
 */
package com.telletia.it500v2.framework.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevel.appengine.account.callback.ActivateUserSuccessCallback;
import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.callback.RegisterUserSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.framework.WellevelAPI;
import com.telletia.it500v2.framework.http.error.ArrReturnCodeResponse;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.http.error.SalusArrErrorCallback;
import com.telletia.it500v2.framework.http.request.ForgotPwdRequest;
import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.LoginRequest;
import com.telletia.it500v2.framework.http.request.account.UpdateUserInfoRequest;
import com.telletia.it500v2.framework.http.request.device.AddDeviceRequest;
import com.telletia.it500v2.framework.http.request.device.DeviceUpdaterRequest;
import com.telletia.it500v2.framework.http.request.device.RemoveDeviceRequest;
import com.telletia.it500v2.framework.http.request.device.UpdateDeviceRequest;
import com.telletia.it500v2.framework.http.request.register.ActivateUserRequest;
import com.telletia.it500v2.framework.http.request.register.RegisterUserRequest;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.util.ServerSettings;
import com.telletia.model.SalusModel;
import com.telletia.utility.ConnectionDetector;
import com.telletia.utility.Logger;
import com.telletia.utility.Utils;

import java.util.HashMap;

import retrofit.Call;

public class ArrReqResolver {
    private static final String TAG = ArrReqResolver.class.getName();

    /**
     * Set together by resolveRequest and reused by retries and the silent re-login, so a second
     * resolveRequest on the same instance replaces what a pending retry of the first request would
     * use.
     */
    private HttpRequest mRequest;
    /**
     * Held as Object and cast in executeRequest to the callback type for the request type, so a
     * mismatched callback fails with ClassCastException at that cast.
     */
    private Object mSuccessCallback;
    private SalusArrErrorCallback mFailCallback;

    /**
     * The retry counter is bumped before anything else, so a failure that leads to a silent
     * re-login also uses up one attempt. After that the order is silent re-login, then plain
     * retry, and the caller hears of the failure only when both are ruled out.
     */
    WellevelErrorCallback mLocalFailCallback = new WellevelErrorCallback() {
        @Override
        public void onResponse(WellevelError wellevelError) {
            mRequest.incrementRetryNo();

            if(checkForSilentReLogin(wellevelError)){
                return; //the request is executed again after the silent re-login
            }

            Logger.e(TAG, "Request failed type: " + mRequest.getRequestType());

            if(mRequest.isRetryAllowed()){
                Logger.d(TAG, "Request retry type: " + mRequest.getRequestType());

                // Runs the whole request again, connection check included, so an offline device
                // keeps failing with code 2000 until isRetryAllowed turns false.
                executeRequest();
                return;
            }
            // When the fail callback is null, the final error is dropped without any notice.
            if (mFailCallback != null) {
                mFailCallback.onResponse(parsePrettyWellevelError(wellevelError));
            }
        }
    };

    /**
     * Static so other classes can turn an error code into a user-facing message read from string
     * resources. The original code and message are kept, and any code without a case gets the
     * generic text.
     */
    public static PrettyWellevelError parsePrettyWellevelError(WellevelError error) {
        PrettyWellevelError prettyWellevelError = new PrettyWellevelError(error.getErrorCode(), error.getErrorMessage());
        Context context = SalusApplication.getAppContext();
        switch(error.getErrorCode()){
            case 346 :
            case 110 :
                prettyWellevelError.setPrettyMessage(context.getString(R.string.device_already_associated));
                break;
            case 5 :
                prettyWellevelError.setPrettyMessage(context.getString(R.string.valid_dev_invalid_code));
                break;
            case 101 :
                prettyWellevelError.setPrettyMessage(context.getString(R.string.invalid_credentials));
                break;
            case 206 :
                prettyWellevelError.setPrettyMessage(context.getString(R.string.invalid_email));
                break;
            case 2000 :
                // The no-connection error built in executeRequest has an empty message, so the
                // message is replaced here as well as the pretty one.
                prettyWellevelError.setErrorMessage(context.getString(R.string.no_internet_connection));
                prettyWellevelError.setPrettyMessage(context.getString(R.string.no_internet_connection));
                break;
            case 2005 :
            case 2002 :
                prettyWellevelError.setPrettyMessage(context.getString(R.string.network_exception_msg));
                break;
            case 5000 :
                prettyWellevelError.setPrettyMessage(context.getString(R.string.server_not_responding_msg));
                break;
            case 177 :
                prettyWellevelError.setPrettyMessage(context.getString(R.string.dulplate_email));
                break;
            default:
                prettyWellevelError.setPrettyMessage(context.getString(R.string.generic_request_failed));
                break;
        }
        return prettyWellevelError;
    }

    /**
     * Stores the request and both callbacks, then runs the request at once; results arrive only
     * through the callbacks.
     */
    public void resolveRequest(HttpRequest request, Object successCallback, SalusArrErrorCallback failCallback){
        mRequest = request;
        mSuccessCallback = successCallback;
        mFailCallback = failCallback;

        executeRequest();
    }

    private void executeRequest() {
        final ConnectionDetector connectionDetector = new ConnectionDetector(SalusApplication.getAppContext());
        // Checked on every attempt, retries included. When offline, no request is sent and the
        // error takes the normal failure path with code 2000.
        if(!connectionDetector.isConnectedToInternet()){
            mLocalFailCallback.onResponse(parsePrettyWellevelError(new WellevelError(2000, "")));
            return;
        }

        // Each case casts mRequest to its own request class, so the request type must match the
        // object's actual class.
        switch (mRequest.getRequestType()){
            case LOGIN:
                LoginRequest loginRequest = (LoginRequest) mRequest;

                WellevelAPI.login(loginRequest.getEmail(), loginRequest.getPassword(),
                        (UserLoginSuccessCallback)mSuccessCallback, mLocalFailCallback);

                break;

            case REMOVE_DEVICE:
                WellevelAPI.removeDevice(
                        ((RemoveDeviceRequest)mRequest).getDeviceId(),
                        (RemoveDeviceSuccessCallback)mSuccessCallback, mLocalFailCallback);
                break;

            case ADD_DEVICE:
                AddDeviceRequest addDeviceRequest = (AddDeviceRequest) mRequest;
                WellevelAPI.addDeviceToAccount(
                        addDeviceRequest.getDeviceCode(), addDeviceRequest.getDevicePin(),
                        addDeviceRequest.getDeviceType(), (AddDeviceSuccessCallback)mSuccessCallback,
                        mLocalFailCallback);
                break;

            case ACTIVATE_USER:
                ActivateUserRequest activateUserRequest = (ActivateUserRequest) mRequest;
                WellevelAPI.getAccountMgmt().activateUser(activateUserRequest.getActivationCode(),
                        (ActivateUserSuccessCallback)mSuccessCallback,
                        mLocalFailCallback);
                break;

            case GET_DEVICE_LIST_TYPE:
                WellevelAPI.fetchDeviceTypes((GetDeviceTypesSuccessCallback)mSuccessCallback,
                        mLocalFailCallback);
                break;

            case GET_FULL_DEVICE_LIST:
                WellevelAPI.fetchUserDeviceListDetails(
                        (GetDevicesDetailSuccessCallback)mSuccessCallback, mLocalFailCallback);
                break;

            case DEVICE_UPDATER:
                DeviceUpdaterRequest deviceUpdaterRequest = (DeviceUpdaterRequest) mRequest;
                WellevelAPI.fetchUserDeviceDetails
                        (deviceUpdaterRequest.getDeviceId(), deviceUpdaterRequest.getTypeName(),
                                (GetDeviceSuccessCallback) mSuccessCallback, mLocalFailCallback);
                break;

            case UPDATE_DEVICE:
                final UpdateDeviceRequest updateDeviceRequest = (UpdateDeviceRequest) mRequest;
                // This path calls the cloud URL directly through Retrofit instead of the SDK,
                // sending the customer security token stored in the session.
                String customerToken = SessionUtils.getInstance().getString("customer_security_token", null);
                HashMap<String,String> existingSalusParams = new HashMap<String, String>();
                existingSalusParams.put("devId", String.valueOf(updateDeviceRequest.getDeviceId()));
                // Attributes are numbered from 1 in the map's key iteration order. For example,
                // {mode: "2", temp: "21"} yields devId plus name1/value1 and name2/value2 with
                // each name paired to its value, but which key gets 1 depends on that order.
                int attributecount = 1;
                for (String attributeName:updateDeviceRequest.getAttrMap().keySet()) {
                    existingSalusParams.put("name"+(attributecount), attributeName);
                    existingSalusParams.put("value"+(attributecount), updateDeviceRequest.getAttrMap().get(attributeName));
                    attributecount++;
                }

                Call<ArrReturnCodeResponse> updateDeviceCall =
                        RequestBuilder.getInstance().getApiService().updateDeviceWithParams(existingSalusParams, customerToken);

                SalusReqResolver<ArrReturnCodeResponse> updateDeviceResolver = new SalusReqResolver<>();
                updateDeviceResolver.resolveRequest(updateDeviceCall, new SalusReqCallback<ArrReturnCodeResponse>() {
                    @Override
                    public void onRequestSuccess(ArrReturnCodeResponse response) {
                        // The response body is not inspected, and success is always reported as a
                        // return code of 0.
                        if(mSuccessCallback != null){
                            ((UpdateDeviceSuccessCallback)mSuccessCallback).onResponse(new ReturnCodeResponse(0));
                        }
                    }

                    @Override
                    public void onRequestFailed(WellevelError error) {
                        // Failures go through mLocalFailCallback, so this call gets the same
                        // re-login and retry handling as the SDK calls.
                        if(mLocalFailCallback != null){
                            mLocalFailCallback.onResponse(error);
                        }
                    }
                });
                break;

            case FORGOT_PWD:
                String lang = SalusApplication.getValidLanguage();
                final ForgotPwdRequest forgotPwdRequest = (ForgotPwdRequest) mRequest;

                // @Url makes this call use the portal URL plus reset.php instead of the cloud base
                // URL, and the email is sent as the remoteApp query value.
                Call<String> forgotPwdCall =
                        RequestBuilder.getInstance().getApiService().forgotPassword(ServerSettings.getPortalUrl(SalusApplication.getAppContext()) + "reset.php", forgotPwdRequest.getEmail(), lang);

                SalusReqResolver<String> forgotPwdResolver = new SalusReqResolver<>();
                forgotPwdResolver.resolveRequest(forgotPwdCall, new SalusReqCallback<String>() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if(mSuccessCallback != null){
                            ((AccountManager.UIForgotPwdSuccessListener)mSuccessCallback).onSuccess();
                        }
                    }

                    @Override
                    public void onRequestFailed(WellevelError error) {
                        // Unlike the other Retrofit paths, a failure here goes straight to the
                        // caller, skipping both retry and silent re-login.
                        if(mFailCallback != null){
                            mFailCallback.onResponse(parsePrettyWellevelError(error));
                        }
                    }
                });
                break;

            case REGISTER_USER:
                RegisterUserRequest registerUserRequest = (RegisterUserRequest) mRequest;

                Call<ArrReturnCodeResponse> registerUserCall =
                        RequestBuilder.getInstance().getApiService().registerUser(registerUserRequest.getHashMap());

                SalusReqResolver<ArrReturnCodeResponse> registerUserResolver = new SalusReqResolver<>();
                registerUserResolver.resolveRequest(registerUserCall, new SalusReqCallback<ArrReturnCodeResponse>() {
                    @Override
                    public void onRequestSuccess(ArrReturnCodeResponse response) {
                        if(mSuccessCallback != null){
                            ((RegisterUserSuccessCallback)mSuccessCallback).onResponse(new ReturnCodeResponse(0));
                        }
                    }

                    @Override
                    public void onRequestFailed(WellevelError error) {
                        if(mLocalFailCallback != null){
                            mLocalFailCallback.onResponse(error);
                        }
                    }
                });
                break;

            case UPDATE_USER_INFO:
                UpdateUserInfoRequest userInfoRequest = (UpdateUserInfoRequest) mRequest;
                WellevelAPI.getAccountMgmt().updateAccount(userInfoRequest.getAttrMap(), (UpdateAccountSuccessCallback)mSuccessCallback, mLocalFailCallback);
                break;

            // Request types with no case do nothing, and neither callback is ever called for them.
            default:
                break;
        }
    }

    /**
     * @return true if a silent re-login was started
     */
    private boolean checkForSilentReLogin(WellevelError error) {
        if(error == null) return false;

        // Only codes 106 and 2003 trigger a re-login, and the log line below treats them as an
        // expired token. Every other error returns false and goes on to the retry logic.
        if(error.getErrorCode() == 106
                || error.getErrorCode() == 2003){

            Logger.d(TAG, "Token expired, executing silent re-login");

            FileUtils fileUtils = SalusApplication.getFileUtilInstance();
            // The stored password is decrypted with the phone's unique ID, which is passed for
            // both of the helper's extra arguments.
            String uniqueID = Utils.getPhoneUniqueId(SalusApplication.getAppContext());
            String userName = fileUtils.getString("username", "");
            String encryptedPassword = fileUtils.getString("password", "");
            String password = AlgorithmHelper.localDecryption(encryptedPassword, uniqueID, uniqueID);

            // In demo mode, the demo credentials replace the stored ones.
            if(AccountManager.getInstance().isDemoMode()){
                userName = AccountManager.getInstance().getDemoEmail();
                password = AccountManager.getInstance().getDemoPassword();
            }

            // With an empty user name or password this returns false, so the error falls through
            // to a normal retry or to the caller.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                // The plain password is turned into its MD5 string here, so the login receives
                // that hash rather than the plain text.
                password = AlgorithmHelper.encrypted(password, "MD5");

                // A separate resolver runs the login so this instance keeps its own request. On
                // success the original request runs again; on failure the user is logged out. The
                // login's own failures first pass through that resolver's retry logic.
                ArrReqResolver request = new ArrReqResolver();
                request.resolveRequest(new LoginRequest(userName, password), new
                        UserLoginSuccessCallback() {
                            @Override
                            public void onResponse(UsersInfoResponse response) {
                                Logger.d(TAG, "Silent re-login success, retry request");

                                executeRequest();
                            }
                        }, new SalusArrErrorCallback() {
                            @Override
                            public void onResponse(PrettyWellevelError prettyWellevelError) {
                                Logger.d(TAG, "Silent re-login failed, logging out user");

                                logoutUserRequest();
                            }
                        });
            }else{
                return false;
            }
            // True means the original failure is not reported now, because the outcome arrives
            // later through the re-login callbacks.
            return true;
        }

        return false;
    }

    private void startLoginActivity() {
        // The activity is started from the application context, which on Android requires
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK drops the existing screens so Back cannot return to
        // them.
        Intent login = new Intent(SalusApplication.getAppContext(), LoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        SalusApplication.getAppContext().startActivity(login);
        // User data is cleared only after the login screen has been requested.
        AccountManager.getInstance().clearUserData();
    }

    /**
     * Both logout success and logout failure end on the login screen, so the user lands there even
     * when the server logout fails.
     */
    private void logoutUserRequest() {
        SalusModel.getAccountMgmt().logout(new LogoutSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse response) {
                startLoginActivity();
            }
        }, new WellevelErrorCallback() {
            @Override
            public void onResponse(WellevelError error) {
                startLoginActivity();
            }
        });
    }
}
