/*
 * Implements the V2 device interface from local storage: performOperation always reports error
 * 2301 with a demo-mode message. getDeviceTimeSeriesData checks the session token and its config,
 * finds the device type from the stored device row, and returns time-series rows for a set of
 * property names, limited by the requested point count.
 */
package com.wellevel.appengine.device.impl.demo;

import android.text.TextUtils;

import com.wellevel.appengine.R;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.utils.DeviceDataDBUtils;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.device.callback.GetDeviceTS2SuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.internal.DeviceTimeSeriesConfig;
import com.wellevel.appengine.device.internal.IDeviceMgmtV2;
import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class DeviceMgmtV2Demo implements IDeviceMgmtV2 {
    @Override
    public void performOperation(int deviceId, String operationName,
                                 HashMap<String, String> params,
                                 UpdateDeviceSuccessCallback updateDeviceSuccessCallback,
                                 WellevelErrorCallback errorCallback) {
        // No operation is performed and the success callback is never called.
        errorCallback.onResponse(new WellevelError(2301,
                CommonUtils.getString(R.string.demo_mode_feature_not_supported)));
    }

    @Override
    public void getDeviceTimeSeriesData(DeviceTimeSeriesConfig deviceTimeSeriesConfig,
                                        GetDeviceTS2SuccessCallback getDeviceTS2SuccessCallback,
                                        WellevelErrorCallback errorCallback) {
        // Without a session token the call ends with 2003 before the config is inspected.
        String customerSecurityToken =
                SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(customerSecurityToken)) {
            errorCallback.onResponse(
                    new WellevelError(2003,
                            CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // The same bounds as the single-property form apply, except that a non-empty set of
        // property names is required instead of one name; for example, an empty set gives 2001.
        if (deviceTimeSeriesConfig.getDeviceId() < 1
                || deviceTimeSeriesConfig.getStartTime() < 0
                || deviceTimeSeriesConfig.getEndTime() < deviceTimeSeriesConfig.getStartTime()
                || deviceTimeSeriesConfig.getPoints() < 0
                || deviceTimeSeriesConfig.getPropNameSet() == null
                || deviceTimeSeriesConfig.getPropNameSet().size() == 0) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_input)));
        } else {
            int deviceId = deviceTimeSeriesConfig.getDeviceId();
            // The device type comes from the stored row for the id and is passed to the query with
            // the whole property set.
            String deviceType =
                    DevicesDBUtils.getDeviceById(deviceTimeSeriesConfig.getDeviceId())
                            .getTypeName();
            HashSet<String> propNameSet = deviceTimeSeriesConfig.getPropNameSet();
            int noOfPoints = deviceTimeSeriesConfig.getPoints();
            // The plain limit query receives the point count; 0 points passes the checks above.
            ArrayList deviceDataInfoList =
                    DeviceDataDBUtils.getDeviceDataByDeviceIdAndTimeRangeWithLimit(deviceId,
                            deviceType, propNameSet, deviceTimeSeriesConfig.getStartTime(),
                            deviceTimeSeriesConfig.getEndTime(), noOfPoints);
            // The rows are copied into a LinkedList, and the response is tagged as cache data with
            // the id from the config.
            getDeviceTS2SuccessCallback.onResponse(
                    new GetDeviceDecimatedTS2Response(new LinkedList<>
                            (deviceDataInfoList), APIDataSource.SDK_CACHE, deviceTimeSeriesConfig.getDeviceId()));
        }
    }
}
