package com.wellevel.appengine.device;

import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetAttributeOfDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceAttributesListSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicePresenceInfoSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTS2SuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.device.callback.RefreshEcoSystemNamesSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.utils.MultiMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Device management API: device types, the user's devices and their attributes, presence, time
 * series, adding and removing devices. Implemented by DeviceMgmt (cloud) and DeviceMgmtDemo
 * (local cache); obtained through ObjectFactory.getDeviceMgmtInstance().
 */
public interface IDeviceMgmt {

    /**
     * Get the list of devices for the logged in user
     * @param successCallback Get Devices Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDevices(GetDevicesSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the device types known to the cloud
     * @param successCallback Get Device Type Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDeviceTypes(GetDeviceTypesSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the presence info of a device
     * @param deviceId device identifier
     * @param successCallback Get Device Presence Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDevicePresenceInfo(int deviceId, GetDevicePresenceInfoSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the presence info of several devices; the success callback is called once per device
     * @param deviceIdList list of device identifiers
     * @param successCallback Get Device Presence Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDevicePresenceInfo(LinkedList<Integer> deviceIdList, GetDevicePresenceInfoSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the time series (TS2) data of one attribute of a device
     * @param deviceTS2Config TS2 query configuration
     * @param successCallback Get Device TS2 Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDeviceTS2(DeviceTS2Config deviceTS2Config, GetDeviceTS2SuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the attributes of a device with their values
     * @param deviceId device identifier
     * @param deviceTypeName device type name; when empty it is taken from the cached device
     * @param successCallback Get Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDevice(int deviceId, String deviceTypeName, GetDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the attributes with values of several devices; the success callback is called once per device
     * @param deviceIdTypeList HashMap of deviceId as Key and deviceType as Value
     * @param successCallback Get Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDevice(HashMap<Integer, String> deviceIdTypeList, GetDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Remove a device from the user account
     * @param deviceId device identifier
     * @param successCallback Remove Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void removeDevice(int deviceId, RemoveDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Update attributes of a device
     * @param deviceId device identifier
     * @param attributeValueMap Map of attributes name & their corresponding value
     * @param successCallback Update Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void updateDevice(int deviceId, HashMap<String, String> attributeValueMap, UpdateDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Update attributes of a device by name, persisting them
     * @param deviceId device identifier
     * @param attributeValueMap Map of attributes name & their corresponding value
     * @param successCallback Update Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void updateDevice2(int deviceId, MultiMap<String, String> attributeValueMap, UpdateDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Add a device to the user account using its name and password
     * @param deviceName name of the device
     * @param devicePassword password of the device
     * @param typeName device type name
     * @param successCallback Add Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void addDeviceToAccount(String deviceName, String devicePassword, String typeName, AddDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Add a device to the user account using its code
     * @param deviceCode code of the device in the form name-password
     * @param typeName device type name
     * @param successCallback Add Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void addDeviceToAccount(String deviceCode, String typeName, AddDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get all devices of the user, each with its attributes
     * @param successCallback Get Device Detail Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDevicesDetails(GetDevicesDetailSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the attributes supported by a device type
     * @param deviceTypeName name of the device type
     * @param successCallback Get Device Attribute List Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDeviceAttributesList(String deviceTypeName, GetDeviceAttributesListSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the value of one attribute of a device
     * @param devId device identifier
     * @param attributeName name of the attribute
     * @param successCallback Get Attribute Of Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getAttributeOfDevice(int devId, String attributeName, GetAttributeOfDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the attributes of a device updated after a timestamp
     * @param devId device identifier
     * @param deviceTypeName device type name; when empty it is taken from the cached device
     * @param timestamp last updated timestamp
     * @param successCallback Get Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    void getDeviceUpdatesSince(int devId, String deviceTypeName, long timestamp, GetDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Get the structure (label) names of the eco system map stored for a device
     * @param devId device identifier
     * @return the label names, or null when no map is stored
     */
    ArrayList<String> getStructuresNameByDeviceId(int devId);

    /**
     * Fetch and store the eco system names of a device
     * @param deviceTypeName device type name
     * @param devId device identifier
     * @param refreshEcoSystemNamesSuccessCallback Refresh Eco System Name Success Callback interface
     * @param refreshEcoSystemNamesErrorCallback Error callback interface
     */
    void refreshEcosystemNames(String deviceTypeName, int devId, RefreshEcoSystemNamesSuccessCallback refreshEcoSystemNamesSuccessCallback, WellevelErrorCallback refreshEcoSystemNamesErrorCallback);
}
