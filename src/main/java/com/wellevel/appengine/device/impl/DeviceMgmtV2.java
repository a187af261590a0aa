/*
 * Implements two cloud calls for a single device. performOperation posts the caller's parameters
 * as a JSON body to a dom path under that device and reports plain success or the forwarded error.
 * getDeviceTimeSeriesData checks the session and inputs, resolves the device from the local device
 * table, and queries the datamart device_events endpoint. It keeps only the requested properties
 * and passes them to the inherited sendResponseAndSyncDBForGetTimeSeriesData, which queues the
 * local database upsert and delivers the response on the main thread. Both calls read the token
 * from SessionUtils and the application name from ConfigurationUtils, and report an error code
 * before any network request when a check fails.
 */
package com.wellevel.appengine.device.impl;

import android.text.TextUtils;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceDataInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.device.callback.GetDeviceTS2SuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.internal.DeviceTimeSeriesConfig;
import com.wellevel.appengine.device.internal.IDeviceMgmtV2;
import com.wellevel.appengine.device.response.json.DeviceEvent;
import com.wellevel.appengine.device.response.json.DeviceEventsResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/*
 *  DeviceMgmtV2 is used to perform various v2 apis
 */
public class DeviceMgmtV2 extends AbstractDeviceMgmt implements IDeviceMgmtV2 {

    /*
     * This method will do a POST call to the dom url specified by the user with the parameter received
     * @param deviceId: this is used to create the device url
     * @param domURL: String representing the URL of the dom operation to invoke.
     * @param parameters: parameters and their values, sent as a JSON body
     * @param successCallback
     * @param errorCallback
     */
    @Override
    public void performOperation(final int deviceId, final String domURL,
                                 final HashMap<String, String> parameters,
                                 final UpdateDeviceSuccessCallback successCallback,
                                 final WellevelErrorCallback errorCallback) {
        // fetch token from shared preference
        String token = SessionUtils.getInstance().getString("customer_security_token",
                null);
        // A missing or empty token fails with 2003 before any other check, so an unauthenticated
        // caller never reaches the network.
        if (TextUtils.isEmpty(token)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        // The application name becomes the first path segment, so it must be present; otherwise
        // the call reports 2009.
        String appName = ConfigurationUtils.getInstance()
                .getString("application_name", null);
        if (TextUtils.isEmpty(appName)) {
            errorCallback.onResponse(new WellevelError(
                    2009, CommonUtils
                    .getString(R.string.invalid_application_name)));
            return;
        }

        // Both null and empty domURL are rejected with 2001, because domURL is handed to
        // HttpRequest with the path segments to address the operation.
        if (domURL == null || domURL.equals("")) {
            errorCallback.onResponse(new WellevelError(
                    2001, CommonUtils
                    .getString(R.string.invalid_input)));
            return;
        }

        // The content of a successful response is ignored: any data becomes a ReturnCodeResponse
        // with code 0 and the operation_success string, and errors are forwarded unchanged.
        WellevelResponseCallback responseCallback = new WellevelResponseCallback() {

            @Override
            public void onError(WellevelError error) {
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(WellevelResponse response) {
                final ReturnCodeResponse genericResponse = new ReturnCodeResponse(0, CommonUtils
                        .getString(R.string.operation_success));
                successCallback.onResponse(genericResponse);
            }
        };

        // The segment order forms appName/users/me/devices/{deviceId}/dom; for example, deviceId 7
        // gives .../devices/7/dom.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(appName);
        paths.add("users");
        paths.add("me");
        paths.add("devices");
        paths.add(String.valueOf(deviceId));
        paths.add("dom");

        HashMap<String, String> headers = new HashMap<>();
        // The stored token is sent as the Authorization value exactly as saved, with nothing added
        // in front.
        headers.put("Authorization", token);

        // parameters must not be null, because entrySet() on null throws a NullPointerException
        // here, after all the earlier checks have passed.
        Set<HashMap.Entry<String, String>> entries = parameters.entrySet();

        HashMap<String, String> params = new HashMap<>();
        for (HashMap.Entry<String, String> entry : entries) {
            params.put(entry.getKey(), entry.getValue());
        }
        // Each entry becomes a string property of the body, so {mode=eco} is sent as
        // {"mode":"eco"}; an empty map sends {}.
        JSONObject jsonobject = new JSONObject(params);

        // The JSON text is the request body with content type application/json, and no query
        // parameters are passed.
        HttpRequest httpRequest = new HttpRequest(
                1, paths, domURL, null, headers, jsonobject.toString(), "application/json");

        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(httpRequest, new HttpResponseHandler("nullResponse", responseCallback));
    }

    /**
     * This method is used to get the decimated timeseries data from datamart.
     *
     * @param deviceTimeSeriesV2Config contains start time, end time, number of points to get, deviceID and prop names.
     * @param successCallback This call back will return us the DeviceDataList.
     * @param errorCallback This call back will return us the error.
     */
    @Override
    public void getDeviceTimeSeriesData(final DeviceTimeSeriesConfig deviceTimeSeriesV2Config,
                                         final GetDeviceTS2SuccessCallback successCallback,
                                         final WellevelErrorCallback errorCallback) {
        // fetch token from shared preference
        String token = SessionUtils.getInstance().getString("customer_security_token",
                null);
        // The application name is read before the token check but is used only after both checks
        // pass.
        String appName = ConfigurationUtils.getInstance()
                .getString("application_name", null);
        if (TextUtils.isEmpty(token)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // fetch application_name from the shared preference
        else if (TextUtils.isEmpty(appName)) {
            errorCallback.onResponse(new WellevelError(
                    2009, CommonUtils
                    .getString(R.string.invalid_application_name)));
            return;
        } else if (deviceTimeSeriesV2Config.getDeviceId() < 1 ||
                deviceTimeSeriesV2Config.getStartTime() < 0 ||
                deviceTimeSeriesV2Config.getEndTime() < deviceTimeSeriesV2Config.getStartTime() ||
                deviceTimeSeriesV2Config.getPoints() < 0 ||
                deviceTimeSeriesV2Config.getPropNameSet() == null ||
                deviceTimeSeriesV2Config.getPropNameSet().size() == 0)
        {
            // Rejects a device id below 1, a negative start, an end before the start, negative
            // points, or a null or empty property set. For example, start 100 and end 50 fail with
            // 2001, while points 0 or start equal to end still pass.
            errorCallback.onResponse(new WellevelError(
                    2001, CommonUtils
                    .getString(R.string.invalid_input)));
            return;
        }

        // Creating complete url for datamart api callers.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(appName);
        paths.add("datamart");
        paths.add("dimensions");

        // Creating headers
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        // The device must already be in the local table. This lookup happens before any request,
        // and a miss reports 2201 so the caller refreshes the device list. The result is captured
        // by the callback for its type name and for the database sync.
        DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceTimeSeriesV2Config.getDeviceId());
        if(devicesInfo == null) {
            errorCallback.onResponse(new WellevelError(2201,
                    CommonUtils.getString(R.string.need_data_refresh_device_list)));
            return;
        }
        String deviceName = devicesInfo.getName();
        /*
        ===========>>> prepare query params
        ===========>>> q=device_name:*{deviceName}* AND event_ts:[{startTime} TO {endTime}]&page=0&rpp={points}
         */
        HashMap<String, String> queryParams = new HashMap<>();
        // For device name Hall, start 100, end 200 and points 50, this builds q=device_name:*Hall*
        // AND event_ts:[100 TO 200] with page=0 and rpp=50. Only page 0 is requested, so rpp caps
        // how many events return.
        queryParams.put("q", "device_name:*"
                + deviceName + "* AND event_ts:["
                + deviceTimeSeriesV2Config.getStartTime() + " TO "
                + deviceTimeSeriesV2Config.getEndTime() + "]");
        queryParams.put("page", "0");
        queryParams.put("rpp", String.valueOf(deviceTimeSeriesV2Config
                .getPoints()));

        WellevelResponseCallback responseCallback = new WellevelResponseCallback() {

            @Override
            public void onError(WellevelError error) {
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(WellevelResponse response) {
                // The cast relies on the device_events handler producing a DeviceEventsResponse;
                // any other type would throw a ClassCastException here.
                DeviceEventsResponse respObj = (DeviceEventsResponse) response;
                List<DeviceEvent> deviceEventList = respObj.getDeviceEventList();

                LinkedList<DeviceDataInfo> deviceDataInfoList = new LinkedList<>();
                HashMap<String, DeviceDataInfo> deviceDataInfoMap = new HashMap<>();
                DeviceDataInfo deviceDataInfo;
                // Every payload property of every event is visited, and only keys in the requested
                // property set survive, so events without matching keys add nothing.
                for(DeviceEvent deviceEvent : deviceEventList) {
                    for (Map.Entry<String, String> entry : deviceEvent.getPayload().getAdditionalProperties().entrySet()) {
                        if(!deviceTimeSeriesV2Config.getPropNameSet().contains(entry.getKey()))
                            continue;

                        String attrName;
                        // For Nest (matched case-insensitively) and all other types alike, the
                        // record uses the property key as the attribute name and the event
                        // timestamp as the time.
                        if(devicesInfo.getTypeName().equalsIgnoreCase("Nest")) {
                            attrName = entry.getKey();
                            deviceDataInfo =
                                    new DeviceDataInfo(deviceTimeSeriesV2Config.getDeviceId(),
                                            devicesInfo.getTypeName(), attrName,
                                            deviceEvent.getTimestamp(), entry.getValue());
                            deviceDataInfoList.add(deviceDataInfo);
                            // The key is time;attribute, for example time 1500 and attribute temp
                            // give "1500;temp". This matches the key the sync runnable builds from
                            // table rows, so an existing row is updated rather than inserted
                            // again. A repeated key overwrites the map entry, but the list keeps
                            // both records.
                            deviceDataInfoMap.put(deviceDataInfo.getTime() + ";" + entry.getKey(), deviceDataInfo);
                        } else {
                            deviceDataInfo =
                                    new DeviceDataInfo(deviceTimeSeriesV2Config.getDeviceId(),
                                            devicesInfo.getTypeName(), entry.getKey(),
                                            deviceEvent.getTimestamp(), entry.getValue());
                            deviceDataInfoList.add(deviceDataInfo);
                            deviceDataInfoMap.put(deviceDataInfo.getTime() + ";" + entry.getKey(), deviceDataInfo);
                        }
                    }
                }

                // Sync updated data to database
                sendResponseAndSyncDBForGetTimeSeriesData(
                        deviceTimeSeriesV2Config,
                        devicesInfo,
                        deviceDataInfoMap,
                        deviceDataInfoList,
                        APIDataSource.WELLEVEL_CLOUD,
                        successCallback,
                        errorCallback);
            }
        };

        // The request targets device_events with query parameters and sends no body and no content
        // type.
        HttpRequest request = new HttpRequest(
                0, paths, "device_events", queryParams, headers, (String) null, (String) null);

        // The request is dispatched here and the method returns at once; the outcome arrives later
        // through responseCallback.
        HttpRequestManagerFactory.getHttpRequestManager(null)
                .performRequest(request, new HttpResponseHandler("device_events", responseCallback));
    }
}
