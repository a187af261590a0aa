/*
 * Client-side alert management: it registers this phone for push delivery, checks, updates and
 * unregisters it, and creates, lists, updates, removes and enables alert triggers on the server.
 * Each public method reads credentials from SessionUtils and rejects a missing token at once
 * through errorCallback. It then builds a map of string parameters and wraps its result handling
 * in a WellevelResponseCallback. Finally it hands an HttpRequest, named by the server operation,
 * to the manager from HttpRequestManagerFactory. Success results are posted through
 * CommonUtils.runOnMainThread, and trigger operations then mirror the server state into the local
 * alerts database through AlertsDBUtils. The phone_id that registration stores in
 * ConfigurationUtils is what the unregister and update calls later send, so registration has to
 * come first.
 */
package com.wellevel.appengine.alert.impl;

import android.text.TextUtils;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.alert.TriggerConfig;
import com.wellevel.appengine.alert.callback.AddTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggerByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.GetMobilePhonesByUserIdSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.IsMobilePhoneRegisteredSuccessCallback;
import com.wellevel.appengine.alert.callback.RegisterDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggerByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.UnregisterDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateApplicationConfigurationSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateTriggerSuccessCallback;
import com.wellevel.appengine.alert.response.AddTriggerResponse;
import com.wellevel.appengine.alert.response.AddTriggerXMLResponse;
import com.wellevel.appengine.alert.response.GetMobileDevicesByUserId;
import com.wellevel.appengine.alert.response.GetMobilePhonesByUserIdResponse;
import com.wellevel.appengine.alert.response.GetTriggersListResponse;
import com.wellevel.appengine.alert.response.GetTriggersListXMLResponse;
import com.wellevel.appengine.alert.response.IsMobilePhoneRegisteredResponse;
import com.wellevel.appengine.alert.response.RegisterDeviceResponse;
import com.wellevel.appengine.alert.response.RegisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.RegisteredMobilePhone;
import com.wellevel.appengine.alert.response.UnregisterDeviceResponse;
import com.wellevel.appengine.alert.response.UnregisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationResponse;
import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationXMLResponse;
import com.wellevel.appengine.alert.response.UpdateDeviceResponse;
import com.wellevel.appengine.alert.response.UpdateMobilePhoneResponse;
import com.wellevel.appengine.alert.response.XMLTriggerInfo;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.database.AlertsInfo;
import com.wellevel.appengine.database.utils.AlertsDBUtils;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.PushNotificationUtil;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-call data lives only in local variables captured by the anonymous callbacks; state that
 * outlives a call goes through SessionUtils, ConfigurationUtils and AlertsDBUtils. One instance
 * can therefore serve any number of calls, including overlapping ones.
 */
public class AlertMgmt implements IAlertMgmt {

    /**
     * Holds the simple class name. It is an instance field, neither static nor final, so every
     * AlertMgmt object carries its own copy.
     */
    String TAG = AlertMgmt.class.getSimpleName();

    /**
     * Deprecated overload: it builds the same request as the three-argument registerDevice, except
     * that it never sends a mobileAppName key.
     */
    @Override
    @Deprecated
    public void registerDevice(final RegisterDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // Defaults to null, so TextUtils.isEmpty treats an absent token and an empty one the same
        // way and stops the call before any request.
        final String accountToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // This is the push registration id that is sent as nativeSecurityToken; without it the
        // server has nothing to deliver notifications to.
        String nativeToken = PushNotificationUtil.getRegistrationId();
        final WellevelResponseCallback responseCallback;
        // The login check comes first, so when both tokens are missing the caller gets code 2003,
        // not 2001. These early errors fire synchronously on the caller's thread, with no
        // main-thread hop.
        if (TextUtils.isEmpty(accountToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        } else if (TextUtils.isEmpty(nativeToken)) {
            errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.device_register_required)));
            return;
        }
        // The user_id falls back to -1 when the session has none. No check follows, so the literal
        // string "-1" would be sent as userId.
        final int userId = SessionUtils.getInstance().getInt("user_id", -1);
        // All values are strings because HttpRequest takes a String-to-String map. Numbers such as
        // userId are converted with String.valueOf before they go in.
        final HashMap<String, String> params = new HashMap();
        params.put("secToken", accountToken);
        params.put("userId", String.valueOf(userId));
        params.put("operatingSystem", "android");
        params.put("nativeId", CommonUtils.getDeviceId());
        params.put("nativeSecurityToken", nativeToken);
        params.put("friendlyName", CommonUtils.getFriendlyNameOfMobileDevice(32));

        // The callback is built after params and captures the map, so onError can log which keys
        // were sent. Only keySet is printed, so token values stay out of the log.
        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                // Code 2008 gets an extra log line that names the operation and lists the
                // parameter keys. The error is still forwarded unchanged to errorCallback
                // afterwards.
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "registerMobilePhone " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                // The cast relies on the handler for "registerMobilePhone" producing a
                // RegisterMobilePhoneResponse. Any other type throws ClassCastException inside
                // onData, and errorCallback is not called.
                RegisterMobilePhoneResponse response = (RegisterMobilePhoneResponse) resp;

                // A retCode of 0 is treated as success. Any other value, including one the server
                // sent with valid data, takes the failure branch.
                if (response.getRetCode() == 0) {
                    // The stored phone_id is what unRegisterDevice and updateDevice later send as
                    // phoneId. It is written before the success runnable is posted, so the
                    // caller's callback already sees the new value.
                    ConfigurationUtils.getInstance().setInt("phone_id", response.getPhoneId());
                    final RegisterDeviceResponse registerDevice = new RegisterDeviceResponse(response.getRetCode(), CommonUtils.getString(R.string.device_register_success));

                    // The result is built off the main thread and only the listener call is
                    // posted. The caller's UI code therefore runs on the main thread.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(registerDevice);
                        }
                    });
                } else {
                    // The server's retCode is kept as the error code, but the message is the local
                    // failure string. This error is reported directly from onData, without the
                    // main-thread hop used for success.
                    errorCallback.onResponse(new WellevelError(response.getRetCode(), CommonUtils.getString(R.string.device_register_failure)));
                }
            }
        };
        // The same operation string names both the request and its response handler, so the two
        // must stay in step if the operation is renamed.
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("registerMobilePhone", params), new HttpResponseHandler("registerMobilePhone", responseCallback));
    }

    /**
     * Only the customer token is required here; no push registration id is read, so this works
     * before the phone is registered.
     */
    @Override
    public void getMobilePhonesByUserId(final GetMobilePhonesByUserIdSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String accountToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(accountToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt("user_id", -1);
        final HashMap<String, String> params = new HashMap();
        params.put("secToken", accountToken);
        params.put("userId", String.valueOf(userId));

        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getMobilePhonesByUserId " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                final GetMobilePhonesByUserIdResponse response = (GetMobilePhonesByUserIdResponse) resp;
                // The phone list is copied into a fresh ArrayList. An empty list yields an empty
                // result, and a null list would throw NullPointerException in the for-each.
                List<RegisteredMobilePhone> registeredMobilePhoneList = response.getPhoneList();
                final ArrayList<RegisteredMobilePhone> mobileDevices = new ArrayList<>();

                for (RegisteredMobilePhone record : registeredMobilePhoneList) {
                    mobileDevices.add(record);
                }
                // No retCode is examined, so any response that parses is delivered as success,
                // wrapped in GetMobileDevicesByUserId.
                final GetMobileDevicesByUserId getAccountResponse = new GetMobileDevicesByUserId(mobileDevices);

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(getAccountResponse);
                    }
                });
            }
        };
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getMobilePhonesByUserId", params), new HttpResponseHandler("getMobilePhonesByUserId", responseCallback));
    }

    /**
     * Register this mobile phone for push notifications; the returned phone id is stored for later requests
     *
     * @param successCallback : Success callback with RegisterDeviceResponse
     * @param errorCallback   : Error callback
     */

    @Override
    public void registerDevice(final RegisterDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback, String mobileAppName) {

        // Current registration path: it checks the same tokens and sends the same parameters as
        // the deprecated overload, plus an optional app name.
        final String accountToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final String nativeToken = PushNotificationUtil.getRegistrationId();

        final WellevelResponseCallback responseCallback;

        // The order of checks decides which error the caller sees: 2003 for a missing customer
        // token first, then 2001 when push registration has not produced an id yet.
        if (TextUtils.isEmpty(accountToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        } else if (TextUtils.isEmpty(nativeToken)) {
            errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.device_register_required)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt("user_id", -1);

        // The operatingSystem value is fixed to "android". nativeId comes from
        // CommonUtils.getDeviceId and is what the server gets to tell this handset apart.
        final HashMap<String, String> params = new HashMap<>();
        params.put("secToken", accountToken);
        params.put("userId", String.valueOf(userId));
        params.put("operatingSystem", "android");
        params.put("nativeId", CommonUtils.getDeviceId());
        params.put("nativeSecurityToken", nativeToken);
        params.put("friendlyName", CommonUtils.getFriendlyNameOfMobileDevice(32));
        // A null or empty mobileAppName leaves the key out entirely, rather than sending an empty
        // value. In that case the request is identical to the deprecated overload's.
        if (!TextUtils.isEmpty(mobileAppName)) {
            params.put("mobileAppName", mobileAppName);
        }

        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                // The onError handler mirrors the deprecated overload: 2008 is logged with the
                // keys under the "registerMobilePhone" label, and every error is then passed on.
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "registerMobilePhone " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                RegisterMobilePhoneResponse response = (RegisterMobilePhoneResponse) resp;

                // On success the server-assigned phone id replaces any earlier phone_id. A
                // repeated registration therefore overwrites the id that later unregister and
                // update calls use.
                if (response.getRetCode() == 0) {
                    ConfigurationUtils.getInstance().setInt("phone_id", response.getPhoneId());
                    final RegisterDeviceResponse registerDevice = new RegisterDeviceResponse(response.getRetCode(), CommonUtils.getString(R.string.device_register_success));

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(registerDevice);
                        }
                    });
                } else {
                    // A non-zero retCode is turned into a WellevelError carrying the server's
                    // code. It is delivered from the response thread, not posted to the main
                    // thread.
                    errorCallback.onResponse(new WellevelError(response.getRetCode(), CommonUtils.getString(R.string.device_register_failure)));
                }
            }
        };
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("registerMobilePhone", params), new HttpResponseHandler("registerMobilePhone", responseCallback));
    }

    /**
     * Unregister this mobile phone
     *
     * @param successCallback : Success callback with UnregisterDeviceResponse
     * @param errorCallback   : Error callback
     */
    @Override
    public void unRegisterDevice(final UnregisterDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // Unregistering needs only the customer token, because the phone is identified by the
        // stored phone_id rather than the push token.
        final String accountToken = SessionUtils.getInstance().getString("customer_security_token", null);

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(accountToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt("user_id", -1);

        final HashMap<String, String> params = new HashMap();
        params.put("secToken", accountToken);
        params.put("userId", String.valueOf(userId));
        // The phone_id defaults to 0 if this phone was never registered or was already
        // unregistered. For example, a second unregister call sends phoneId "0" to the server.
        params.put("phoneId", String.valueOf(ConfigurationUtils.getInstance().getInt("phone_id", 0)));
        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "unregisterMobilePhone " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                // The cast assumes the "unregisterMobilePhone" handler yields an
                // UnregisterMobilePhoneResponse. Its retCode decides between the two outcomes
                // below.
                final UnregisterMobilePhoneResponse response = (UnregisterMobilePhoneResponse) resp;

                if (response.getRetCode() == 0) {
                    // The stored id is cleared only on success. After that, updateDevice and
                    // another unRegisterDevice send 0 until registerDevice stores a new id.
                    ConfigurationUtils.getInstance().clearKey("phone_id");
                    final UnregisterDeviceResponse unregisterDevice = new UnregisterDeviceResponse(response.getRetCode(), CommonUtils.getString(R.string.device_unregister_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(unregisterDevice);
                        }
                    });
                    // This return keeps the failure runnable below from also running after a
                    // success has been posted.
                    return;
                }
                // Unlike registerDevice, failure here is also posted to the main thread, so both
                // outcomes reach the caller on the same thread.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        errorCallback.onResponse(new WellevelError(response.getRetCode(), CommonUtils.getString(R.string.device_unregister_failure)));
                    }
                });

            }
        };
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("unregisterMobilePhone", params), new HttpResponseHandler("unregisterMobilePhone", responseCallback));
    }

    /**
     * Check whether this mobile phone is registered
     *
     * @param successCallback : Success callback with IsMobilePhoneRegisteredResponse
     * @param errorCallback   : Error callback
     */
    @Override
    public void isMobilePhoneRegistered(final IsMobilePhoneRegisteredSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // This check needs both the customer token and a push registration id, and rejects the
        // call with 2003 or 2001 in that order.
        final String accountToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final String nativeToken = PushNotificationUtil.getRegistrationId();

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(accountToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        } else if (TextUtils.isEmpty(nativeToken)) {
            errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.device_register_required)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt("user_id", -1);

        // The phone is identified by operating system, device id and push token, not by the stored
        // phone_id. The check therefore works even when phone_id is missing locally.
        final HashMap<String, String> params = new HashMap<>();
        params.put("secToken", accountToken);
        params.put("userId", String.valueOf(userId));
        params.put("operatingSystem", "android");
        params.put("nativeId", CommonUtils.getDeviceId());
        params.put("nativeSecurityToken", nativeToken);

        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "isMobilePhoneRegistered " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                final IsMobilePhoneRegisteredResponse response = (IsMobilePhoneRegisteredResponse) resp;

                // The parsed response object itself goes to the success callback without being
                // wrapped, so the caller reads the registration state from it directly.
                if (response.getRetCode() == 0) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                } else {
                    // Any non-zero retCode is reported with the generic failure message and the
                    // server's code, from the response thread.
                    errorCallback.onResponse(new WellevelError(response.getRetCode(),CommonUtils.getString(R.string.is_mobile_phone_registered_response_failure)));
                }
            }
        };

        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("isMobilePhoneRegistered", params), new HttpResponseHandler("isMobilePhoneRegistered", responseCallback));
    }

    /**
     * Update this mobile phone's push registration token
     *
     * @param successCallback : Success callback with UpdateDeviceResponse
     * @param errorCallback   : Error callback
     */
    @Override
    public void updateDevice(final UpdateDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // The push token is read before the session token here, but the checks below still test
        // login first. The error codes come out in the same order as in the other methods.
        final String nativeToken = PushNotificationUtil.getRegistrationId();
        final String accountToken = SessionUtils.getInstance().getString("customer_security_token", null);

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(accountToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        } else if (TextUtils.isEmpty(nativeToken)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.device_register_required)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt("user_id", -1);

        final HashMap<String, String> params = new HashMap();
        params.put("secToken", accountToken);
        params.put("userId", String.valueOf(userId));
        // The stored phone_id tells the server which registration to update, and
        // nativeSecurityToken carries the current push token. If phone_id is unset, "0" is sent.
        params.put("phoneId", String.valueOf(ConfigurationUtils.getInstance().getInt("phone_id", 0)));
        params.put("nativeSecurityToken", nativeToken);

        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "updateMobilePhone " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                final UpdateMobilePhoneResponse response = (UpdateMobilePhoneResponse) resp;

                // On retCode 0 a fresh UpdateDeviceResponse with the local success message is
                // built; the server response object is not passed on.
                if (response.getRetCode() == 0) {
                    final UpdateDeviceResponse updateDeviceResponse = new UpdateDeviceResponse(response.getRetCode(), CommonUtils.getString(R.string.device_update_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(updateDeviceResponse);
                        }
                    });
                    // The early return separates success from failure, so only one callback fires
                    // per response.
                    return;
                }
                // The failure keeps the server's retCode and is posted to the main thread, just as
                // in unRegisterDevice.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        errorCallback.onResponse(new WellevelError(response.getRetCode(), CommonUtils.getString(R.string.device_update_failure)));
                    }
                });
            }
        };
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("updateMobilePhone", params), new HttpResponseHandler("updateMobilePhone", responseCallback));
    }

    /**
     * Pass the app password in the application configuration
     *
     * @param successCallback : Success callback with UpdateApplicationConfigurationResponse
     * @param errorCallback   : Error callback
     */
    @Deprecated
    @Override
    public void updateApplicationConfiguration(String password, final UpdateApplicationConfigurationSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // This is an application-level call: it uses the system security token and app_id, not the
        // customer session. An app_id of 0, the default, counts as missing.
        final String systemToken = SessionUtils.getInstance().getString("system_security_token", null);
        final int appId = SessionUtils.getInstance().getInt("app_id", 0);

        final WellevelResponseCallback responseCallback;

        // The checks run in order: system token (2003 with the system-account message), then
        // password, then appId, and both of the last two give 2001 with the invalid-input message.
        if (TextUtils.isEmpty(systemToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.create_account_sysaccount_error)));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        if (appId == 0) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        final HashMap<String, String> params = new HashMap();
        params.put("sysSecToken", systemToken);
        // Concatenating with an empty string turns the int appId into text, for example 42 becomes
        // "42".
        params.put("appId", "" + appId);
        params.put("operatingSystem", "android");
        // The password travels as a plain request parameter. Because onError logs only the key
        // set, its value does not appear in the 2008 log line.
        params.put("password", password);

        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "updateApplicationConfiguration " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                // The success callback receives whatever retCode was parsed; there is no zero test
                // here, so a non-zero code still reaches successCallback.
                final UpdateApplicationConfigurationResponse response = new UpdateApplicationConfigurationResponse(((UpdateApplicationConfigurationXMLResponse) resp).getRetCode());
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                });
            }
        };
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("updateApplicationConfiguration", params), new HttpResponseHandler("updateApplicationConfiguration", responseCallback));
    }

    @Override
    public void updateApplicationConfiguration(String password, final UpdateApplicationConfigurationSuccessCallback successCallback, final WellevelErrorCallback errorCallback, String mobileAppName) {

        // This overload validates in the same way as the deprecated one and only adds the optional
        // mobileAppName key below.
        final String systemToken = SessionUtils.getInstance().getString("system_security_token", null);
        final int appId = SessionUtils.getInstance().getInt("app_id", 0);

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(systemToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.create_account_sysaccount_error)));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        if (appId == 0) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        final HashMap<String, String> params = new HashMap();
        params.put("sysSecToken", systemToken);
        params.put("appId", "" + appId);
        params.put("operatingSystem", "android");
        params.put("password", password);
        // An empty app name leaves the key out, so the server receives exactly the deprecated
        // overload's parameters.
        if (!TextUtils.isEmpty(mobileAppName)) {
            params.put("mobileAppName", mobileAppName);
        }

        responseCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError errorResponse) {
                if(errorResponse.getErrorCode()==2008){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "updateApplicationConfiguration " + String.valueOf(params.keySet()));
                }
                errorCallback.onResponse(errorResponse);
            }

            @Override
            public void onData(WellevelResponse resp) {
                // The retCode is again passed through without a test, so callers of either
                // overload must check it themselves.
                final UpdateApplicationConfigurationResponse response = new UpdateApplicationConfigurationResponse(((UpdateApplicationConfigurationXMLResponse) resp).getRetCode());
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                });
            }
        };
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("updateApplicationConfiguration", params), new HttpResponseHandler("updateApplicationConfiguration", responseCallback));
    }

    /**
     * Create a device trigger with anyOf the following actions are performed whenever a trigger
     * condition is met :
         * 1.email - configure the closure email for a registered user
         * 2.sms - configure the closure sms for a registered user
         * 3.htmlemail - configure the closure html email for a registered user
         * 4.mobile_notification - configure the closure mobile_notification for a registered user
     *
     * @param successCallback : Success callback with AddTriggerResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void addTrigger(TriggerConfig triggerConfig, final AddTriggerSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // Only the customer token is checked before triggerConfig is read. A null triggerConfig
        // therefore throws NullPointerException on the caller's thread rather than reaching
        // errorCallback.
        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
            // The operation is read once here. The same value is validated, sent and cached, so
            // later changes the caller makes to the config's operation do not affect this call.
            final String actionOperation = triggerConfig.getOperation();
            // Action, attribute name and operation are all mandatory. If any is null or empty, the
            // call fails with 2001 before any request is built.
            if(TextUtils.isEmpty(triggerConfig.getAction()) || TextUtils.isEmpty(triggerConfig.getAttrName())
                    || TextUtils.isEmpty(actionOperation)) {
                errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.invalid_input)));
                return;
            }

            final String action =  triggerConfig.getAction();
            // These three actions are matched case-sensitively and must carry an address. For
            // example, an email action with an empty address fails with 2001.
            if(action.equals("email") || action.equals("sms") || action.equals("htmlemail")) {
                if(TextUtils.isEmpty(triggerConfig.getAddress())) {
                    errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.invalid_input)));
                    return;
                }
            } else if(action.equals("mobile_notification")) {
                if(TextUtils.isEmpty(triggerConfig.getAddress()))
                triggerConfig.setAddress("");
            }

            // Only these seven operations are accepted, compared exactly and with case. For
            // example, ">=" passes, while "=>" or "REGEX" fail with 2001.
            String[] operationStringsArray = { "==", ">", "<", ">=",  "<=", "regex", "equals" };
            Set<String> operationStringSet = new HashSet<String>();
            Collections.addAll(operationStringSet, operationStringsArray);

            if(!operationStringSet.contains(actionOperation)) {
                errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.invalid_input)));
                return;
            }

            // The map is created before the attribute check, so for attribute actions
            // targetDeviceAttributes is the first key added.
            final HashMap<String, String> params = new HashMap();
            // Here the action is compared ignoring case, unlike the checks above. An "attribute"
            // action with no target attributes fails with 2001 and the
            // empty_target_device_attribute message.
            if(triggerConfig.getAction().equalsIgnoreCase("attribute")) {
                    if (triggerConfig.getTargetDeviceAttributes()==null) {
                        errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_target_device_attribute)));
                        return;
                    }
                params.put("targetDeviceAttributes", triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString());
            }

            final String attributeName = triggerConfig.getAttrName();
            params.put("secToken", securityToken);
            // Device id and the flag values below are turned into strings with toString. A null in
            // any of them throws NullPointerException, and no request is sent.
            params.put("devId", triggerConfig.getDeviceId().toString());
            params.put("action", triggerConfig.getAction());
            params.put("attrName", attributeName);
            params.put("operation", actionOperation);

            // Exactly one threshold key is sent. For regex and equals the string threshold goes
            // out; for the numeric operations it is getThreshold().toString(), so a ">" trigger
            // with threshold 30 sends threshold "30".
            if(actionOperation.equalsIgnoreCase("regex") || actionOperation.equalsIgnoreCase("equals")) {
                params.put("stringThreshold", triggerConfig.getStringThreshold());
            } else {
                params.put("threshold", triggerConfig.getThreshold().toString());
            }
            params.put("address", triggerConfig.getAddress());
            params.put("msg", triggerConfig.getMsg());
            params.put("autoDisarm", triggerConfig.getAutoDisarm().toString());
            params.put("autoDelete", triggerConfig.getAutoDelete().toString());
            params.put("autoDisable", triggerConfig.getAutoDisable().toString());
            params.put("enable", triggerConfig.getEnable().toString());

            // The error handler logs 2008 as addTrigger and otherwise passes the error through; no
            // local row is written on any error.
            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "addTrigger " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    // On success the server's trigger id is the only value taken from the
                    // response; every other field of the cached row comes from the caller's
                    // config.
                    final AddTriggerXMLResponse response = (AddTriggerXMLResponse) resp;
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The id handed to the caller is Integer.valueOf of the server's
                            // trigger id, the same value used as the key of the local row below.
                            successCallback.onResponse(new AddTriggerResponse(Integer.valueOf(response.getTriggerId())));
                        }
                    });

                    // triggerConfig is captured by this callback and read when the response
                    // arrives. Any change the caller makes to it in between therefore ends up in
                    // the cached row.
                    String attrName = triggerConfig.getAttrName();

                    // The cached row pairs the server id with the config's fields and the session
                    // user_id. The disarmed flag is always written as false, and target attributes
                    // are stored only when present.
                    final AlertsInfo alertsInfo= new AlertsInfo(
                        Integer.valueOf(response.getTriggerId()),
                        triggerConfig.getDeviceId(),
                        Integer.valueOf(SessionUtils.getInstance().getInt("user_id", -1)),
                        triggerConfig.getAction(),
                        attrName,
                        actionOperation,
                        triggerConfig.getThreshold(),
                        triggerConfig.getStringThreshold(),
                        triggerConfig.getAddress(),
                        triggerConfig.getMsg(),
                        triggerConfig.getAutoDisarm(),
                        Boolean.valueOf(false),
                        triggerConfig.getAutoDelete(),
                        triggerConfig.getAutoDisable(),
                        triggerConfig.getEnable(),
                        triggerConfig.getTargetDeviceAttributes() != null ? triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString() : null);
                    // The success runnable is handed over before this insert, so the caller cannot
                    // count on the local row existing when its callback runs.
                    AlertsDBUtils.addAlert(alertsInfo);
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("addTrigger", params), new HttpResponseHandler("addTrigger", responseCallback));
   }

    /**
     * Gets the device triggers for a registered user
     *
     * @param successCallback : Success callback with GetTriggersListResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void getTriggers(final GetTriggersSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // userId is read once at call time and captured. It selects the server list and also
        // scopes the local rows that the sync below may delete.
        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final int userId= SessionUtils.getInstance().getInt("user_id", -1);

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
            final HashMap<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(userId));
            params.put("secToken", securityToken);

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getTriggerDetailListByUser " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    // The server list is parsed into XMLTriggerInfo elements. A null trigger list
                    // would throw NullPointerException in the for-each, while an empty one clears
                    // this user's cached rows.
                    final GetTriggersListXMLResponse response = (GetTriggersListXMLResponse) resp;
                    List<XMLTriggerInfo> xmlTriggerInfoList = response.getTrigList();

                    // Keying by trigger id folds duplicates together. If the server lists id 7
                    // twice, only the later element survives, both in the result and in the sync.
                    HashMap<Integer, AlertsInfo> userTriggerInfoHashMap = new HashMap<Integer, AlertsInfo>();

                    for (XMLTriggerInfo element : xmlTriggerInfoList) {

                        String attrName = element.getAttrName();
                        Integer triggerId = element.getTriggerId();

                        // Each row is stamped with the session userId rather than a value from the
                        // element. msg is stored as received, whereas getTriggersByDeviceId
                        // replaces an empty message.
                        AlertsInfo userTriggerInfo = new AlertsInfo(
                                element.getTriggerId(),
                                element.getDeviceId(),
                                Integer.valueOf(userId),
                                element.getAction(),
                                attrName,
                                element.getOperation(),
                                element.getThreshold(),
                                element.getStringThreshold(),
                                element.getAddress(),
                                element.getMsg(),
                                element.getAutoDisarm(),
                                element.getDisarmed(),
                                element.getAutoDelete(),
                                element.getAutoDisable(),
                                element.getEnable(),
                                element.getTargetAttributes() != null ? element.getTargetAttributes().getTargetAttrString() : null
                        );
                        userTriggerInfoHashMap.put(triggerId, userTriggerInfo);
                    }

                    // The list is built from HashMap values, so its order follows hash iteration,
                    // not the order the server sent.
                    ArrayList<AlertsInfo> returnResponseList = new ArrayList<>();
                    returnResponseList.addAll(userTriggerInfoHashMap.values());

                    final GetTriggersListResponse getTriggersListResponse = new GetTriggersListResponse(returnResponseList);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                                successCallback.onResponse(getTriggersListResponse);
                            }
                        });

                    // The sync runs on the response thread after the success runnable is posted,
                    // and compares only against rows stored for this user.
                    List<AlertsInfo> storedAlertsInDB = AlertsDBUtils.getAlertsByUserId(userId);

                    HashMap<Integer, AlertsInfo> storedAlertsHashMap = new HashMap<Integer, AlertsInfo>();
                    for(AlertsInfo downloadPrefInfo : storedAlertsInDB) {
                        storedAlertsHashMap.put(downloadPrefInfo.getId(), downloadPrefInfo);
                    }

                    // Sync the local database with the server list: add new, update changed, delete missing
                    for (Map.Entry<Integer, AlertsInfo> entry : userTriggerInfoHashMap.entrySet()){
                        // Rows are matched by id and compared with AlertsInfo.equals. Example:
                        // server {1,2}, local {2,3} with 2 unchanged; 1 is inserted, 2 is left
                        // alone, and 3 stays in the map for deletion.
                        AlertsInfo info = storedAlertsHashMap.get(entry.getKey());

                        if(info == null){
                            AlertsDBUtils.addAlert(entry.getValue());
                        } else if (entry.getValue().equals(info)){
                            storedAlertsHashMap.remove(entry.getKey());
                        } else {
                            storedAlertsHashMap.remove(entry.getKey());
                            AlertsDBUtils.updateAlertByAlertInfo(entry.getValue());
                        }
                    }
                    // Every id still in the map existed locally but not on the server, so each one
                    // is deleted from the cache.
                    for (Map.Entry<Integer, AlertsInfo> entry : storedAlertsHashMap.entrySet()){
                        AlertsDBUtils.deleteAlertsById(entry.getKey());
                    }
                   }
                };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getTriggerDetailListByUser", params), new HttpResponseHandler("getTriggerDetailListByUser", responseCallback));
        }

    /**
     * Get all the device triggers based on a deviceId
     *
     * @param successCallback : Success callback with GetTriggersListResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void getTriggersByDeviceId(final int deviceId, final GetTriggersByDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // The same flow as getTriggers, but scoped to one device. Its sync never touches cached
        // rows belonging to other devices.
        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final int userId= SessionUtils.getInstance().getInt("user_id", -1);

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

            final HashMap<String, String> params = new HashMap<>();
            // The device id is sent as devId; no userId is sent, so the server decides which
            // triggers of that device to return for this token.
            params.put("devId", String.valueOf(deviceId));
            params.put("secToken", securityToken);

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getTriggerDetailListByDevice " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    final GetTriggersListXMLResponse response = (GetTriggersListXMLResponse) resp;
                    List<XMLTriggerInfo> xmlTriggerInfoList = response.getTrigList();

                    HashMap<Integer, AlertsInfo> userTriggerInfoHashMap = new HashMap<Integer, AlertsInfo>();

                    for (XMLTriggerInfo element : xmlTriggerInfoList) {

                        // A null or empty message becomes a single space. Because getTriggers
                        // stores the message unchanged, the two syncs can store different msg
                        // values for the same trigger and rewrite each other's row.
                        String msg =  element.getMsg();
                        if( msg == null || msg.length() == 0) {
                            msg = " ";
                        }
                        String attrName = element.getAttrName();
                        Integer triggerId = element.getTriggerId();

                        // userId is the session value captured at call time, so rows cached here
                        // belong to the current user even when the device has triggers set up by
                        // others.
                        AlertsInfo userTriggerInfo = new AlertsInfo(
                                element.getTriggerId(),
                                element.getDeviceId(),
                                Integer.valueOf(userId),
                                element.getAction(),
                                attrName,
                                element.getOperation(),
                                element.getThreshold(),
                                element.getStringThreshold(),
                                element.getAddress(),
                                msg,
                                element.getAutoDisarm(),
                                element.getDisarmed(),
                                element.getAutoDelete(),
                                element.getAutoDisable(),
                                element.getEnable(),
                                element.getTargetAttributes() != null ? element.getTargetAttributes().getTargetAttrString() : null
                        );
                        userTriggerInfoHashMap.put(triggerId, userTriggerInfo);
                    }

                    // As in getTriggers, the returned list follows HashMap order, and duplicate
                    // ids have already been collapsed.
                    ArrayList<AlertsInfo> returnResponseList = new ArrayList<>();
                    returnResponseList.addAll(userTriggerInfoHashMap.values());

                    final GetTriggersListResponse getTriggersListResponse = new GetTriggersListResponse(returnResponseList);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(getTriggersListResponse);
                        }
                    });

                    // Local rows are loaded by device id, so only this device's cached triggers
                    // can be inserted, updated or deleted below.
                    List<AlertsInfo> storedAlertsInDB = AlertsDBUtils.getAlertsByDeviceId(deviceId);

                    HashMap<Integer, AlertsInfo> storedAlertsHashMap = new HashMap<Integer, AlertsInfo>();
                    for(AlertsInfo downloadPrefInfo : storedAlertsInDB) {
                        storedAlertsHashMap.put(downloadPrefInfo.getId(), downloadPrefInfo);
                    }

                    // Sync the local database with the server list: add new, update changed, delete missing
                    for (Map.Entry<Integer, AlertsInfo> entry : userTriggerInfoHashMap.entrySet()){
                        // The add, keep, update and delete logic is the same as in getTriggers,
                        // but applied to the device-scoped set.
                        AlertsInfo info = storedAlertsHashMap.get(entry.getKey());

                        if(info == null){
                            AlertsDBUtils.addAlert(entry.getValue());
                        } else if (entry.getValue().equals(info)){
                            storedAlertsHashMap.remove(entry.getKey());
                        } else {
                            storedAlertsHashMap.remove(entry.getKey());
                            AlertsDBUtils.updateAlertByAlertInfo(entry.getValue());
                        }
                    }
                    // Cached rows for this device that the server no longer reports are deleted
                    // here.
                    for (Map.Entry<Integer, AlertsInfo> entry : storedAlertsHashMap.entrySet()){
                        AlertsDBUtils.deleteAlertsById(entry.getKey());
                    }
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getTriggerDetailListByDevice", params), new HttpResponseHandler("getTriggerDetailListByDevice", responseCallback));
    }

    /**
     * Update the device trigger for trigger id
     *
     * @param successCallback : Success callback with ReturnCodeResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void updateTrigger(TriggerConfig triggerConfig, final UpdateTriggerSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // getOperation is called before any check, so a null triggerConfig throws
        // NullPointerException before errorCallback can report anything.
        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final WellevelResponseCallback responseCallback;
        final String actionOperation = triggerConfig.getOperation();

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        } else if(triggerConfig.getTriggerId() == null)  {
            errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.invalid_input)));
            return;
        }
            // From here the validation is the same as in addTrigger: mandatory fields, an address
            // rule depending on the action, the operation whitelist, and target attributes for
            // attribute actions.
            if(TextUtils.isEmpty(triggerConfig.getAction()) || TextUtils.isEmpty(triggerConfig.getAttrName())
                    || TextUtils.isEmpty(actionOperation)) {
                errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.invalid_input)));
                return;
            }

            final String action =  triggerConfig.getAction();
            if (action.equals("email") || action.equals("sms") || action.equals("htmlemail")) {
                if (TextUtils.isEmpty(triggerConfig.getAddress())) {
                    errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.invalid_input)));
                    return;
                }
            } else if(action.equals("mobile_notification")) {
                // For mobile_notification an empty address is changed to "" on the caller's
                // config, which also affects the cached row written later.
                if (TextUtils.isEmpty(triggerConfig.getAddress())) {
                    triggerConfig.setAddress("");
                }
            }

            String[] operationStringsArray = { "==", ">", "<", ">=",  "<=", "regex", "equals" };
            Set<String> operationStrings = new HashSet<>();
            Collections.addAll(operationStrings, operationStringsArray);

            if(!operationStrings.contains(actionOperation)) {
                errorCallback.onResponse(new WellevelError(2001,CommonUtils.getString(R.string.invalid_input)));
                return;
            }

            // The parameters match addTrigger's, plus triggerId, so the server updates the
            // existing trigger instead of creating one.
            final HashMap<String, String> params = new HashMap<>();
            if(triggerConfig.getAction().equalsIgnoreCase("attribute")) {
                if (triggerConfig.getTargetDeviceAttributes()==null) {
                    errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_target_device_attribute)));
                    return;
                }
                params.put("targetDeviceAttributes", triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString());
            }
            final String attributeName = triggerConfig.getAttrName();
            params.put("secToken", securityToken);
            params.put("triggerId", triggerConfig.getTriggerId().toString());
            params.put("devId", triggerConfig.getDeviceId().toString());
            params.put("action", triggerConfig.getAction());
            params.put("attrName", attributeName);
            params.put("operation", actionOperation);

            // Only one threshold key is sent. A null threshold with a numeric operation throws on
            // toString before the request goes out.
            if(actionOperation.equalsIgnoreCase("regex") || actionOperation.equalsIgnoreCase("equals")) {
                params.put("stringThreshold", triggerConfig.getStringThreshold());
            } else {
                params.put("threshold", triggerConfig.getThreshold().toString());
            }

            params.put("address", triggerConfig.getAddress());
            params.put("msg", triggerConfig.getMsg());
            params.put("autoDisarm", triggerConfig.getAutoDisarm().toString());
            params.put("autoDelete", triggerConfig.getAutoDelete().toString());
            params.put("autoDisable", triggerConfig.getAutoDisable().toString());
            params.put("enable", triggerConfig.getEnable().toString());

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "updTrigger " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    // Only the retMsg of the server response is replaced, with the local success
                    // text plus the id, for example "... triggerId = 12". retCode passes through
                    // untested.
                    final ReturnCodeResponse response = (ReturnCodeResponse) resp;
                    response.setRetMsg(CommonUtils.getString(R.string.update_success) + " triggerId = " + triggerConfig.getTriggerId());

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });

                    String attrName = triggerConfig.getAttrName();

                    // The cached row is rebuilt entirely from the config read at response time,
                    // with disarmed forced to false, and replaces the stored row for that trigger
                    // id.
                    final AlertsInfo alertsInfo = new AlertsInfo(
                            triggerConfig.getTriggerId(),
                            triggerConfig.getDeviceId(),
                            Integer.valueOf(SessionUtils.getInstance().getInt("user_id", -1)),
                            triggerConfig.getAction(),
                            attrName,
                            actionOperation,
                            triggerConfig.getThreshold(),
                            triggerConfig.getStringThreshold(),
                            triggerConfig.getAddress(),
                            triggerConfig.getMsg(),
                            triggerConfig.getAutoDisarm(),
                            Boolean.valueOf(false),
                            triggerConfig.getAutoDelete(),
                            triggerConfig.getAutoDisable(),
                            triggerConfig.getEnable(),
                            triggerConfig.getTargetDeviceAttributes() != null ? triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString() : null);
                    // This update runs after success is posted. On a server error the cached row
                    // keeps its old values.
                    AlertsDBUtils.updateAlertByAlertInfo(alertsInfo);
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("updTrigger", params), new HttpResponseHandler("updTrigger", responseCallback));
    }

    /**
     * Removes device trigger for the trigger id
     *
     * @param successCallback : Success callback with ReturnCodeResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void removeTrigger(final int triggerId, final RemoveTriggerSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // triggerId is a plain int and is not validated; any value, including 0, is sent to the
        // server.
        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

            final HashMap<String, String> params = new HashMap<>();
            params.put("triggerId", String.valueOf(triggerId));
            params.put("secToken", securityToken);

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "removeTrigger " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) resp;
                    // The message becomes the local remove-success text followed by the id, for
                    // example "... trigger = 12".
                    response.setRetMsg(CommonUtils.getString(R.string.remove_success) + " trigger = " + String.valueOf(triggerId));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });

                    // The local row is deleted only after a parsed response, so on error or
                    // cancellation the cache still holds it.
                    AlertsDBUtils.deleteAlertsById(triggerId);
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("removeTrigger", params), new HttpResponseHandler("removeTrigger", responseCallback));
    }

    /**
     * Removes Device triggers for the registered user
     *
     * @param successCallback : Success callback with ReturnCodeResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void removeTriggers(final RemoveTriggersSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // userId defaults to -1 if absent, and the same value is used both for the server request
        // and for the local delete below.
        final int userId= SessionUtils.getInstance().getInt("user_id", -1);

        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

            final HashMap<String, String> params = new HashMap<>();
            params.put("secToken", securityToken);
            params.put("userId", String.valueOf(userId));

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "removeTriggersByUser " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) resp;
                    response.setRetMsg(CommonUtils.getString(R.string.remove_success));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                    // Every cached row for this user is deleted after success is posted, whatever
                    // retCode the server returned.
                    AlertsDBUtils.deleteAlertsByUserId(userId);
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("removeTriggersByUser", params), new HttpResponseHandler("removeTriggersByUser", responseCallback));
    }

    /**
     * Removes all the device triggers based on the device id
     *
     * @param successCallback : Success callback with ReturnCodeResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void removeTriggersByDeviceId(final int deviceId, final RemoveTriggerByDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // Only the token is checked; deviceId is sent as given, and every cached row for that
        // device is later dropped.
        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

            final HashMap<String, String> params = new HashMap<>();
            params.put("secToken", securityToken);
            params.put("devId", String.valueOf(deviceId));

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "removeTriggersByDevice " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) resp;
                    // The device id is appended directly to the remove-success text to form the
                    // caller's message.
                    response.setRetMsg(CommonUtils.getString(R.string.remove_success) + "deviceId = " + String.valueOf(deviceId));
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });

                    // The device-wide local delete mirrors the server removal and runs only after
                    // a parsed response.
                    AlertsDBUtils.deleteAlertsByDeviceId(deviceId);
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("removeTriggersByDevice", params), new HttpResponseHandler("removeTriggersByDevice", responseCallback));
    }

    /**
     * Enable / Disable the device trigger for a trigger id
     *
     * @param successCallback : Success callback with ReturnCodeResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void enableTrigger(final int triggerId, final boolean enable, final EnableTriggerSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // The enable flag goes out as "true" or "false" through String.valueOf, and the same
        // boolean updates the cached row.
        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

            final HashMap<String, String> params = new HashMap<>();
            params.put("triggerId", String.valueOf(triggerId));
            params.put("secToken", securityToken);
            params.put("enable", String.valueOf(enable));

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "updateTriggerEnableState " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) resp;
                    // retMsg is replaced with the update-success text and the trigger id; the
                    // server's retCode is kept.
                    response.setRetMsg(CommonUtils.getString(R.string.update_success) + " trigger = " + String.valueOf(triggerId));

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                    // Only the enable state of this one cached trigger changes; its other fields
                    // stay as stored.
                    AlertsDBUtils.updateAlertByTriggerId(triggerId, enable);
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("updateTriggerEnableState", params), new HttpResponseHandler("updateTriggerEnableState", responseCallback));
    }

    /**
     * Enable / Disable all the device triggers based on a user
     *
     * @param successCallback : Success callback with ReturnCodeResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void enableTriggers(final boolean enable, final EnableTriggersSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // userId is captured here so that the server call and the local update target the same
        // user even if the session changes meanwhile.
        final int userId= SessionUtils.getInstance().getInt("user_id", -1);
        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

            final HashMap<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(userId));
            params.put("secToken", securityToken);
            params.put("enable", String.valueOf(enable));
            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "updateTriggersEnableStateByUser " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) resp;
                    // The message reports the user id, so a missing session user shows up as "user
                    // = -1".
                    response.setRetMsg(CommonUtils.getString(R.string.update_success) + " user = " + String.valueOf(userId));

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                    // updateAlertByUserId writes the flag for the whole user and runs once per
                    // stored row. With no cached rows no local write happens, and setEnable
                    // changes only the loaded copies.
                    List<AlertsInfo> userAlertsInfoList = AlertsDBUtils.getAlertsByUserId(userId);
                    for(AlertsInfo info : userAlertsInfoList) {
                        info.setEnable(enable);
                        AlertsDBUtils.updateAlertByUserId(userId, enable);
                    }
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("updateTriggersEnableStateByUser", params), new HttpResponseHandler("updateTriggersEnableStateByUser", responseCallback));
    }

    /**
     * Enable / Disable the device triggers based on the device id
     *
     * @param successCallback : Success callback with ReturnCodeResponse
     * @param errorCallback   : Error Response
     */
    @Override
    public void enableTriggersByDeviceId(final int deviceId, final boolean enable, final EnableTriggerByDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        final String securityToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final WellevelResponseCallback responseCallback;

        if (TextUtils.isEmpty(securityToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

            // This takes the same path as enableTriggers, but keyed by device id, with the flag
            // sent as "true" or "false".
            final HashMap<String, String> params = new HashMap<>();
            params.put("devId", String.valueOf(deviceId));
            params.put("secToken", securityToken);
            params.put("enable", String.valueOf(enable));

            responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError errorResponse) {
                    if(errorResponse.getErrorCode()==2008){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "updateTriggersEnableStateByDevice " + String.valueOf(params.keySet()));
                    }
                    errorCallback.onResponse(errorResponse);
                }

                @Override
                public void onData(WellevelResponse resp) {
                    final ReturnCodeResponse response = (ReturnCodeResponse) resp;
                    response.setRetMsg(CommonUtils.getString(R.string.update_success) + " device = " + String.valueOf(deviceId));

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                    // updateAlertByDeviceId applies to the whole device and runs once per cached
                    // row of that device. An empty result leaves the database unchanged.
                    List<AlertsInfo> deviceAlertsInfoList = AlertsDBUtils.getAlertsByDeviceId(deviceId);
                    for(AlertsInfo info : deviceAlertsInfoList) {
                        info.setEnable(enable);
                        AlertsDBUtils.updateAlertByDeviceId(deviceId, enable);
                    }
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("updateTriggersEnableStateByDevice", params), new HttpResponseHandler("updateTriggersEnableStateByDevice", responseCallback));

    }

    /**
     * Returns true only when deviceType equals the literal ignoring case. A null deviceType throws
     * NullPointerException because equalsIgnoreCase is called on it.
     */
    private boolean isDeviceTypeNest(String deviceType) {
        if(deviceType.equalsIgnoreCase("Nest")) {
            return true;
        }
        return false;
    }
}
