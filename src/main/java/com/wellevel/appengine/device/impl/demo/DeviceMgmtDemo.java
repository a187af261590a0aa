/*
 * Serves the device-management interface from locally stored device, attribute, type and
 * time-series data, and reports every result through the success or error callback it is given.
 * Most reading methods first require a non-empty "customer_security_token" in the session and
 * report error 2003 without it; they then query the database helper classes and tag results with
 * APIDataSource.SDK_CACHE. Adding or removing devices, updateDevice2, refreshEcosystemNames and
 * getDeviceAttributesList answer at once with error 2301 and a demo-mode message. updateDevice
 * writes attribute values into local storage, and getAttributeOfDevice is the one method that
 * sends an HTTP request. The batch overloads of getDevice and getDevicePresenceInfo call their
 * single-device forms once per id.
 */
package com.wellevel.appengine.device.impl.demo;

import android.text.TextUtils;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceAttributesInfo;
import com.wellevel.appengine.database.DeviceTypesInfo;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.utils.DeviceAttributesDBUtils;
import com.wellevel.appengine.database.utils.DeviceDataDBUtils;
import com.wellevel.appengine.database.utils.DeviceTypesDBUtils;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.device.DeviceTS2Config;
import com.wellevel.appengine.device.IDeviceMgmt;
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
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceInfoResponse;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;
import com.wellevel.appengine.device.response.GetDevicePresenceResponse;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.MultiMap;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class DeviceMgmtDemo implements IDeviceMgmt {
    @Override
    public void addDeviceToAccount(String deviceName, String deviceTypeName,
                                   AddDeviceSuccessCallback addDeviceSuccessCallback,
                                   WellevelErrorCallback errorCallback) {
        // Reports error 2301 straight away and never calls the success callback, so callers must
        // handle this path as a normal error.
        errorCallback.onResponse(new WellevelError(2301,
                CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void addDeviceToAccount(String deviceName, String lastKnownIP, String deviceId,
                                   AddDeviceSuccessCallback addDeviceSuccessCallback,
                                   WellevelErrorCallback errorCallback) {
        // Same 2301 answer as the other overload, whatever name, IP or id is given.
        errorCallback.onResponse(new WellevelError(2301,
                CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void removeDevice(int deviceId,
                             RemoveDeviceSuccessCallback removeDeviceSuccessCallback,
                             WellevelErrorCallback errorCallback) {
        // Removal is refused with 2301, so stored device rows are never deleted here.
        errorCallback.onResponse(new WellevelError(2301,
                CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    /**
     * Checks the session, then the map, then each key against the device's stored attribute names,
     * writing each valid entry to local storage as it goes and reporting success once at the end.
     */
    @Override
    public void updateDevice(int deviceId, HashMap<String, String> attributes,
                             UpdateDeviceSuccessCallback updateDeviceSuccessCallback,
                             WellevelErrorCallback errorCallback) {

        // The default is null, and TextUtils.isEmpty treats null and "" alike, so a missing or
        // blank token both give error 2003.
        String customerSecurityToken =
                SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        // A null or empty map is rejected before any database access.
        if (attributes == null || attributes.isEmpty()) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_attributes_list)));
            return;
        }

        // Looked up once, outside the loop, only to supply the type name stored with each updated
        // attribute.
        DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);

        ArrayList<DeviceAttributesInfo> deviceAttributesList =
                DeviceAttributesDBUtils.getDeviceAttributesByDeviceId(deviceId);

        // Only names the device already has may be updated, so this method never creates a new
        // attribute.
        HashSet<String> attributeNameSet = new HashSet<String>();
        for (DeviceAttributesInfo deviceAttributesInfo : deviceAttributesList) {
            attributeNameSet.add(deviceAttributesInfo.getAttrName());
        }

        // Checking and writing are interleaved, so an invalid key stops the loop after earlier
        // entries are already saved; HashMap iteration order is unspecified, so which valid keys
        // were written before the failure cannot be predicted.
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Error 104 uses a fixed English message, unlike the localized messages elsewhere in
            // this class.
            if (!attributeNameSet.contains(key)) {
                errorCallback.onResponse(new WellevelError(104,
                        "Invalid Device Attribute name"));
                return;
            }

            // The update time is stored in whole seconds: 5,250 ms from currentTimeMillis becomes
            // 5.
            DeviceAttributesInfo deviceAttributesInfo =
                    new DeviceAttributesInfo(deviceId, devicesInfo.getTypeName(), key, value,
                            System.currentTimeMillis() / 1000);

            DeviceAttributesDBUtils.updateDeviceAttribute(deviceAttributesInfo);
        }

        // The message joins the localized success text, " attributes for device " and the id, for
        // example "... attributes for device 12", and is returned with code 0.
        String updateSuccessDemoMessage =
                CommonUtils.getString(R.string.update_success) + " attributes for device "
                        + deviceId;
        updateDeviceSuccessCallback
                .onResponse(new ReturnCodeResponse(0, updateSuccessDemoMessage));
    }

    @Override
    public void getDevices(GetDevicesSuccessCallback getDevicesSuccessCallback,
                           WellevelErrorCallback errorCallback) {
        // Uses "" as the default instead of null; isEmpty rejects both, so the behaviour matches
        // the other methods.
        String customerSecurityToken =
                SessionUtils.getInstance()
                        .getString("customer_security_token", "");
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        // When "user_id" is missing from the session, -1 is passed to the query instead of
        // stopping with an error.
        ArrayList<DevicesInfo> deviceList =
                DevicesDBUtils.getDevicesByUserId(SessionUtils
                        .getInstance().getInt(
                                "user_id", -1));
        getDevicesSuccessCallback.onResponse(new GetDevicesResponse(deviceList,
                APIDataSource.SDK_CACHE));
    }

    @Override
    public void getDeviceTypes(
            GetDeviceTypesSuccessCallback getDeviceTypesSuccessCallback,
            WellevelErrorCallback errorCallback) {
        String customerSecurityToken =
                SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        ArrayList<DeviceTypesInfo> deviceTypes = DeviceTypesDBUtils.getAllDeviceTypes();
        getDeviceTypesSuccessCallback.onResponse(new GetDeviceTypesResponse
                (deviceTypes, APIDataSource.SDK_CACHE));
    }

    /**
     * Builds one detail record per stored device of the session user, holding the device row and
     * its attribute list, and returns them together.
     */
    @Override
    public void getDevicesDetails(
            GetDevicesDetailSuccessCallback getDevicesDetailSuccessCallback,
            WellevelErrorCallback errorCallback) {
        String customerSecurityToken =
                SessionUtils.getInstance()
                        .getString("customer_security_token", "");
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        // Keying by device id means a duplicate id from the query keeps only the last record, and
        // the final list follows HashMap value order, not query order.
        Map<Integer, DevicesDetailInfo> mapIdToDeviceDetailInfo =
                new HashMap<Integer, DevicesDetailInfo>();
        // Boxed so it can be passed to both the query and each DevicesDetailInfo as the owning
        // user id.
        Integer userId =
                SessionUtils.getInstance().getInt("user_id", -1);

        ArrayList<DeviceDetailInfo> deviceDetailInfoList;

        DevicesDetailInfo devicesDetailInfo;

        ArrayList<DevicesInfo> devicesList = DevicesDBUtils.getDevicesByUserId(userId);

        for (DevicesInfo deviceInfo : devicesList) {
            ArrayList<DeviceAttributesInfo> deviceAttributesList =
                    DeviceAttributesDBUtils
                            .getDeviceAttributesByDeviceId(deviceInfo.getId());

            // A new list is made for each device so that records never share an attribute list.
            deviceDetailInfoList = new ArrayList<DeviceDetailInfo>();

            for (DeviceAttributesInfo attributesInfo : deviceAttributesList) {
                deviceDetailInfoList.add(new DeviceDetailInfo(attributesInfo));
            }

            devicesDetailInfo =
                    new DevicesDetailInfo(deviceInfo.getId(), userId, deviceInfo.getTypeName(),
                            deviceInfo.getName(),
                            deviceInfo.getState(), deviceDetailInfoList);
            mapIdToDeviceDetailInfo.put(devicesDetailInfo.getId(), devicesDetailInfo);
        }

        ArrayList<DevicesDetailInfo> detailInfo =
                new ArrayList<DevicesDetailInfo>(mapIdToDeviceDetailInfo.values());

        getDevicesDetailSuccessCallback.onResponse(new GetDevicesDetailResponse(detailInfo,
                APIDataSource.SDK_CACHE));
    }

    /**
     * Builds the response from the stored attributes and state of the id; an id with no stored
     * attributes gets an empty list.
     */
    @Override
    public void getDevice(int deviceId, String deviceType,
                          GetDeviceSuccessCallback getDeviceSuccessCallback,
                          WellevelErrorCallback errorCallback) {
        String customerSecurityToken =
                SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        ArrayList<DeviceAttributesInfo> deviceAttributesList =
                DeviceAttributesDBUtils.getDeviceAttributesByDeviceId(deviceId);
        ArrayList<DeviceDetailInfo> detailInfoList = new ArrayList<DeviceDetailInfo>();
        for (DeviceAttributesInfo attributesInfo : deviceAttributesList) {
            detailInfoList.add(new DeviceDetailInfo(attributesInfo));
        }
        // The state is passed on boxed, exactly as the lookup returns it.
        Integer deviceState = DevicesDBUtils.getDeviceStateById(deviceId);
        getDeviceSuccessCallback
                .onResponse(new GetDeviceResponse(deviceId, deviceState, detailInfoList,
                        APIDataSource.SDK_CACHE));
    }

    /**
     * Rejects a null key before doing any lookup, then runs the single-device form for each entry,
     * so the callbacks fire once per id. An empty map calls neither callback, and with no session
     * token error 2003 is reported once for every entry.
     */
    @Override
    public void getDevice(HashMap<Integer, String> mapIdToDeviceType,
                          GetDeviceSuccessCallback getDeviceSuccessCallback,
                          WellevelErrorCallback errorCallback) {

        if (mapIdToDeviceType.keySet().contains(null)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_device_id)));
            return;
        }

        Iterator<Integer> deviceIdsIterator = mapIdToDeviceType.keySet().iterator();
        Integer deviceId;
        String deviceType;

        while (deviceIdsIterator.hasNext()) {
            deviceId = deviceIdsIterator.next();
            deviceType = mapIdToDeviceType.get(deviceId);
            getDevice(deviceId, deviceType, getDeviceSuccessCallback, errorCallback);
        }
    }

    @Override
    public void getDevicePresenceInfo(int deviceId,
                                      GetDevicePresenceInfoSuccessCallback
                                              getDevicePresenceInfoSuccessCallback,
                                      WellevelErrorCallback errorCallback) {
        String customerSecurityToken =
                SessionUtils.getInstance()
                        .getString("customer_security_token", "");
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // Presence here is the stored state of the device row.
        DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
        // A missing row gives error 2201, which asks the caller to refresh the device list.
        if (devicesInfo == null) {
            errorCallback.onResponse(new WellevelError(
                    2201,
                    CommonUtils.getString(R.string.need_data_refresh_device_list)));
            return;
        }
        getDevicePresenceInfoSuccessCallback
                .onResponse(new GetDevicePresenceResponse(devicesInfo.getState(),
                        APIDataSource.SDK_CACHE));
    }

    @Override
    public void getDevicePresenceInfo(
            LinkedList<Integer> deviceIdList,
            GetDevicePresenceInfoSuccessCallback getDevicePresenceInfoSuccessCallback,
            WellevelErrorCallback errorCallback) {
        // Every id is checked before any lookup starts, so a list containing a null fails as a
        // whole and produces no partial results.
        if (deviceIdList == null || deviceIdList.size() == 0 || deviceIdList.contains(null)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_device_id)));
            return;
        }

        Iterator<Integer> deviceIdsIterator = deviceIdList.iterator();
        while (deviceIdsIterator.hasNext()) {
            // The contains(null) check above means unboxing to int here never meets a null; each
            // id then yields exactly one success or error callback.
            int deviceId = deviceIdsIterator.next();
            getDevicePresenceInfo(deviceId, getDevicePresenceInfoSuccessCallback, errorCallback);
        }
    }

    @Override
    public void getDeviceTS2(DeviceTS2Config deviceTS2Config,
                             GetDeviceTS2SuccessCallback getDeviceTS2SuccessCallback,
                             WellevelErrorCallback errorCallback) {
        String customerSecurityToken =
                SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(
                    new WellevelError(2003,
                            CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // Accepts only ids of 1 or more, a non-negative start, an end not before the start, a
        // non-negative point count and a non-empty property name. For example, start 100 with end
        // 50 gives 2001, but start equal to end and 0 points both pass.
        if (deviceTS2Config.getDeviceId() < 1
                || deviceTS2Config.getStartTime() < 0
                || deviceTS2Config.getEndTime() < deviceTS2Config.getStartTime()
                || deviceTS2Config.getPoints() < 0
                || deviceTS2Config.getPropName() == null
                || deviceTS2Config.getPropName().length() == 0) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_input)));
        } else {
            int deviceId = deviceTS2Config.getDeviceId();
            // A device missing from local storage gives 2201, as in getDevicePresenceInfo.
            DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
            if (devicesInfo == null) {
                errorCallback.onResponse(new WellevelError(2201,
                        CommonUtils.getString(R.string.need_data_refresh_device_list)));
                return;
            }
            String deviceType = devicesInfo.getTypeName();
            String propertyName = deviceTS2Config.getPropName();
            int noOfPoints = deviceTS2Config.getPoints();
            // The point count is passed as the limit to the distributed-limit query, and how
            // points are chosen within the range is left to DeviceDataDBUtils.
            ArrayList deviceDataInfoList =
                    DeviceDataDBUtils.getDeviceDataByDeviceIdAndTimeRangeWithDistributedLimit(
                            deviceId, deviceType, propertyName, deviceTS2Config.getStartTime(),
                            deviceTS2Config.getEndTime(), noOfPoints);
            // The raw list is copied into a LinkedList for the response, which also carries the id
            // from the config.
            getDeviceTS2SuccessCallback.onResponse(
                    new GetDeviceDecimatedTS2Response(new LinkedList<>
                            (deviceDataInfoList), APIDataSource.SDK_CACHE, deviceTS2Config.getDeviceId()));
        }
    }

    @Override
    public void getDeviceAttributesList(String deviceType,
                                        GetDeviceAttributesListSuccessCallback
                                                getDeviceAttributesListSuccessCallback,
                                        WellevelErrorCallback errorCallback) {
        // Always answers with 2301, so no attribute catalogue is available in this mode.
        errorCallback.onResponse(
                new WellevelError(2301,
                        CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    /**
     * Unlike the other reads, this sends a "getDeviceAttribute" HTTP request with the token,
     * device id and attribute name. Checks run in this order: name, then id, then token, so an
     * empty name is reported even when the user is logged out, and only an id of exactly 0 is
     * rejected.
     */
    @Override
    public void getAttributeOfDevice(int deviceId, String attributeName,
                                     GetAttributeOfDeviceSuccessCallback
                                             getAttributeOfDeviceCallback,
                                     final WellevelErrorCallback errorCallback) {
        if (TextUtils.isEmpty(attributeName)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_attribute_name)));
            return;
        }
        if (deviceId == 0) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_device_id)));
            return;
        }
        String customerSecurityToken =
                SessionUtils.getInstance()
                        .getString("customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secToken", customerSecurityToken);
        params.put("devId", String.valueOf(deviceId));
        params.put("name", attributeName);
        // Copied into a final local so the anonymous callback below can capture it; errorCallback
        // is declared final for the same reason.
        final GetAttributeOfDeviceSuccessCallback getAttributeOfDeviceSuccessCallback =
                getAttributeOfDeviceCallback;
        WellevelResponseCallback callback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError error) {
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(WellevelResponse response) {
                // The cast assumes the "getDeviceAttribute" handler supplies a
                // GetAttributeOfDeviceInfoResponse; any other type throws ClassCastException here.
                GetAttributeOfDeviceInfoResponse attributeOfDeviceInfoResponse =
                        (GetAttributeOfDeviceInfoResponse) response;
                final GetAttributeOfDeviceResponse getAttributeOfDeviceResponse =
                        new GetAttributeOfDeviceResponse(
                                attributeOfDeviceInfoResponse.getValue(),
                                attributeOfDeviceInfoResponse.getUpdTime());
                // Success is delivered on the main thread, while onError above forwards errors
                // directly without that hop.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getAttributeOfDeviceSuccessCallback.onResponse(
                                getAttributeOfDeviceResponse);
                    }
                });
            }
        };
        // The request and its response handler share the "getDeviceAttribute" name, and the
        // handler passes the result to the callback built above.
        HttpRequest request =
                new HttpRequest("getDeviceAttribute", params);
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(request,
                new HttpResponseHandler("getDeviceAttribute", callback));
    }

    /**
     * Returns only the attributes stored since lastTimeStamp, after making sure the device type
     * name is known locally.
     */
    @Override
    public void getDeviceUpdatesSince(int deviceId, String deviceType, long lastTimeStamp,
                                      GetDeviceSuccessCallback getDeviceSuccessCallback,
                                      WellevelErrorCallback errorCallback) {
        String customerSecurityToken =
                SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // When no type is given, it is taken from the stored device row; an unknown device then
        // reports the invalid type-name error, not 2201.
        if (TextUtils.isEmpty(deviceType)) {
            DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
            if (devicesInfo == null) {
                errorCallback.onResponse(
                        new WellevelError(2001,
                                CommonUtils.getString(R.string.invalid_device_type_name)));
                return;
            } else {
                deviceType = devicesInfo.getTypeName();
            }
        }
        // The type must exist in the local types table; after this check it plays no further part,
        // because the attribute query uses only the id and timestamp.
        DeviceTypesInfo devicesTypesInfo = DeviceTypesDBUtils.getDeviceTypeByName(deviceType);
        if (devicesTypesInfo == null) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_device_type_name)));
            return;
        }

        ArrayList<DeviceAttributesInfo> deviceAttributesList =
                DeviceAttributesDBUtils
                        .getDeviceAttributesSinceTimestampByDeviceIdAnd(deviceId, lastTimeStamp);
        ArrayList<DeviceDetailInfo> detailInfoList = new ArrayList<DeviceDetailInfo>();
        for (DeviceAttributesInfo attributesInfo : deviceAttributesList) {
            detailInfoList.add(new DeviceDetailInfo(attributesInfo));
        }
        // The state is read separately and included even when no attribute changed since the
        // timestamp.
        Integer deviceState = DevicesDBUtils.getDeviceStateById(deviceId);
        getDeviceSuccessCallback.onResponse(new GetDeviceResponse(deviceId, deviceState,
                detailInfoList, APIDataSource.SDK_CACHE));

    }

    @Override
    public void updateDevice2(int deviceId, MultiMap<String, String> attributes,
                              UpdateDeviceSuccessCallback updateDeviceSuccessCallback,
                              WellevelErrorCallback errorCallback) {
        // The multi-valued update is refused with 2301; only updateDevice writes attributes in
        // this mode.
        errorCallback.onResponse(
                new WellevelError(2301,
                        CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public ArrayList<String> getStructuresNameByDeviceId(int deviceId) {
        // Returns a new empty list on every call without any lookup, so callers never see
        // structure names here.
        return new ArrayList<String>();
    }

    @Override
    public void refreshEcosystemNames(String typeName, int ecosystemId,
                                      RefreshEcoSystemNamesSuccessCallback refreshEcoSystemNamesSuccessCallback,
                                      WellevelErrorCallback errorCallback) {
        // Refreshing ecosystem names is refused with 2301, whatever type or ecosystem id is given.
        errorCallback.onResponse(new WellevelError(2301,
                CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

}
