/*
 * Implements the alert-management interface with no server: device registration always reports
 * success, listing triggers and switching them on or off work against the local alerts database
 * through AlertsDBUtils, and every other operation reports error 2301 with the
 * demo_mode_feature_not_supported text. Each method calls its callback directly, before returning,
 * and delivers exactly one result, through onResponse or through onError. The database methods
 * first require a non-empty "customer_security_token" in SessionUtils; without it they report
 * error 2003 with the invalid_login_error text and stop before reading or writing anything.
 */
package com.wellevel.appengine.alert.impl.demo;

import android.text.TextUtils;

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
import com.wellevel.appengine.alert.response.GetTriggersListResponse;
import com.wellevel.appengine.alert.response.RegisterDeviceResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.database.AlertsInfo;
import com.wellevel.appengine.database.utils.AlertsDBUtils;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;

public class AlertMgmtDemo implements IAlertMgmt {

    /**
     * Reports success without contacting anything: a response with return code 0 and the
     * device_register_success text goes to onResponse.
     */
    @Override
    public void registerDevice(RegisterDeviceSuccessCallback onResponse, WellevelErrorCallback onError) {
        RegisterDeviceResponse registerDeviceResponse = new RegisterDeviceResponse(0);
        registerDeviceResponse.setRetMsg(CommonUtils.getString(R.string.device_register_success));
        onResponse.onResponse(registerDeviceResponse);
    }

    /**
     * Gives the same result as the two-argument overload whatever token is passed.
     */
    @Override
    public void registerDevice(RegisterDeviceSuccessCallback onResponse, WellevelErrorCallback onError, String registrationToken) {
        RegisterDeviceResponse registerDeviceResponse = new RegisterDeviceResponse(0);
        registerDeviceResponse.setRetMsg(CommonUtils.getString(R.string.device_register_success));
        onResponse.onResponse(registerDeviceResponse);
    }

    /**
     * Fails at once with code 2301 and the not-supported text; each operation below that does not
     * touch the database follows this same pattern.
     */
    @Override
    public void unRegisterDevice(UnregisterDeviceSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void getMobilePhonesByUserId(GetMobilePhonesByUserIdSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void isMobilePhoneRegistered(IsMobilePhoneRegisteredSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void updateDevice(UpdateDeviceSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void updateApplicationConfiguration(String registrationToken, UpdateApplicationConfigurationSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void updateApplicationConfiguration(String registrationToken, UpdateApplicationConfigurationSuccessCallback onResponse, WellevelErrorCallback onError,
                                               String oldRegistrationToken) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void addTrigger(TriggerConfig trigger, AddTriggerSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void getTriggers(GetTriggersSuccessCallback onResponse, WellevelErrorCallback onError) {

        // The user id is read before the token check and falls back to -1 when none is stored, so
        // the query below then runs with -1.
        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        int userId = SessionUtils.getInstance().getInt("user_id", -1);
        // TextUtils.isEmpty treats both a missing token (null) and an empty string as not logged
        // in.
        if (TextUtils.isEmpty(token)) {
            WellevelError err = new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error));
            onError.onResponse(err);
            return;
        }

        // Whatever list the database helper returns is wrapped unchanged into the response.
        ArrayList<AlertsInfo> arrayList = AlertsDBUtils.getAlertsByUserId(userId);
        GetTriggersListResponse response = new GetTriggersListResponse(arrayList);
        onResponse.onResponse(response);
    }

    @Override
    public void getTriggersByDeviceId(int deviceId, GetTriggersByDeviceSuccessCallback onResponse, WellevelErrorCallback onError) {

        // Only the token is checked here; the deviceId is passed to the database as given, without
        // checking that it belongs to the current user.
        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(token)) {
            WellevelError err = new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error));
            onError.onResponse(err);
            return;
        }

        ArrayList<AlertsInfo> arrayList = AlertsDBUtils.getAlertsByDeviceId(deviceId);
        GetTriggersListResponse response = new GetTriggersListResponse(arrayList);
        onResponse.onResponse(response);
    }

    @Override
    public void updateTrigger(TriggerConfig trigger, UpdateTriggerSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void removeTrigger(int triggerId, RemoveTriggerSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void removeTriggers(RemoveTriggersSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void removeTriggersByDeviceId(int deviceId, RemoveTriggerByDeviceSuccessCallback onResponse, WellevelErrorCallback onError) {
        onError.onResponse(new WellevelError(2301, CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void enableTrigger(int triggerId, boolean enable, EnableTriggerSuccessCallback onResponse, WellevelErrorCallback onError) {

        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(token)) {
            WellevelError err = new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error));
            onError.onResponse(err);
            return;
        }

        // Looks the trigger up first, so an unknown id is reported through onError with code 113
        // instead of being counted as a successful update.
        AlertsInfo alertsInfo = AlertsDBUtils.getAlertsById(triggerId);
        if (alertsInfo != null) {
            AlertsDBUtils.updateAlertByTriggerId(triggerId, enable);

            ReturnCodeResponse rc = new ReturnCodeResponse(0);
            // For triggerId 7 the message is the update_success text followed by " trigger = 7".
            rc.setRetMsg(CommonUtils.getString(R.string.update_success) + " trigger = " + String.valueOf(triggerId));
            onResponse.onResponse(rc);
        } else {
            WellevelError err = new WellevelError(113, "Trigger does not exist.");
            onError.onResponse(err);
        }
    }

    @Override
    public void enableTriggers(boolean enable, EnableTriggersSuccessCallback onResponse, WellevelErrorCallback onError) {

        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        // As in getTriggers, a missing user id becomes -1 and that value is passed to the update.
        int userId = SessionUtils.getInstance().getInt("user_id", -1);
        if (TextUtils.isEmpty(token)) {
            WellevelError err = new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error));
            onError.onResponse(err);
            return;
        }

        // Applies the flag to every alert stored for the user in one call; there is no existence
        // check, so success is reported even when the user has no alerts.
        AlertsDBUtils.updateAlertByUserId(userId, enable);
        ReturnCodeResponse rc = new ReturnCodeResponse(0);
        rc.setRetMsg(CommonUtils.getString(R.string.update_success) + " user = " + String.valueOf(userId));
        onResponse.onResponse(rc);
    }

    @Override
    public void enableTriggersByDeviceId(int deviceId, boolean enable, EnableTriggerByDeviceSuccessCallback onResponse, WellevelErrorCallback onError) {

        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(token)) {
            WellevelError err = new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error));
            onError.onResponse(err);
            return;
        }

        // No existence check here either: a device with no stored alerts still gets a success
        // response.
        AlertsDBUtils.updateAlertByDeviceId(deviceId, enable);
        ReturnCodeResponse rc = new ReturnCodeResponse(0);
        // For deviceId 5 the message ends with " device = 5", so the response names the device
        // that was updated.
        rc.setRetMsg(CommonUtils.getString(R.string.update_success) + " device = " + String.valueOf(deviceId));
        onResponse.onResponse(rc);
    }
}
