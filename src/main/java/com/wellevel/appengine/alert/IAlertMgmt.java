/*
 * Declares the asynchronous alert and push registration calls. Nothing is returned directly: each
 * call takes a success callback typed to its result and a WellevelErrorCallback for failures. The
 * phone calls work on the current phone's push registration. The trigger calls take a
 * TriggerConfig or a trigger id. The ByDeviceId variants limit the same operation to the triggers
 * of one device. Most trigger changes report only a ReturnCodeResponse, so the caller must keep
 * its own TriggerConfig if it needs the new state.
 */
package com.wellevel.appengine.alert;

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
import com.wellevel.appengine.callback.WellevelErrorCallback;

/**
 * Alert (trigger) and push registration operations. Obtained from
 * {@link com.wellevel.appengine.factory.ObjectFactory#getAlertMgmtInstance()}.
 */
public interface IAlertMgmt {

    /**
     * @deprecated use {@link #registerDevice(RegisterDeviceSuccessCallback, WellevelErrorCallback, String)}
     */
    @Deprecated
    void registerDevice(RegisterDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Preferred overload: it passes mobileAppName with the registration, which the deprecated
     * two-argument form leaves out.
     */
    void registerDevice(RegisterDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback,
                        String mobileAppName);

    /**
     * Delivers the user's registered phones as a GetMobileDevicesByUserId.
     */
    void getMobilePhonesByUserId(GetMobilePhonesByUserIdSuccessCallback successCallback,
                                 WellevelErrorCallback errorCallback);

    /**
     * Removes this phone's push registration; success delivers an UnregisterDeviceResponse.
     */
    void unRegisterDevice(UnregisterDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Tells through IsMobilePhoneRegisteredResponse whether this phone is registered for push.
     */
    void isMobilePhoneRegistered(IsMobilePhoneRegisteredSuccessCallback successCallback,
                                 WellevelErrorCallback errorCallback);

    /**
     * Updates the phone's registration, not a home device; device attributes are changed through
     * IDeviceMgmt.updateDevice.
     */
    void updateDevice(UpdateDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * @deprecated use {@link #updateApplicationConfiguration(String, UpdateApplicationConfigurationSuccessCallback, WellevelErrorCallback, String)}
     */
    @Deprecated
    void updateApplicationConfiguration(String password,
                                        UpdateApplicationConfigurationSuccessCallback successCallback,
                                        WellevelErrorCallback errorCallback);

    /**
     * Preferred overload: it sends mobileAppName along with the password, which the deprecated
     * form leaves out.
     */
    void updateApplicationConfiguration(String password,
                                        UpdateApplicationConfigurationSuccessCallback successCallback,
                                        WellevelErrorCallback errorCallback, String mobileAppName);

    /**
     * Creates a trigger from triggerConfig; use updateTrigger to change a trigger that already
     * exists.
     */
    void addTrigger(TriggerConfig triggerConfig, AddTriggerSuccessCallback successCallback,
                    WellevelErrorCallback errorCallback);

    /**
     * Delivers every trigger of the user in one GetTriggersListResponse.
     */
    void getTriggers(GetTriggersSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Same result type as getTriggers, limited to deviceId; its callback interface extends
     * GetTriggersSuccessCallback.
     */
    void getTriggersByDeviceId(int deviceId, GetTriggersByDeviceSuccessCallback successCallback,
                               WellevelErrorCallback errorCallback);

    /**
     * Sends triggerConfig for a trigger that already exists; success carries only a return code.
     */
    void updateTrigger(TriggerConfig triggerConfig, UpdateTriggerSuccessCallback successCallback,
                       WellevelErrorCallback errorCallback);

    /**
     * Deletes one trigger by id; removeTriggers clears all of the user's triggers and
     * removeTriggersByDeviceId those of one device.
     */
    void removeTrigger(int triggerId, RemoveTriggerSuccessCallback successCallback,
                       WellevelErrorCallback errorCallback);

    void removeTriggers(RemoveTriggersSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    void removeTriggersByDeviceId(int deviceId, RemoveTriggerByDeviceSuccessCallback successCallback,
                                  WellevelErrorCallback errorCallback);

    /**
     * enable set to true switches the trigger on and false switches it off; the result is only a
     * return code.
     */
    void enableTrigger(int triggerId, boolean enable, EnableTriggerSuccessCallback successCallback,
                       WellevelErrorCallback errorCallback);

    /**
     * Applies the same on or off switch to every trigger of the user.
     */
    void enableTriggers(boolean enable, EnableTriggersSuccessCallback successCallback,
                        WellevelErrorCallback errorCallback);

    /**
     * Applies the on or off switch only to the triggers of deviceId.
     */
    void enableTriggersByDeviceId(int deviceId, boolean enable,
                                  EnableTriggerByDeviceSuccessCallback successCallback,
                                  WellevelErrorCallback errorCallback);
}
