/*
 * Static facade over the Wellevel SDK: each method fetches the matching service from the
 * ObjectFactory singleton and forwards its arguments and callbacks unchanged. Results come back
 * only through the success or error callback, and nothing is returned except the Timer for
 * periodic updates. Login goes through the V2 account interface, while the device methods act on
 * the logged-in user's account, so login is expected to have succeeded first. ArrReqResolver is
 * the main caller: it picks one of these methods per request type and passes in its own error
 * callback.
 */
package com.telletia.it500v2.framework;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class WellevelAPI {

    /**
     * Every getter asks ObjectFactory for the service on each call instead of keeping a reference,
     * so this class holds no state of its own.
     */
    private static IPeriodicUpdate getPeriodicUpdater(){
        return ObjectFactory.getInstance().getPeriodicUpdateInstance();
    }

    /**
     * Public, unlike the alert and device getters, because ArrReqResolver calls activateUser and
     * updateAccount on it directly.
     */
    public static IAccountMgmt getAccountMgmt(){
        return ObjectFactory.getInstance().getAccountMgmtInstance();
    }

    private static IAlertMgmt getAlertMgmt(){
        return ObjectFactory.getInstance().getAlertMgmtInstance();
    }

    private static IDeviceMgmt getDeviceMgmt(){
        return ObjectFactory.getInstance().getDeviceMgmtInstance();
    }

    /**
     * Only login uses this V2 interface, while account activation and account updates go through
     * getAccountMgmt.
     */
    public static IAccountMgmtV2 getAccountMgmtV2() {
        return ObjectFactory.getInstance().getAccountMgmtV2Instance();
    }

    /**
     * Logs the user in through the Wellevel account management.
     * @param userName
     *          User's email address.
     * @param password
     *          The user's password as passed to the Wellevel login.
     */
    public static void login(String userName, String password,
                             final UserLoginSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        getAccountMgmtV2().login(userName,password,successCallback,errorCallback);
    }

    /**
     * Gets the list of device types from the Wellevel cloud.
     */
    public static void fetchDeviceTypes(
            final GetDeviceTypesSuccessCallback successCallback,
            WellevelErrorCallback errorCallback) {
        getDeviceMgmt().getDeviceTypes(successCallback, errorCallback);
    }

    /**
     * Retrieves details of all the devices of the logged in user's account.
     */
    public static void fetchUserDeviceListDetails(final GetDevicesDetailSuccessCallback
                                                      successCallback,
                                        WellevelErrorCallback errorCallback) {
        getDeviceMgmt().getDevicesDetails(successCallback, errorCallback);
    }

    /**
     * Gets the details of a particular device.
     * @param deviceId
     *          ID of the device whose details are required.
     * @param deviceTypeName
     *          Device type name.
     */
    public static void fetchUserDeviceDetails(int deviceId, String deviceTypeName,
                                              final GetDeviceSuccessCallback successCallback,
                                              WellevelErrorCallback errorCallback) {
        getDeviceMgmt().getDevice(deviceId, deviceTypeName, successCallback, errorCallback);
    }

    /**
     * Update attribute values of a particular device
     * on the Wellevel Cloud.
     * @param deviceId
     *          ID of the device to update.
     * @param attributeMap
     *          The attributes to be changed, and their
     *          corresponding new values.
     */
    public static void updateDevice(int deviceId, HashMap<String, String> attributeMap,
                             final UpdateDeviceSuccessCallback successCallback,
                             WellevelErrorCallback errorCallback) {
        // ArrReqResolver's UPDATE_DEVICE path does not reach this method, because it sends the
        // attributes through Retrofit instead.
        getDeviceMgmt().updateDevice(deviceId, attributeMap, successCallback, errorCallback);
    }

    /**
     * Remove a single device from logged in user's account.
     */
    public static void removeDevice(Integer deviceId,
                             final RemoveDeviceSuccessCallback successCallback,
                             WellevelErrorCallback errorCallback
                             ) {
        getDeviceMgmt().removeDevice(deviceId, successCallback,
                errorCallback);
    }

    /**
     * Adds an existing device to the logged in user's account.
     *
     * @param deviceCode
     *          Device code of the device.
     * @param devicePin
     *          Pin code of the device.
     * @param deviceType
     *          Device type of the device to be added to the user's account.
     */
    public static void addDeviceToAccount(
            final String deviceCode,
            final String devicePin,
            final String deviceType,
            final AddDeviceSuccessCallback successCallback,
            WellevelErrorCallback errorCallback) {
        getDeviceMgmt().addDeviceToAccount(deviceCode, devicePin,
                deviceType, successCallback,
                errorCallback);
    }

    /**
     * Starts a timer that periodically retrieves updates of the given type.
     *
     * @param type
     * 		   APIType to be retrieved
     * @param lowerLimit
     * 		   Lower limit of the retrieved range
     * @param upperLimit
     * 		   Upper limit of the retrieved range
     * @param attributeList
     * 		   Device attributes to be retrieved
     * @return the started timer
     */
    public static Timer startTimerForDeviceUpdates(APIType type, Integer lowerLimit, Integer upperLimit, ArrayList<Object> attributeList, GetDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback){
        // Nothing here stops the timer, so the caller owns the returned Timer and has to cancel it
        // to end the periodic updates.
        return getPeriodicUpdater().startTimerForUpdates(type, lowerLimit, upperLimit, attributeList, successCallback, errorCallback);
    }

}
