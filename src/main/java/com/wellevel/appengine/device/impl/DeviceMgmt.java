/*
 * Implements the device calls of the SDK. Each public method checks for a stored session token,
 * fills a parameter map and sends a named request through the shared HTTP request manager, then
 * handles the reply in a WellevelResponseCallback. On success, the reply becomes database row
 * objects. A Runnable that reconciles those rows with the local cache is queued on
 * DatabaseProcessingQueue, and the response is posted to the caller. On error code 2000, the
 * timeout case, most reads answer from the cached rows instead and fall back to the error when the
 * cache is empty. getDevices and getDevicesDetails send one request per device and join the
 * replies with a counter, a one-permit semaphore and an error flag, so the caller gets one
 * combined response or one error.
 */
package com.wellevel.appengine.device.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.cloud.CloudMgmt;
import com.wellevel.appengine.cloud.callback.IsCloudOlderThanVersionCallback;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceAttributesInfo;
import com.wellevel.appengine.database.DeviceDataInfo;
import com.wellevel.appengine.database.DeviceTypeAttributesInfo;
import com.wellevel.appengine.database.DeviceTypesInfo;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueue;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueueRunnable;
import com.wellevel.appengine.database.utils.DeviceAttributesDBUtils;
import com.wellevel.appengine.database.utils.DeviceDataDBUtils;
import com.wellevel.appengine.database.utils.DeviceTypeAttributesDBUtils;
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
import com.wellevel.appengine.device.callback.GetEcoDeviceMapsSuccessCallback;
import com.wellevel.appengine.device.callback.RefreshEcoSystemNamesSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.device.response.DeviceAttr;
import com.wellevel.appengine.device.response.DeviceAuthResponse;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.DeviceInfo;
import com.wellevel.appengine.device.response.DeviceType;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceInfoResponse;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceAttrListInfoResponse;
import com.wellevel.appengine.device.response.GetDeviceAttrListResponse;
import com.wellevel.appengine.device.response.GetDeviceAttributesWithValuesResponse;
import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;
import com.wellevel.appengine.device.response.GetDeviceListResponse;
import com.wellevel.appengine.device.response.GetDevicePresenceInfoResponse;
import com.wellevel.appengine.device.response.GetDevicePresenceResponse;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTS2Response;
import com.wellevel.appengine.device.response.GetDeviceTypeListResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;
import com.wellevel.appengine.device.response.TimeSeries2;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.MultiHttp;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.MultiMap;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is the implementation of IDeviceMgmt Interface defined for the
 * API Class DeviceMgmt that supports Actions to be performed Addition of
 * device to the account, Updating device attributes, Getting the device
 * attributes, Getting device attribute list & value, Getting device
 * presence info. Getting Devices List & Device Types List associated with the
 * user and Removing devices from the account.
 * <br/>
 *
 */

public class DeviceMgmt extends AbstractDeviceMgmt implements IDeviceMgmt {
    private String TAG = "DeviceMgmt";
    /**
     * Get the list of devices for a user
     * @param successCallback Get Devices Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDevices(final GetDevicesSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // The public entry marks the call as coming from the app. Further down, the origin decides
        // whether the cloud version check runs, and it is handed on to
        // sendResponseAndSyncDBForGetDevices.
        getDevices(successCallback,errorCallback,APICallerOrigin.ACO_APP);
    }

    /**
     * Protected Method called from getDevices functions with additional APICallerOrigin parameter.
     * @param successCallback Get Devices Success Callback interface
     * @param errorCallback Error callback interface
     * @param origin : Origin of Caller,used by SDK or by App
     */
    protected void getDevices(final GetDevicesSuccessCallback successCallback, final WellevelErrorCallback errorCallback, final APICallerOrigin origin) {
           // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", "");
        // The token default here is the empty string, so a missing or empty customer token ends
        // the call at once with error 2003. No request is sent, and every later step can assume a
        // logged-in session.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            // This map is both the request parameters and, through its key set, the text logged
            // when a request is cancelled as a duplicate. It is final so the anonymous callback
            // can read it.
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            printableParams.put("secToken", secToken);
            // The user id is stored in the session as an int and sent as text. When no id is
            // stored, the request carries "-1".
            printableParams.put("userId", String.valueOf(SessionUtils.getInstance().getInt("user_id", -1)));
            // This map is shared by the presence callbacks, which may run on other threads, so a
            // concurrent map is used. It is filled once below with the listed devices whose type
            // is known; after that, only the state inside each entry changes, and its size is the
            // number of presence replies to wait for.
            final ConcurrentHashMap<Integer,DevicesInfo> devicesInfoMap = new ConcurrentHashMap<Integer, DevicesInfo>();


            // Define the callback for the http request
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the getDeviceList response handler producing a
                    // GetDeviceListResponse; any other type would fail here with a
                    // ClassCastException.
                    GetDeviceListResponse getDeviceListResponse =(GetDeviceListResponse)response;
                    // The device types already cached are indexed by numeric id in a SparseArray,
                    // because the device list names only a type id and each device must be matched
                    // to its type name.
                    ArrayList<DeviceTypesInfo> allDevicesTypes = DeviceTypesDBUtils.getAllDeviceTypes();
                    SparseArray<DeviceTypesInfo> deviceTypesInfoSparseArray = new SparseArray<DeviceTypesInfo>();
                    for (DeviceTypesInfo deviceTypesInfo : allDevicesTypes) {
                        deviceTypesInfoSparseArray.put(deviceTypesInfo.getId(), deviceTypesInfo);
                    }
                    // A device whose type id is not in the cached types is dropped, so the device
                    // type cache must be filled first. For example, a list with type ids 3 and 7
                    // and a cache holding only type 3 yields one DevicesInfo. With an empty type
                    // cache, every device is skipped and the caller receives an empty list.
                    for (DeviceInfo deviceInfo : getDeviceListResponse.getDevList()) {
                        DeviceTypesInfo deviceTypesInfo = deviceTypesInfoSparseArray.get(deviceInfo.getTypeId());
                        if (deviceTypesInfo != null) {
                            // The row is built with the session user id, the type name from the
                            // cache and the device name from the reply. Its state is set later by
                            // the presence replies.
                            DevicesInfo deviceDetailInfo = new DevicesInfo(deviceInfo.getDevId(), SessionUtils.getInstance().getInt("user_id", -1), deviceTypesInfo.getName(), deviceInfo.getDevName());
                            devicesInfoMap.put(deviceInfo.getDevId(), deviceDetailInfo);
                        }
                    }
                    // The data source starts as cloud and is switched to SDK cache when any
                    // presence reply came from the cache. The combined answer therefore reports
                    // cache if at least one part of it did. It is atomic because the presence
                    // callbacks write it.
                    final AtomicInteger dataSource = new AtomicInteger(APIDataSource.WELLEVEL_CLOUD.getValue());
                    // If the are no devices in the list then send the empty response to the consumer
                    if(devicesInfoMap.size() > 0 ) {
                        // The Boolean decides how presence is handled. False means a presence
                        // request for every listed device before the combined response. True means
                        // the list is sent at once, without presence lookups and with the states
                        // left as built above.
                        IsCloudOlderThanVersionCallback isCloudOlderThanVersionCallback = new IsCloudOlderThanVersionCallback() {
                            @Override
                            public void onResponse(Boolean olderVersion) {
                                if(!olderVersion) {
                                    // These three values are shared by all presence callbacks of
                                    // this call. The one-permit semaphore serialises the counting
                                    // block, numThreadFinished counts completed replies, and
                                    // errorFound lets only the first failure reach the caller
                                    // while also blocking the final send.
                                    final Semaphore sem = new Semaphore(1);
                                    final AtomicInteger numThreadFinished = new AtomicInteger(0);
                                    final AtomicBoolean errorFound = new AtomicBoolean(false);
                                    // getting device presence info for all devices in the map.
                                    for (Map.Entry<Integer, DevicesInfo> entry : devicesInfoMap.entrySet()) {
                                        // Once a failure has been reported, no further presence
                                        // requests are issued. Requests already sent still
                                        // complete, but the flag is checked again before sending,
                                        // so they cannot produce a response.
                                        if (errorFound.get()) {
                                            break;
                                        }
                                        // The key is copied into a final local so that each
                                        // callback updates only its own device.
                                        final int devId = entry.getKey();
                                        GetDevicePresenceInfoSuccessCallback getDevicePresenceInfoSuccessCallback = new GetDevicePresenceInfoSuccessCallback() {

                                            @Override
                                            public void onResponse(GetDevicePresenceResponse resp) {
                                                // The state is set on the same DevicesInfo object
                                                // held in the shared map, so the combined response
                                                // picks it up without another lookup.
                                                DevicesInfo devicesInfo = devicesInfoMap.get(devId);
                                                devicesInfo.setState(resp.getState());
                                                try {
                                                    sem.acquire();
                                                    // Only the cache value is recorded here. A cloud
                                                    // reply never switches the source back once any
                                                    // device answered from the cache.
                                                    if (APIDataSource.SDK_CACHE == resp.getApiDataSource()) {
                                                        dataSource.set(resp.getApiDataSource().getValue());
                                                    }


                                                    // Only the reply that raises the count to the map
                                                    // size sends the response; for example, with three
                                                    // devices, the third completed reply sends it.
                                                    // Holding the semaphore keeps the increment, the
                                                    // check and the send together. If any device failed,
                                                    // errorFound blocks the send, because the caller has
                                                    // already received that error.
                                                    if ((devicesInfoMap.size() == numThreadFinished.incrementAndGet()) && !errorFound.get()) {
                                                        sendResponseAndSyncDBForGetDevices(devicesInfoMap, APIDataSource.fromInteger(dataSource.get()), successCallback, errorCallback, origin);
                                                    }
                                                    sem.release();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        WellevelErrorCallback wellevelErrorCallback = new WellevelErrorCallback() {
                                            @Override
                                            public void onResponse(WellevelError wellevelError) {
                                                // getAndSet returns the old value, so only the first
                                                // failing device forwards its error, and later
                                                // failures are dropped. Setting the flag also stops
                                                // the loop and blocks the success send.
                                                if (!errorFound.getAndSet(true)) {
                                                    errorCallback.onResponse(wellevelError);
                                                }
                                            }
                                        };
                                        // The presence requests carry ACO_SDK as their origin.
                                        // getDevicePresenceInfo hands that origin to
                                        // runOnCorrectThread to pick the thread on which these
                                        // counting callbacks run.
                                        getDevicePresenceInfo(devId, getDevicePresenceInfoSuccessCallback, wellevelErrorCallback, APICallerOrigin.ACO_SDK);
                                    }
                                } else {
                                    // The version check answered "older", so the device list is
                                    // sent without presence lookups and with cloud as the data
                                    // source.
                                    sendResponseAndSyncDBForGetDevices(devicesInfoMap, APIDataSource.fromInteger(dataSource.get()), successCallback, errorCallback, origin);
                                }
                            }
                        };

                        // call CloudMgmt isCloudOlderThanVersion only if it is called from sdk otherwise in case of wellevel app call it directly.
                        if(APICallerOrigin.ACO_APP == origin){
                            // App calls skip the cloud version check and are treated as a newer
                            // cloud, so presence is always fetched for them.
                            isCloudOlderThanVersionCallback.onResponse(false);
                        } else {
                            // Calls from inside the SDK ask CloudMgmt whether the cloud is older
                            // than version "1.16.1". The answer comes back through the callback
                            // defined above, possibly later and on another thread.
                            CloudMgmt.isCloudOlderThanVersion("1.16.1", isCloudOlderThanVersionCallback, origin);
                        }
                    } else {
                        // When no device has a known type, the empty map is still sent, so the
                        // caller gets a successful, empty response rather than an error.
                        sendResponseAndSyncDBForGetDevices(devicesInfoMap, APIDataSource.fromInteger(dataSource.get()), successCallback, errorCallback, origin);
                    }

                }

                @Override
                public void onError(WellevelError error) {
                    // Error 2008 is only logged here. The error is still handled below and reaches
                    // the caller.
                    if(2008 == error.getErrorCode()){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDeviceList "+printableParams.keySet().toString());
                    }
                    //on timeout return cached data from the database
                    if (2000 == error.getErrorCode()) {
                        // On the timeout code 2000, the cached devices of the current user are
                        // returned marked SDK_CACHE. A null or empty cached list turns the result
                        // back into the original error. This callback is invoked directly, not
                        // posted through CommonUtils.
                        ArrayList<DevicesInfo> deviceInfoList = DevicesDBUtils.getDevicesByUserId(SessionUtils.getInstance().getInt("user_id", -1));
                        GetDevicesResponse getDevicesResponse = new GetDevicesResponse(deviceInfoList, APIDataSource.SDK_CACHE);
                        if (deviceInfoList != null && deviceInfoList.size() > 0) {
                            successCallback.onResponse(getDevicesResponse);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }
                }
            };
            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDeviceList", printableParams), new HttpResponseHandler("getDeviceList", callback));
        }
    }

    /**
     * Method for Getting the Device Types associoated with the user
     * @param successCallback Get Device Type Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDeviceTypes(final GetDeviceTypesSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
           // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // Either token is enough here: device types can be listed with a customer login or with
        // only the system token. Both default to null when absent.
        String sysSecToken = SessionUtils.getInstance().getString("system_security_token", null);
        // The request proceeds unless both tokens are empty.
        if(TextUtils.isEmpty(secToken) && TextUtils.isEmpty(sysSecToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else {

            // Create a HashMap to contain the parameters of the http request
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            if(secToken != null) {
                // Which token is sent is decided by a null check, not by emptiness. The customer
                // token wins whenever it is non-null, and the system token is sent only when the
                // customer token is missing entirely.
                printableParams.put("secToken", secToken);
            } else {
                printableParams.put("sysSecToken", sysSecToken);
            }
            // Define the callback for the http request
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the getDeviceTypeList handler producing a
                    // GetDeviceTypeListResponse.
                    GetDeviceTypeListResponse getDeviceTypeListResponse = (GetDeviceTypeListResponse) response;

                    // Get the device types from the response
                    List<DeviceType> deviceTypeInfoList = getDeviceTypeListResponse.getTypeNameList();
                    // The list keeps the reply order and becomes the response. The map, keyed by
                    // getKey, drives the database sync.
                    final ArrayList<DeviceTypesInfo> deviceTypesInfoList = new ArrayList<DeviceTypesInfo>();
                    final HashMap<String, DeviceTypesInfo> deviceTypesInfoMap = new HashMap<String, DeviceTypesInfo>();

                    // Each returned type becomes one DeviceTypesInfo holding name, id and display
                    // name. Types that share a key leave only the last one in the map, while the
                    // list keeps all of them.
                    for(DeviceType deviceType : deviceTypeInfoList) {
                        DeviceTypesInfo deviceTypesInfo = new DeviceTypesInfo(deviceType.getName(), deviceType.getId(),deviceType.getDisplayName());
                        deviceTypesInfoList.add(deviceTypesInfo);
                        deviceTypesInfoMap.put(deviceTypesInfo.getKey(), deviceTypesInfo);
                    }

                    // This task reconciles the cached device types with the reply. Keys not yet
                    // cached are added, equal rows are kept, differing rows are updated, and
                    // cached keys missing from the reply are deleted. It runs later on the
                    // database queue, so the caller can receive the response before the cache
                    // changes.
                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {

                            // The cached types are read on the queue thread, so the comparison
                            // uses the cache as it is when the task runs.
                            ArrayList<DeviceTypesInfo> allDeviceTypes = DeviceTypesDBUtils.getAllDeviceTypes();
                            // Create a HashMap for the existing DeviceTypesInfo entries in the database
                            HashMap<String, DeviceTypesInfo> dbDeviceTypesInfoMap = new HashMap<String, DeviceTypesInfo>();
                            for(DeviceTypesInfo deviceTypesInfo : allDeviceTypes) {
                                dbDeviceTypesInfoMap.put(deviceTypesInfo.getKey(), deviceTypesInfo);
                            }
                            // Loop through retrieved DeviceTypeInfo entries and sync with database
                            // responsen is the source of truth!
                            for(Map.Entry<String, DeviceTypesInfo> fetchedDeviceTypeInfo : deviceTypesInfoMap.entrySet()) {
                                String key = fetchedDeviceTypeInfo.getKey();
                                DeviceTypesInfo deviceTypesInfo = dbDeviceTypesInfoMap.get(key);

                                // If DeviceTypesInfo does not exit in DB then add it
                                if(deviceTypesInfo == null) {
                                    // Added rows were never in dbDeviceTypesInfoMap, so the delete
                                    // pass below cannot remove them.
                                    DeviceTypesDBUtils.addDeviceType(fetchedDeviceTypeInfo.getValue());
                                    // If DeviceTypesInfo exists in DB and is the same then keep - remove from
                                    // DB HashMap and fetched entry from fetched HashMap
                                } else if(fetchedDeviceTypeInfo.getValue().equals(deviceTypesInfo)) {
                                    // Removing the key marks the cached row as still wanted.
                                    // Whether a row counts as unchanged is decided by
                                    // DeviceTypesInfo.equals.
                                    dbDeviceTypesInfoMap.remove(key);
                                } else {
                                    // Entry exists in DB but different - keep in database and so remove DB entry
                                    // from DB HashMap, and update DB with retrieved response
                                    dbDeviceTypesInfoMap.remove(key);
                                    // The fetched row overwrites the cached one with the same key.
                                    DeviceTypesDBUtils.updateDeviceTypes(fetchedDeviceTypeInfo.getValue());
                                }
                            }
                            // Entries remaining in the DB HashMap which are in the DB and not in the fetched resonse should
                            // now be deleted from the DB
                            for(Map.Entry<String, DeviceTypesInfo> dbEntry : dbDeviceTypesInfoMap.entrySet()) {
                                // The map key is passed to deleteDeviceTypesByName. For example, a
                                // cached type that the reply no longer lists is deleted here.
                                DeviceTypesDBUtils.deleteDeviceTypesByName(dbEntry.getKey());
                            }
                        }
                    };

                    // Add the database task to the queue for running in the background
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));

                    // The response is built from the freshly parsed list, not from the database,
                    // and is marked as cloud data.
                    final GetDeviceTypesResponse getDeviceTypesResponse = new GetDeviceTypesResponse(deviceTypesInfoList, APIDataSource.WELLEVEL_CLOUD);

                    // run response on Main Thread
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success callback is always posted to the main thread, after the
                            // database task has been queued.
                            successCallback.onResponse(getDeviceTypesResponse);
                        }
                    });
                }

                @Override
                public void onError(WellevelError error) {
                    // Error 2008 is logged with the parameter names only, never their values, and
                    // then handled like any other error.
                    if(2008 == error.getErrorCode()){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDeviceTypeList "+printableParams.keySet().toString());
                    }
                    //on timeout return cached data from the database
                    if (2000 == error.getErrorCode()) {
                        // On timeout, every cached device type is returned marked SDK_CACHE. With
                        // none cached, the caller gets the timeout error.
                        ArrayList<DeviceTypesInfo> deviceInfoList = DeviceTypesDBUtils.getAllDeviceTypes();
                        GetDeviceTypesResponse getDeviceTypesResponse = new GetDeviceTypesResponse(deviceInfoList, APIDataSource.SDK_CACHE);
                        if (deviceInfoList != null && deviceInfoList.size() > 0) {
                            successCallback.onResponse(getDeviceTypesResponse);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }

                }

            };
            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDeviceTypeList", printableParams), new HttpResponseHandler("getDeviceTypeList", callback));
        }
    }
    /**
     * Method for getting Device Presence Info
     * @param deviceId device identifier
     * @param successCallback Get Device Presence Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDevicePresenceInfo(int deviceId, final GetDevicePresenceInfoSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // The public single-device call uses the app origin, which decides the thread of the
        // success callback.
        getDevicePresenceInfo(deviceId, successCallback, errorCallback, APICallerOrigin.ACO_APP);
    }
    /**
     * The origin affects only the thread used for the success reply. getDevices passes ACO_SDK, so
     * its counting callbacks run wherever runOnCorrectThread puts SDK-origin work.
     */
    protected void getDevicePresenceInfo(final int deviceId, final GetDevicePresenceInfoSuccessCallback successCallback, final WellevelErrorCallback errorCallback, final APICallerOrigin origin) {
           // Get the security token from secure storage
        final String secToken = SessionUtils.getInstance().getString("customer_security_token", "");
        // This overload is reached both from the app and from getDevices, so a missing token fails
        // each device separately with 2003.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else {

            // Define the callback for the http request
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the getDevicePresenceInfo handler producing a
                    // GetDevicePresenceInfoResponse.
                    final GetDevicePresenceInfoResponse getDevicePresenceInfoResponse = (GetDevicePresenceInfoResponse)response;

                    // The state is an Integer and may be null. It is captured as final for both
                    // the database task and the response.
                    final Integer state = getDevicePresenceInfoResponse.getState();

                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // This runs on the database queue after the reply. It reads the cached
                            // row, sets its state and writes the whole row back with updateDevice.
                            DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceId);
                            if(deviceInfo == null) {
                                // Device does not exists in DB so ignore response,
                                // if we add it here then,
                                // we won't have get Device - type name and user reference.
                            } else {
                                //update the state in DeviceInfo
                                deviceInfo.setState(state);
                                DevicesDBUtils.updateDevice(deviceInfo);
                            }
                        }
                    };

                    // The cache write is queued before the response is posted, but it may still
                    // finish after the caller has been answered.
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));

                    // The response carries only the state and is marked as cloud data.
                    final GetDevicePresenceResponse getDevicePresenceResponse = new GetDevicePresenceResponse(state,APIDataSource.WELLEVEL_CLOUD);
                    // Unlike most methods here, which always post to the main thread, the thread
                    // is chosen from the origin by runOnCorrectThread.
                    CommonUtils.runOnCorrectThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(getDevicePresenceResponse);
                        }
                    },origin);
                }

                @Override
                public void onError(WellevelError error) {
                    if(2008 == error.getErrorCode()){
                        // For 2008 the device id is logged, then the error is handled below like
                        // any other.
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDevicePresenceInfo for deviceId="+deviceId);
                    }
                    //on timeout return cached data from the database
                    if (2000 == error.getErrorCode()) {
                        // On timeout, the cached state is returned as SDK_CACHE whenever the
                        // device row exists. Only a device missing from the cache reports the
                        // timeout error.
                        DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceId);
                        if(deviceInfo == null) {
                            errorCallback.onResponse(error);
                        } else {
                            GetDevicePresenceResponse devicePresenceResponse = new GetDevicePresenceResponse(deviceInfo.getState(), APIDataSource.SDK_CACHE);
                            successCallback.onResponse(devicePresenceResponse);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }
                }
            };

            // Create a HashMap to contain the parameters of the http request
            HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            printableParams.put("secToken", SessionUtils.getInstance().getString("customer_security_token", ""));
            // The device id is sent as text with no range check. getDeviceTS2, by contrast,
            // rejects ids below 1.
            printableParams.put("devId", String.valueOf(deviceId));
            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDevicePresenceInfo", printableParams), new HttpResponseHandler("getDevicePresenceInfo", callback));
        }
    }
    /**
     * method for getting Device Presence info
     * @param deviceIdList list of device identifiers
     * @param successCallback Get Device Presence Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDevicePresenceInfo(LinkedList<Integer> deviceIdList, final GetDevicePresenceInfoSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // A null or empty list, or any null element, fails with 2001 before any request is sent.
        // The null-element check also keeps the unboxing in the loop from throwing.
        if(deviceIdList == null || deviceIdList.size() == 0 || deviceIdList.contains(null)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_device_id)));
        } else {
            // Each id gets its own request through the app-origin overload. The same callbacks
            // fire once per device, in no guaranteed order, and one failing id does not stop the
            // others.
            for(int deviceId : deviceIdList) {
                getDevicePresenceInfo(deviceId, successCallback, errorCallback);
            }

        }
    }
    /**
     * method for getting Device Time Series 2 (TS2) data for a deviceId and propName
     * @param deviceTS2Config TS2 query configuration
     * @param successCallback Get Device TS2 Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDeviceTS2(final DeviceTS2Config deviceTS2Config, final GetDeviceTS2SuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
           // Get the security token from secure storage
        final String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // The token defaults to null here; TextUtils.isEmpty treats null and empty alike. The next
        // check requires a device id of at least 1, a start time that is not negative, an end time
        // not before the start, a point count that is not negative and a non-empty property name.
        // For example, start 100 with end 50 fails with 2001, while equal start and end pass.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else if(deviceTS2Config.getDeviceId() < 1 || deviceTS2Config.getStartTime() < 0 || deviceTS2Config.getEndTime() < deviceTS2Config.getStartTime() || deviceTS2Config.getPoints() < 0 || deviceTS2Config.getPropName() == null || deviceTS2Config.getPropName().length() == 0){
            // Minimum amount of data not provided
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_input)));
        } else {
            // Create a HashMap to contain the parameters of the http request
            HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            printableParams.put("secToken", secToken);
            // The device id, property name and both times are sent as given in the config. The
            // point count is added just before the request is sent.
            printableParams.put("devId", String.valueOf(deviceTS2Config.getDeviceId()));
            printableParams.put("propName", deviceTS2Config.getPropName());
            printableParams.put("start", String.valueOf(deviceTS2Config.getStartTime()));
            printableParams.put("end", String.valueOf(deviceTS2Config.getEndTime()));

            // Define the callback for the http request
            final HashMap<String, String> finalPrintableParams = printableParams;
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the getDeviceTS2 handler producing a
                    // GetDeviceTS2Response.
                    GetDeviceTS2Response getDeviceTS2Response = (GetDeviceTS2Response)response;

                    // The device's cached type name is looked up on the callback thread. For a
                    // device that is not cached, the type is null and the rows are built with a
                    // null type.
                    int deviceId = deviceTS2Config.getDeviceId();
                    DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceTS2Config.getDeviceId());
                    String typeName = (deviceInfo != null) ? deviceInfo.getTypeName() : null;
                    final String propertyName = deviceTS2Config.getPropName();


                    // Each point becomes a DeviceDataInfo. The list keeps the reply order for the
                    // response. The map, keyed by timestamp, feeds the database sync, so two
                    // points with the same time keep only the later one in the map but both in the
                    // list.
                    LinkedList<DeviceDataInfo> deviceDataInfoList = new LinkedList<DeviceDataInfo>();
                    final HashMap<Long, DeviceDataInfo> deviceDataInfoMap = new HashMap<Long, DeviceDataInfo>();

                    for(TimeSeries2 ts2 : getDeviceTS2Response.getTsData()) {
                        DeviceDataInfo deviceDataInfo = new DeviceDataInfo(deviceId, typeName, deviceTS2Config.getPropName(),ts2.getTime(), ts2.getStrValue());
                        deviceDataInfoList.add(deviceDataInfo);
                        deviceDataInfoMap.put(ts2.getTime(), deviceDataInfo);
                    }

                    // This task reconciles the cached data rows for this device, type and property
                    // within the requested start to end range. New timestamps are added and
                    // changed ones updated. No delete pass follows, so cached rows in range that
                    // the reply lacks stay in the database.
                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // Get all existing DeviceDataInfo entries from database
                            ArrayList<DeviceDataInfo> allDeviceData = DeviceDataDBUtils.getDeviceDataByDeviceIdAndTimeRange(deviceId, typeName, deviceTS2Config.getPropName(), deviceTS2Config.getStartTime(), deviceTS2Config.getEndTime());
                            // Create a HashMap for the existing DeviceDataInfo entries in the database
                            HashMap<Long, DeviceDataInfo> dbDeviceDataInfoMap = new HashMap<Long, DeviceDataInfo>();
                            for(DeviceDataInfo deviceDataInfo : allDeviceData) {
                                dbDeviceDataInfoMap.put(deviceDataInfo.getTime(), deviceDataInfo);
                            }
                            // Loop through retrieved DeviceDataInfo metadata entries and sync with database (add/update as needed)
                            for(Map.Entry<Long, DeviceDataInfo> fetchedDeviceDataInfo : deviceDataInfoMap.entrySet()) {
                                // The timestamp is the only matching key between reply and cache,
                                // because device, type and property are fixed by the query.
                                long key = fetchedDeviceDataInfo.getKey();
                                DeviceDataInfo deviceDataInfo = dbDeviceDataInfoMap.get(key);

                                // If DeviceDataInfo does not exit in DB then add it
                                if(deviceDataInfo == null) {
                                    DeviceDataDBUtils.addDeviceData(fetchedDeviceDataInfo.getValue());
                                    // If DeviceDataInfo exists in DB and is the same then keep - remove from
                                    // DB HashMap and fetched entry from fetched HashMap
                                } else if(fetchedDeviceDataInfo.getValue().equals(deviceDataInfo)) {
                                    // An equal row needs no write; removing it from the cache map
                                    // has no further effect, because no delete pass follows.
                                    dbDeviceDataInfoMap.remove(key);
                                } else {
                                    // Entry exists in DB but different - keep in database and so remove DB entry
                                    // from DB HashMap, and update DB with retrieved response
                                    dbDeviceDataInfoMap.remove(key);
                                    // A row with the same time but different content is
                                    // overwritten with the fetched value.
                                    DeviceDataDBUtils.updateDeviceData(fetchedDeviceDataInfo.getValue());
                                }
                            }
                        }
                    };

                    // Add the database task to the queue for running in the background.
                    if (deviceInfo != null) {
                        // The sync is queued only when the device is cached, so rows with a null
                        // type name never reach the data table. The caller still receives the data
                        // either way.
                        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));
                    }

                    // The response takes the device id from the reply rather than from the config,
                    // and is marked as cloud data.
                    final GetDeviceDecimatedTS2Response getDeviceDecimatedTS2Response = new GetDeviceDecimatedTS2Response(deviceDataInfoList, APIDataSource.WELLEVEL_CLOUD, getDeviceTS2Response.getDevId());

                    // run response on Main Thread
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success callback is posted to the main thread after the cache
                            // task has been queued.
                            successCallback.onResponse(getDeviceDecimatedTS2Response);
                        }
                    });


                }

                @Override
                public void onError(WellevelError error) {
                    if(2008 == error.getErrorCode()){
                        // The 2008 log names the request as getDeviceDecimatedTS2, although the
                        // request sent is getDeviceTS2.
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDeviceDecimatedTS2 "+finalPrintableParams.keySet().toString());
                    }
                    //on timeout return cached data from the database
                    if (2000 == error.getErrorCode()) {
                        // On timeout, the cached type name is needed for the query, so a device
                        // missing from the cache reports the timeout error at once.
                        int deviceId = deviceTS2Config.getDeviceId();
                        DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceTS2Config.getDeviceId());
                        if (deviceInfo == null) {
                            errorCallback.onResponse(error);
                            return;
                        }
                        String typeName = deviceInfo.getTypeName();
                        String propName = deviceTS2Config.getPropName();
                        int points = deviceTS2Config.getPoints();
                        // The cached rows in the time range are read with the requested point
                        // count passed as the limit argument of the distributed-limit query, so
                        // the cache answer is also bounded by points.
                        ArrayList<DeviceDataInfo> deviceInfoList = DeviceDataDBUtils.getDeviceDataByDeviceIdAndTimeRangeWithDistributedLimit(deviceId, typeName, propName, deviceTS2Config.getStartTime(), deviceTS2Config.getEndTime(), points);

                        // the response takes a LinkedList, so copy the cached ArrayList into one
                        GetDeviceDecimatedTS2Response getDeviceTS2Response = new GetDeviceDecimatedTS2Response(new LinkedList<DeviceDataInfo>(deviceInfoList), APIDataSource.SDK_CACHE, deviceId);
                        // An empty cached range also falls back to the timeout error instead of
                        // returning an empty success.
                        if (deviceInfoList.size() > 0) {
                            successCallback.onResponse(getDeviceTS2Response);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }

                }
            };
            // add points in map
            printableParams.put("pts", String.valueOf(deviceTS2Config.getPoints()));
            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDeviceTS2", printableParams), new HttpResponseHandler("getDeviceTS2", callback));
        }
    }
    /**
     * method for getting device attributes with their values
     * @param deviceId device identifier
     * @param deviceTypeName device type name
     * @param successCallback Get Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDevice(int deviceId, final String deviceTypeName,final GetDeviceSuccessCallback successCallback,final WellevelErrorCallback errorCallback) {
        // The public form uses the app origin. The origin parameter of the protected overload is
        // not read in its body.
        getDevice(deviceId,deviceTypeName,successCallback,errorCallback,APICallerOrigin.ACO_APP);
    }
    /**
     * getDevicesDetails calls this overload with ACO_SDK, once per listed device.
     */
    protected void getDevice(final int deviceId, String deviceTypeName,final GetDeviceSuccessCallback successCallback,final WellevelErrorCallback errorCallback, APICallerOrigin origin) {
           // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // A missing customer token fails with 2003 before any cache lookup.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else {

            // With no type name given, it is taken from the cached device. A device missing from
            // the cache fails with 2001 before any request is sent.
            if(TextUtils.isEmpty(deviceTypeName)){
                DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceId);
                if(deviceInfo == null) {
                    errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_type_name)));
                    return;
                }
                deviceTypeName = deviceInfo.getTypeName();
            }
            // This final copy lets the callbacks read the resolved type name.
            final String typeName = deviceTypeName;

            // The type must also be cached, because the request sends its numeric id. If the type
            // cache is empty, every lookup fails here with 2001.
            DeviceTypesInfo deviceType = DeviceTypesDBUtils.getDeviceTypeByName(typeName);

            if (deviceType == null) {
                errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_type_name)));
                return;
            }

            // Create a HashMap to contain the parameters of the http request
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            printableParams.put("secToken", secToken);
            // The request identifies the device by both its type id and its device id.
            printableParams.put("deviceTypeId", String.valueOf(deviceType.getId()));
            printableParams.put("devId", String.valueOf(deviceId));
            // Define the callback for the http request
            WellevelResponseCallback callback = new WellevelResponseCallback() {

                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the getDeviceAttributesWithValues handler producing a
                    // GetDeviceAttributesWithValuesResponse. The presence value may be null.
                    final GetDeviceAttributesWithValuesResponse attributesWithValuesResponse = (GetDeviceAttributesWithValuesResponse)response;
                    final Integer presenceInfo = attributesWithValuesResponse.getPresenceInfo();
                    // The attributes map holds database rows and the detail map holds response
                    // rows. Both are keyed by each object's getKey and filled together.
                    final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap = new HashMap<String, DeviceAttributesInfo>();
                    final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap = new HashMap<String, DeviceDetailInfo>();

                    List<DeviceAttr> deviceAttrList = attributesWithValuesResponse.getAttrList();

                    // Both branches run the same three steps in the same order: build both maps,
                    // queue the cache sync, then send the response.
                    if(isDeviceTypeNest(typeName)){
                        // processDeviceAttributeMap fills both maps from the reply's attribute
                        // list.
                        processDeviceAttributeMap(deviceAttributesInfoMap, deviceDetailInfoMap, deviceAttrList, typeName, deviceId);

                        // The cache sync is queued before the response is sent, but it runs later
                        // on the database queue.
                        storeDeviceAttributesInDB(presenceInfo, deviceAttributesInfoMap, deviceId, typeName);

                        sendGetDeviceResponse(presenceInfo, deviceDetailInfoMap, deviceId, successCallback);

                    }
                    else {
                        processDeviceAttributeMap(deviceAttributesInfoMap, deviceDetailInfoMap, deviceAttrList, typeName, deviceId);

                        storeDeviceAttributesInDB(presenceInfo, deviceAttributesInfoMap, deviceId, typeName);

                        sendGetDeviceResponse(presenceInfo, deviceDetailInfoMap, deviceId,successCallback);

                    }
                }

                @Override
                public void onError(WellevelError error) {
                    if(2008 == error.getErrorCode()){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDeviceAttributesWithValues "+printableParams.keySet().toString());
                    }
                    //on timeout return cached data from the database
                    if (2000 == error.getErrorCode()) {
                        // On timeout, the cached attributes of the device are wrapped as
                        // DeviceDetailInfo objects and returned with the device's cached state,
                        // marked SDK_CACHE.
                        ArrayList<DeviceAttributesInfo> deviceAttributesInfoList = DeviceAttributesDBUtils. getDeviceAttributesByDeviceId(deviceId);
                        ArrayList<DeviceDetailInfo> deviceDetailInfoList= new ArrayList<DeviceDetailInfo>();
                        for(DeviceAttributesInfo deviceAttributesInfo : deviceAttributesInfoList) {
                            deviceDetailInfoList.add(new DeviceDetailInfo(deviceAttributesInfo));
                        }
                        Integer state = DevicesDBUtils.getDeviceStateById(deviceId);
                        GetDeviceResponse getDeviceResponse = new GetDeviceResponse(deviceId, state, deviceDetailInfoList, APIDataSource.SDK_CACHE);

                        // Success needs a cached state other than -1 and at least one cached
                        // attribute; otherwise the timeout error is forwarded.
                        if (state != -1 && deviceAttributesInfoList.size() > 0) {
                            successCallback.onResponse(getDeviceResponse);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }

                }
            };
            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDeviceAttributesWithValues", printableParams), new HttpResponseHandler("getDeviceAttributesWithValues", callback));
        }
    }

    /**
     * This forwards to setGetDeviceResponse unchanged.
     */
    private void sendGetDeviceResponse(Integer presenceInfo, final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap, int deviceId, final GetDeviceSuccessCallback successCallback) {

        setGetDeviceResponse(presenceInfo, deviceDetailInfoMap, deviceId, successCallback);
    }

    /**
     * For each attribute in the reply, builds one database row and one response row with the same
     * device, type, name, value and update time. The response row leaves all of its descriptive
     * fields null. Entries with equal keys collapse to the last one in each map.
     */
    private void processDeviceAttributeMap(final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap, final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap, List<DeviceAttr> deviceAttrList, final String typeName, final int deviceId) {
        for(DeviceAttr deviceAttr : deviceAttrList) {
            String attributeName = deviceAttr.getName();
            DeviceAttributesInfo deviceAttributesInfo = new DeviceAttributesInfo(deviceId, typeName, attributeName, deviceAttr.getValue(), deviceAttr.getUpdTime());
            deviceAttributesInfoMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);

            DeviceDetailInfo deviceDetailInfo = new DeviceDetailInfo(deviceId,typeName,attributeName,null,null,null,(Integer) null,(Integer) null,(Integer) null,null,deviceAttr.getValue(),deviceAttr.getUpdTime());
            deviceDetailInfoMap.put(deviceDetailInfo.getKey(), deviceDetailInfo);

        }
    }
    /**
     * The comparison with "Nest" ignores case.
     */
    private boolean isDeviceTypeNest (String deviceTypeName) {
        return (deviceTypeName.equalsIgnoreCase("Nest"))?true:false;
    }

    /**
     * Queues a full reconciliation of one device's cached attributes against the reply, then
     * writes the presence value. The caller is not told when or whether the write happened.
     */
    private void storeDeviceAttributesInDB(final Integer presenceInfo, final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap, final int deviceId, final String deviceTypeName) {
        Runnable dbRunnable = new Runnable() {

            @Override
            public void run() {
                // The task gives up, with a log line, when the device is not cached or when its
                // cached type differs from the type used for the request. Attributes are therefore
                // never stored under a mismatched type.
                DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceId);
                if(deviceInfo == null) {
                    Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                    return;
                }
                if(!deviceInfo.getTypeName().equals(deviceTypeName)){
                    Logger.e("AppEngineLog", "Mismatching DeviceTypeName("+deviceTypeName+") passed hence can't update database.");
                    return;
                }

                // All cached attributes of the device are loaded, so anything not confirmed by the
                // reply can be deleted below.
                ArrayList<DeviceAttributesInfo> allDeviceAttributes = DeviceAttributesDBUtils.getDeviceAttributesByDeviceId(deviceId);
                HashMap<String, DeviceAttributesInfo> deviceAttributesInfoDBMap = new HashMap<String, DeviceAttributesInfo>();
                for(DeviceAttributesInfo deviceAttributesInfo : allDeviceAttributes) {
                    deviceAttributesInfoDBMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);
                }
                for(Map.Entry<String, DeviceAttributesInfo> fetchedDeviceAttributesInfo : deviceAttributesInfoMap.entrySet()) {
                    // ignore device attributes whose value == null
                    if (fetchedDeviceAttributesInfo.getValue().getAttrValue() != null) {
                        String key = fetchedDeviceAttributesInfo.getKey();
                        DeviceAttributesInfo deviceAttributesInfo = deviceAttributesInfoDBMap.get(key);
                        // If DeviceAttributesInfo does not exit in DB then add it
                        if (deviceAttributesInfo == null) {
                            DeviceAttributesDBUtils.addDeviceAttribute(fetchedDeviceAttributesInfo.getValue());
                            // If DeviceAttributesInfo exists in DB and is the same then keep - remove from
                            // DB HashMap and fetched entry from fetched HashMap
                        } else if (fetchedDeviceAttributesInfo.getValue().equals(deviceAttributesInfo)) {
                            // Removing the key keeps the cached row out of the delete pass. The
                            // lookup and the removal use the same key.
                            deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                        } else {
                            // Entry exists in DB but different - keep in database and so remove DB entry
                            // from DB HashMap, and update DB with retrieved response
                            deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                            // The fetched row overwrites the differing cached row.
                            DeviceAttributesDBUtils.updateDeviceAttribute(fetchedDeviceAttributesInfo.getValue());
                        }
                    }
                }
                // Whatever is left was cached but absent from the reply, or null in it, and is
                // deleted. For example, with cache {a, b, c} and reply {a, b=null}, a is kept or
                // updated while b and c are deleted.
                for(Map.Entry<String, DeviceAttributesInfo> dbEntry : deviceAttributesInfoDBMap.entrySet()) {
                    DeviceAttributesDBUtils.deleteDeviceAttribute(dbEntry.getValue());
                }

                // update presence value in database
                if(presenceInfo != null) {
                    DevicesDBUtils.updateDeviceState(deviceId, presenceInfo);
                }
            }
        };

        // The task goes on the shared database queue, behind any earlier sync tasks.
        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));
    }

    /**
     * method for Removing the device from the user account
     * @param deviceId device identifier
     * @param successCallback Get Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void removeDevice(final int deviceId, final RemoveDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
           // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // A missing customer token fails with 2003 before any request is sent.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            // The user id is -1 when none is stored. It is sent in the request and repeated in the
            // success message.
            final int userId = SessionUtils.getInstance().getInt("user_id", -1);
            // Create a HashMap to contain the parameters of the http request
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            printableParams.put("userId", String.valueOf(userId));
            printableParams.put("secToken", secToken);
            printableParams.put("deviceId", String.valueOf(deviceId));
            // Define the callback for the http request
            WellevelResponseCallback callback = new WellevelResponseCallback() {

                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the removeDeviceFromUser handler producing a
                    // ReturnCodeResponse. This path does not inspect the return code.
                    ReturnCodeResponse removeDeviceFromUserResponse = (ReturnCodeResponse)response;
                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // The cached device row is deleted only after the server has replied
                            // with data.
                            DevicesDBUtils.deleteDeviceById(deviceId);
                        }
                    };
                    // Add the database task to the queue for running in the background.
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));
                    // The server's message is replaced with a local success text that names the
                    // device and the user.
                    removeDeviceFromUserResponse.setRetMsg(CommonUtils.getString(R.string.remove_success)+ " device = "+ deviceId + " from user = " + userId);

                    // run response on Main Thread
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success callback is posted to the main thread.
                            successCallback.onResponse(removeDeviceFromUserResponse);
                        }
                    });
                }

                @Override
                public void onError(WellevelError error) {
                    if(2008 == error.getErrorCode()){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","removeDeviceFromUser "+printableParams.keySet().toString());
                    }
                    // There is no cache fallback here: every removal error, timeouts included,
                    // goes straight to the caller.
                    errorCallback.onResponse(error);
                }

            };
            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("removeDeviceFromUser", printableParams), new HttpResponseHandler("removeDeviceFromUser", callback));
        }
    }
    /**
     * method for Updting the device attributes
     * @param deviceId device identifier
     * @param attributeValueMap Map of attributes name & their corresponding value
     * @param successCallback Update Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void updateDevice(int deviceId, final HashMap<String, String> attributeValueMap, final UpdateDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
           // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // A missing customer token is checked before the attribute map.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else if(attributeValueMap == null || attributeValueMap.isEmpty()){
            // A null or empty attribute map fails with 2001 and nothing is sent.
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_attributes_list)));
        } else {

            // Create a HashMap to contain the parameters of the http request
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            printableParams.put("secToken", secToken);
            // The device id is sent once, alongside the numbered attribute pairs.
            printableParams.put("devId", String.valueOf(deviceId));

            // Attributes become numbered pairs in the map's iteration order, starting at 1. For
            // example, {mode: eco, temp: 20} may be sent as name1=mode, value1=eco, name2=temp,
            // value2=20. The numbering matters because a plain HashMap cannot hold the same
            // parameter name twice.
            int index = 1;
            Set<String> keySet = attributeValueMap.keySet();
            for (String key : keySet) {
                printableParams.put("value"+index, attributeValueMap.get(key));
                printableParams.put("name"+index, key);
                index++;
            }
            // Define the callback for the http request
            WellevelResponseCallback callback = new WellevelResponseCallback() {

                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the setMultiDeviceAttributes2 handler producing a
                    // ReturnCodeResponse.
                    ReturnCodeResponse updateAccountResponse = (ReturnCodeResponse)response;
                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // After success, each sent attribute is written to the cache with
                            // updateDeviceAttribute, stamped with the device's cached type. A
                            // device missing from the cache only logs.
                            DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceId);
                            if(deviceInfo == null) {
                                Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                            } else {
                                String typeName = deviceInfo.getTypeName();
                                // Epoch seconds come from the millisecond clock by integer
                                // division; for example, 5123 ms becomes 5.
                                Long epoch = System.currentTimeMillis()/1000;
                                for (Map.Entry<String, String> attribute : attributeValueMap.entrySet()) {
                                    String key = attribute.getKey();
                                    String value = attribute.getValue();
                                    DeviceAttributesInfo deviceAttributesInfo = new DeviceAttributesInfo(deviceId, typeName, key, value, epoch);
                                    DeviceAttributesDBUtils.updateDeviceAttribute(deviceAttributesInfo);
                                }
                            }
                        }
                    };
                    // Add the database task to the queue for running in the background.
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));

                    // The server's message is replaced with a local success text naming the
                    // device.
                    updateAccountResponse.setRetMsg(CommonUtils.getString(R.string.update_success)+ " attributes for device " + deviceId);
                    // run response on Main Thread
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(updateAccountResponse);
                        }
                    });
                }

                @Override
                public void onError(WellevelError error) {
                    if(2008 == error.getErrorCode()){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","setMultiDeviceAttributes2 "+printableParams.keySet().toString());
                    }
                    // Errors, including timeouts, go straight to the caller with no cache
                    // fallback.
                    errorCallback.onResponse(error);
                }
            };

            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("setMultiDeviceAttributes2", printableParams), new HttpResponseHandler("setMultiDeviceAttributes2", callback));
        }
    }
    /**
     * method for Updting the device attributes
     * @param deviceId device identifier
     * @param attributeValueMap Map of attributes name & their corresponding value
     * @param successCallback Update Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void updateDevice2(int deviceId, final MultiMap<String, String> attributeValueMap, final UpdateDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
           // Get the security token from secure storage
        final String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // The token is final here because this method reads it only before sending.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else if(attributeValueMap == null || attributeValueMap.isEmpty()){
            // A null or empty multimap fails with 2001 and nothing is sent.
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_attributes_list)));
        } else {

            // Create a HashMap to contain the parameters of the http request
            final MultiMap<String, String> printableParams = new MultiMap<String, String>();
            // Add paramaters to map
            printableParams.put("secToken", secToken);
            // The device id and two fixed flags, by NAME and persist true, are sent with every
            // call.
            printableParams.put("devId", String.valueOf(deviceId));
            printableParams.put("by", "NAME");
            printableParams.put("persist", "true");

            // The MultiMap lets one key hold several values, so every attribute is added under the
            // same repeated key, "attribute".
            for (Map.Entry<String, String> attribute : attributeValueMap.entrySet()) {
                // Each pair is formatted as a quoted name and a quoted value separated by a colon;
                // for example, mode and eco become "mode":"eco".
                String attributeAsString = String.format("\"%s\":\"%s\"", attribute.getKey(), attribute.getValue());
                printableParams.put("attribute", attributeAsString);
            }
            // Define the callback for the http request
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the setMultiAttributeBy handler producing a
                    // ReturnCodeResponse.
                    ReturnCodeResponse updateAccountResponse = (ReturnCodeResponse)response;
                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // The cache update matches the one in updateDevice: each pair is
                            // written with the cached type and the current time in seconds, and a
                            // device missing from the cache only logs.
                            DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(deviceId);
                            if(deviceInfo == null) {
                                Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                            } else {
                                String typeName = deviceInfo.getTypeName();
                                Long epoch = System.currentTimeMillis()/1000;
                                for (Map.Entry<String, String> attribute : attributeValueMap.entrySet()) {
                                    String key = attribute.getKey();
                                    String value = attribute.getValue();
                                    DeviceAttributesInfo deviceAttributesInfo = new DeviceAttributesInfo(deviceId, typeName, key, value, epoch);
                                    DeviceAttributesDBUtils.updateDeviceAttribute(deviceAttributesInfo);
                                }
                            }
                        }
                    };
                    // Add the database task to the queue for running in the background.
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));

                    // The server's message is replaced with a local success text naming the
                    // device.
                    updateAccountResponse.setRetMsg(CommonUtils.getString(R.string.update_success)+ " attributes for device " + deviceId);
                    // run response on Main Thread
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(updateAccountResponse);
                        }
                    });
                }

                @Override
                public void onError(WellevelError error) {
                    if(2008 == error.getErrorCode()){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","setMultiAttributeBy for deviceId="+deviceId);
                    }
                    // Errors go straight to the caller with no cache fallback.
                    errorCallback.onResponse(error);
                }
            };

            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new MultiHttp("setMultiAttributeBy", printableParams), new HttpResponseHandler("setMultiAttributeBy", callback));
        }
    }
    /**
     * method for Adding Device to the account using DeviceName
     * @param deviceName name of the device
     * @param devicePassword password of the device
     * @param typeName device type name
     * @param successCallback Add Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void addDeviceToAccount(final String deviceName,final String devicePassword,final String typeName, final AddDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
           // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // A missing customer token fails with 2003 before the inputs are checked.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // Name, password and type must all be non-empty. The type is not sent to deviceAuth, but
        // the second request and the cached row need it.
        if(TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(devicePassword) || TextUtils.isEmpty(typeName)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_name_password_type)));
            return;
        }
        // Create a HashMap to contain the parameters of the http request
        final HashMap<String, String> printableParams = new HashMap<String, String>();
        // Add paramaters to map
        printableParams.put("secToken", secToken);
        // Only the token, name and password go to deviceAuth. This map is cleared and reused for
        // the second request.
        printableParams.put("name", deviceName);
        printableParams.put("password", devicePassword);
        // Retrieve userId from session
        final int userId = SessionUtils.getInstance().getInt("user_id", -1);
        // Define the callback for the http request
        WellevelResponseCallback addCallback = new WellevelResponseCallback() {
            // addCallback handles the second stage, the addDeviceToUser reply.
            @Override
            public void onData(WellevelResponse response) {
                ReturnCodeResponse returnCodeResponse = (ReturnCodeResponse)response;

                // A return code other than 0 becomes a WellevelError carrying the server's code
                // and message, and is routed to this callback's own onError.
                if( 0 == returnCodeResponse.getRetCode()) {
                    // The ids and the name are read back from printableParams, which
                    // deviceAuthCallback rewrote for addDeviceToUser before this callback could
                    // run. These lines parse the strings stored there, and the local userId
                    // shadows the outer one with the same value.
                    final Integer deviceId = Integer.valueOf((String)(printableParams.get("deviceId")));
                    final Integer userId = Integer.valueOf(((String)(printableParams.get("userId"))));
                    final String deviceName = (printableParams.get("deviceName"));
                    // The cached row uses the caller's type name and carries no state.
                    final DevicesInfo addDevice = new DevicesInfo(deviceId, userId, typeName,deviceName);
                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // Check if device with deviceId already exists - if not create add, otherwise update
                            DevicesInfo dbDevice = DevicesDBUtils.getDeviceById(deviceId);
                            // If a row with this device id already exists, it is overwritten, so
                            // adding a device twice leaves one cached row.
                            if(dbDevice == null) {
                                DevicesDBUtils.addDevice(addDevice);
                            } else {
                                DevicesDBUtils.updateDevice(addDevice);
                            }
                        }
                    };
                    // Add the database task to the queue for running in the background.
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));

                    // The response wraps the same DevicesInfo that the database task writes.
                    final AddDeviceResponse addDeviceResponse = new AddDeviceResponse(addDevice);

                    // run response on Main Thread
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(addDeviceResponse);
                        }
                    });
                } else {
                    // Failures of either stage therefore report through errorCallback only once.
                    onError(new WellevelError(returnCodeResponse.getRetCode(), returnCodeResponse.getRetMsg()));
                }
            }

            @Override
            public void onError(WellevelError error) {
                if(2008 == error.getErrorCode()){
                    // Only parameter names are logged, never the password value.
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ","deviceAuth "+printableParams.keySet().toString());
                }
                errorCallback.onResponse(error);
            }
        };
        // This final copy of the token lets the first-stage callback rebuild the parameter map.
        final String secToken1 = secToken;
        // First stage: deviceAuth resolves the name and password to a device id. The shared map is
        // then cleared and refilled to link that id, name, type and user through addDeviceToUser,
        // with addCallback handling that reply. A failure in either request ends the flow with one
        // error.
        WellevelResponseCallback deviceAuthCallback = new WellevelResponseCallback() {

            @Override
            public void onData(WellevelResponse response) {
                DeviceAuthResponse deviceAuthResponse = (DeviceAuthResponse) response;
                // Create a HashMap to contain the parameters of the http request
                printableParams.clear();
                // The device id comes from the deviceAuth reply and is stored as text for
                // addCallback to parse.
                int devId = deviceAuthResponse.getDevId();
                printableParams.put("secToken", secToken1);
                printableParams.put("deviceId", String.valueOf(devId));
                printableParams.put("deviceName", deviceName);
                printableParams.put("userId", String.valueOf(userId));
                printableParams.put("typeName", typeName);
                // Perform the request
                HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("addDeviceToUser", printableParams), new HttpResponseHandler("addDeviceToUser", addCallback));
            }

            @Override
            public void onError(WellevelError error) {
                if(2008 == error.getErrorCode()){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ","deviceAuth");
                }
                // A deviceAuth failure stops the flow, so addDeviceToUser is never sent.
                errorCallback.onResponse(error);
            }
        };
        // Perform the request
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("deviceAuth", printableParams), new HttpResponseHandler("deviceAuth", deviceAuthCallback));
    }
    /**
     * method for Adding Device to the account using DeviceCOde
     * @param deviceCode code of the device in the form name-password
     * @param typeName device type name
     * @param successCallback Add Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void addDeviceToAccount(final String deviceCode, final String typeName, final AddDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // Validate that deviceCode is not null or empty for both cases
        if(TextUtils.isEmpty(deviceCode) || !deviceCode.contains("-")) {
            // Empty codes and codes without a dash fail with 2001.
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_code)));
        } else {
            String[] name_Pwdarray = null;
            String delimiter = "-";
            // split drops trailing empty pieces. "abc-" gives one piece and fails, "a-b-c" gives
            // three and fails, and "-abc" gives an empty name that the other overload then
            // rejects. For example, "Hall Sensor-12 34" gives the name "Hall Sensor" and the
            // password "1234".
            name_Pwdarray = deviceCode.split(delimiter);
            // Exactly two pieces are required. The password has all whitespace removed, while the
            // name is passed through as written.
            if(2 == name_Pwdarray.length){
                //Spaces are allowed within the name and remove space within the password
                addDeviceToAccount(name_Pwdarray[0], name_Pwdarray[1].replaceAll("\\s",""), typeName, successCallback, errorCallback);
            } else {
                errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_code)));
            }
        }
    }
    /**
     * This API performs multi responses, once per device type.
     * @param deviceIdTypeList HashMap of deviceId as Key and deviceType as Value
     * @param successCallback Get Device Success Callback interface
     * @param errorCallback Error callback interface

     */

    @Override
    public void getDevice(HashMap<Integer, String> deviceIdTypeList, final GetDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // A null key fails the whole batch with 2001 before any request, because unboxing it in
        // the loop would throw.
        if(deviceIdTypeList.keySet().contains(null)){
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_device_id)));
            return;
        }

       // Each device is fetched separately with the same callbacks. The success callback fires
       // once per device, and an error for one device does not stop the others.
       for(int deviceId : deviceIdTypeList.keySet()){
           getDevice(deviceId, deviceIdTypeList.get(deviceId), successCallback, errorCallback);
       }
    }
    /**
     * Return back list of all devices and their added detais (attributes,uiDetails, etc)
     * @param successCallback Get Device Detail Success Callback interface
     * @param errorCallback Error callback interface
     */

    @Override
    public void getDevicesDetails(final GetDevicesDetailSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {

        // A missing customer token fails with 2003 before the device list is requested.
        String secToken = SessionUtils.getInstance().getString("customer_security_token", "");
        if(TextUtils.isEmpty(secToken)){
            // not logged in yet, suggest login
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // The device list is loaded first with SDK origin, so it goes through the cloud version
        // check. Then each device's attributes are fetched and the results joined into one
        // response.
        getDevices(new GetDevicesSuccessCallback() {
            @Override
            public void onResponse(GetDevicesResponse getDevicesResponse) {
                // The join state is the same as in getDevices. The data source starts from the
                // device list's source, so a cached list already marks the combined result as
                // cache.
                final Semaphore sem = new Semaphore(1);
                final AtomicInteger numThreadFinished = new AtomicInteger(0);
                final AtomicBoolean errorFound = new AtomicBoolean(false);
                final AtomicInteger dataSource = new AtomicInteger(getDevicesResponse.getApiDataSource().getValue());

                ArrayList<DevicesInfo> devices = getDevicesResponse.getDevicesInfoList();
                // The map is prefilled with every device before any detail request completes, so
                // the final response always lists all devices.
                final ConcurrentHashMap<Integer, DevicesDetailInfo> devicesDetailInfoMap = new ConcurrentHashMap<Integer, DevicesDetailInfo>();
                // Define the callback for the http request
                if(devices.size() > 0) {
                    // The loop stops sending requests once a device has failed.
                    for (final DevicesInfo devicesInfo : devices) {
                        if (errorFound.get()) {
                            break;
                        }
                        // The detail row starts with the state from the device list.
                        final DevicesDetailInfo devicesDetailInfo = new DevicesDetailInfo(devicesInfo.getId(), devicesInfo.getUserId(), devicesInfo.getTypeName(), devicesInfo.getName(), devicesInfo.getState());
                        devicesDetailInfoMap.put(devicesInfo.getId(), devicesDetailInfo);
                        // This alias refers to the same map and is captured by the callback.
                        final ConcurrentHashMap<Integer, DevicesDetailInfo> finalDevicesDetailInfoMap = devicesDetailInfoMap;

                        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
                            @Override
                            public void onResponse(GetDeviceResponse resp) {
                                // The reply's state replaces the listed state only when it is
                                // non-null. The attribute list always replaces the previous one.
                                // The put stores the same object again under its id.
                                if (resp.getState() != null) {
                                    devicesDetailInfo.setState(resp.getState());
                                }
                                devicesDetailInfo.setDeviceDetailInfoList(resp.getDeviceDetailInfoList());
                                finalDevicesDetailInfoMap.put(devicesInfo.getId(), devicesDetailInfo);
                                try {
                                    sem.acquire();
                                    // As in getDevices, any cached reply marks the combined result
                                    // as cache.
                                    if (APIDataSource.SDK_CACHE == resp.getApiDataSource()) {
                                        dataSource.set(resp.getApiDataSource().getValue());
                                    }

                                    // Completion is compared with the list size, so the response
                                    // goes out once every device has answered; for example, with
                                    // two devices the second reply sends it. After an error, the
                                    // flag blocks the send.
                                    if ((devices.size() == numThreadFinished.incrementAndGet()) && !errorFound.get()) {
                                        sendResponseForGetDevicesDetails(finalDevicesDetailInfoMap, APIDataSource.fromInteger(dataSource.get()), successCallback, errorCallback);
                                    }
                                    sem.release();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        WellevelErrorCallback getDevicesIndividualErrorCallback = new WellevelErrorCallback() {

                            @Override
                            public void onResponse(WellevelError wellevelError) {
                                // Only the first failing device reaches the caller. Later errors
                                // are dropped.
                                if (!errorFound.getAndSet(true)) {
                                    errorCallback.onResponse(wellevelError);
                                }
                            }
                        };
                        // The type name comes from the list, so getDevice skips the device lookup.
                        // The type itself must still be cached, or that device fails with 2001.
                        getDevice(devicesInfo.getId(), devicesInfo.getTypeName(), getDeviceSuccessCallback, getDevicesIndividualErrorCallback, APICallerOrigin.ACO_SDK);
                    }
                } else {

                    // With no devices, an empty detail map is sent with the list's data source.
                    sendResponseForGetDevicesDetails(devicesDetailInfoMap, APIDataSource.fromInteger(dataSource.get()), successCallback, errorCallback);
                }
            }
        }, new WellevelErrorCallback() {

            @Override
            public void onResponse(WellevelError wellevelError) {
                // Errors from the device list pass through unchanged.
                errorCallback.onResponse(wellevelError);
            }
        }, APICallerOrigin.ACO_SDK);
    }
    /**
     * This API return all attributes list supported by particular deviceType
     * @param deviceTypeName name of the device type
     * @param successCallback Get Device Attribute List Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDeviceAttributesList(final String deviceTypeName, final GetDeviceAttributesListSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // An empty type name reports 2003 here, whereas most other input checks use 2001.
        if(TextUtils.isEmpty(deviceTypeName)){
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_device_type_name)));
            return;
        }
        // Only the system token is accepted. A customer login alone is not enough for this call.
        String sysSecToken = SessionUtils.getInstance().getString("system_security_token", null);
        if(TextUtils.isEmpty(sysSecToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.create_account_sysaccount_error)));
            return;
        }
        // Create a HashMap to contain the parameters of the http request
        final HashMap<String, String> printableParams = new HashMap<String, String>();
        // Add paramaters to map
        printableParams.put("sysSecToken", sysSecToken);
        // The type is sent by name, so this call needs no device type cache.
        printableParams.put("typeName", deviceTypeName);
        // Define the callback for the http request
        WellevelResponseCallback callback = new WellevelResponseCallback() {

            @Override
            public void onData(WellevelResponse response) {
                // The cast relies on the getDeviceAttrList handler producing a
                // GetDeviceAttrListResponse.
                GetDeviceAttrListResponse getDeviceAttrListResponse = (GetDeviceAttrListResponse) response;

                // Get the attributes from the response
                List<DeviceAttr> deviceAttrList = getDeviceAttrListResponse.getAttrList();
                final ArrayList<DeviceTypeAttributesInfo> deviceTypeAttributesInfoList = new ArrayList<DeviceTypeAttributesInfo>();

                // Each attribute becomes a DeviceTypeAttributesInfo. The four boolean flags are
                // stored as 1 or 0 integers for the database row.
                for (DeviceAttr deviceAttr : deviceAttrList) {
                    DeviceTypeAttributesInfo deviceTypeAttributesInfo = new DeviceTypeAttributesInfo(deviceTypeName, deviceAttr.getName(), deviceAttr.getDisplayName(),
                            (deviceAttr.isDevice()) ? Integer.valueOf(1) : Integer.valueOf(0), (deviceAttr.isPresistent()) ? Integer.valueOf(1) : Integer.valueOf(0),
                            (deviceAttr.isTs()) ? Integer.valueOf(1) : Integer.valueOf(0), (deviceAttr.isGlobal()) ? Integer.valueOf(1) : Integer.valueOf(0),
                            deviceAttr.getTsValueType(),deviceAttr.getEnumeratedAlias(),deviceAttr.getAttrValue(), deviceAttr.getUpdTime());

                    deviceTypeAttributesInfoList.add(deviceTypeAttributesInfo);
                }

                // For each attribute, the task updates the cached row when one exists for this
                // type and name, and adds it otherwise. Cached attributes missing from the reply
                // are kept.
                Runnable dbRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // update cached data in database
                        for (DeviceTypeAttributesInfo deviceTypeAttributesInfo : deviceTypeAttributesInfoList) {
                            DeviceTypeAttributesInfo deviceTypeAttributesInfoDB = DeviceTypeAttributesDBUtils.getDeviceTypeAttribute(deviceTypeName, deviceTypeAttributesInfo.getAttrName());
                            // Check if deviceTypeAttributesInfo with deviceTypeName already exists - if it does then update only
                            // otherwise create all new
                            if (deviceTypeAttributesInfoDB != null) {
                                DeviceTypeAttributesDBUtils.updateDeviceAttribute(deviceTypeAttributesInfo);
                            } else {
                                DeviceTypeAttributesDBUtils.addDeviceTypeAttribute(deviceTypeAttributesInfo);
                            }
                        }
                    }
                };

                // Add the database task to the queue for running in the background.
                DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));

                // The response is built from the reply list, not from the database.
                final GetDeviceAttrListInfoResponse getDeviceAttrListInfoResponse = new GetDeviceAttrListInfoResponse(deviceTypeAttributesInfoList);

                // run response on Main Thread
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(getDeviceAttrListInfoResponse);
                    }
                });
            }

            @Override
            public void onError(WellevelError error) {
                if(2008 == error.getErrorCode()){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDeviceAttrList "+printableParams.keySet().toString());
                }
                //on timeout return cached data from the database
                if (2000 == error.getErrorCode()) {
                    // On timeout, the cached attributes of this type are returned. Unlike the
                    // other fallbacks, the response carries no data-source marker.
                    ArrayList<DeviceTypeAttributesInfo> deviceTypeAttributesInfoList = DeviceTypeAttributesDBUtils.getDeviceTypeAttributesByTypeName(deviceTypeName);
                    if (deviceTypeAttributesInfoList != null && deviceTypeAttributesInfoList.size() > 0) {
                        GetDeviceAttrListInfoResponse getDeviceAttrListInfoResponse = new GetDeviceAttrListInfoResponse(deviceTypeAttributesInfoList);
                        successCallback.onResponse(getDeviceAttrListInfoResponse);
                    } else {
                        errorCallback.onResponse(error);
                    }
                } else {
                    errorCallback.onResponse(error);
                }
            }
        };
        // Perform the request
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDeviceAttrList", printableParams), new HttpResponseHandler("getDeviceAttrList", callback));

    }
    /**
     * This method return Device Attributes value
     * @param devId device identifier
     * @param attributeName name of the attribute
     * @param successCallback Get Attribute Of Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getAttributeOfDevice(int devId, final String attributeName, final GetAttributeOfDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // An empty attribute name fails with 2001 before the device id and the login are checked.
        if(TextUtils.isEmpty(attributeName)){
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_attribute_name)));
            return;
        }
        // Only zero is rejected; negative ids are sent as they are.
        if(devId == 0){
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_id)));
            return;
        }
        // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // The login check comes last here, so input errors are reported even when logged out.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        // Create a HashMap to contain the parameters of the http request
        final HashMap<String, String> printableParams = new HashMap<String, String>();
        // Add paramaters to map
        printableParams.put("secToken", secToken);
        printableParams.put("devId", String.valueOf(devId));
        // The attribute is requested by name for a single device.
        printableParams.put("name", attributeName);
        // Define the callback for the http request
        WellevelResponseCallback callback = new WellevelResponseCallback() {

            @Override
            public void onData(WellevelResponse response) {
                // The cast relies on the getDeviceAttribute handler producing a
                // GetAttributeOfDeviceInfoResponse.
                GetAttributeOfDeviceInfoResponse getDeviceAttrListResponse = (GetAttributeOfDeviceInfoResponse)response;

                // Only the value and its update time are passed on. Nothing is cached, and errors,
                // timeouts included, go straight to the caller.
                final GetAttributeOfDeviceResponse getAttributeOfDeviceResponse = new GetAttributeOfDeviceResponse(getDeviceAttrListResponse.getValue(),getDeviceAttrListResponse.getUpdTime());
                // run response on Main Thread
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(getAttributeOfDeviceResponse);
                    }
                });
            }

            @Override
            public void onError(WellevelError error) {
                if(2008 == error.getErrorCode()){
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDeviceAttribute "+printableParams.keySet().toString());
                }
                errorCallback.onResponse(error);
            }

        };
        // Perform the request

        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDeviceAttribute", printableParams), new HttpResponseHandler("getDeviceAttribute", callback));
    }
    /**
     * This method return attributes which got updated after last timestamp
     * @param devId device identifier
     * @param timestamp last updated timestamp
     * @param successCallback Get Device Success Callback interface
     * @param errorCallback Error callback interface
     */
    @Override
    public void getDeviceUpdatesSince(int devId, final String deviceTypeName, final long timestamp, final GetDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
       // The public form uses the app origin. The origin parameter of the overload is not read in
       // its body.
       getDeviceUpdatesSince(devId, deviceTypeName, timestamp, successCallback, errorCallback, APICallerOrigin.ACO_APP);
    }

    /**
     * The overload needs the same setup as getDevice: a token and a cached device type.
     */
    protected void getDeviceUpdatesSince(final int devId, String deviceTypeName, final long timestamp, final GetDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback, APICallerOrigin origin) {
           // Get the security token from secure storage
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // A missing customer token fails with 2003.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else {

            // With no type name given, it is taken from the cached device. A device missing from
            // the cache fails with 2001.
            if(TextUtils.isEmpty(deviceTypeName)){
                DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(devId);
                if(deviceInfo == null) {
                    errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_type_name)));
                    return;
                }
                deviceTypeName = deviceInfo.getTypeName();
            }

            // The type must be cached, because its numeric id is sent with the request.
            final String typeName = deviceTypeName;
            DeviceTypesInfo deviceType = DeviceTypesDBUtils.getDeviceTypeByName(typeName);
            if (deviceType == null) {
                errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_type_name)));
                return;
            }

            // This final copy of the id lets the callbacks read it.
            final int devId1 = devId;
            // Create a HashMap to contain the parameters of the http request
            final HashMap<String, String> printableParams = new HashMap<String, String>();
            // Add paramaters to map
            printableParams.put("secToken", secToken);
            printableParams.put("deviceTypeId", String.valueOf(deviceType.getId()));
            printableParams.put("devId", String.valueOf(devId1));
            // The timestamp is sent as its long value, unchanged.
            printableParams.put("timestamp", String.valueOf(timestamp));
            // Define the callback for the http request

            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onData(WellevelResponse response) {
                    // The cast relies on the handler producing a
                    // GetDeviceAttributesWithValuesResponse, the same type getDevice receives.
                    GetDeviceAttributesWithValuesResponse attributesWithValuesResponse = (GetDeviceAttributesWithValuesResponse) response;

                    final Integer presenceInfo = attributesWithValuesResponse.getPresenceInfo();
                    final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap = new HashMap<String, DeviceAttributesInfo>();
                    final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap = new HashMap<String, DeviceDetailInfo>();

                    List<DeviceAttr> deviceAttrList = attributesWithValuesResponse.getAttrList();
                    // This builds the same pair of maps as processDeviceAttributeMap, inline.
                    for (DeviceAttr deviceAttr : deviceAttrList) {
                        DeviceAttributesInfo deviceAttributesInfo = new DeviceAttributesInfo(devId1, typeName, deviceAttr.getName(), deviceAttr.getValue(), deviceAttr.getUpdTime());
                        deviceAttributesInfoMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);

                        DeviceDetailInfo deviceDetailInfo = new DeviceDetailInfo(devId1, typeName, deviceAttr.getName(), null, null, null, (Integer) null, (Integer) null, (Integer) null, null, deviceAttr.getValue(), deviceAttr.getUpdTime());
                        deviceDetailInfoMap.put(deviceDetailInfo.getKey(), deviceDetailInfo);
                    }

                    // This task adds or updates the returned attributes in the cache. Unlike
                    // storeDeviceAttributesInDB, it deletes nothing, also writes null values and
                    // does not store presence, so attributes absent from a reply limited to
                    // changes stay cached.
                    Runnable dbRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // The same device and type checks as the full sync apply, and failures
                            // only log.
                            DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(devId1);
                            if (deviceInfo == null) {
                                Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                                return;
                            }
                            if (!deviceInfo.getTypeName().equals(typeName)) {
                                Logger.e("AppEngineLog", "Mismatching DeviceTypeName(" + typeName + ") passed hence can't update database.");
                                return;
                            }

                            ArrayList<DeviceAttributesInfo> allDeviceAttributes = DeviceAttributesDBUtils.getDeviceAttributesByDeviceId(devId1);
                            HashMap<String, DeviceAttributesInfo> deviceAttributesInfoDBMap = new HashMap<String, DeviceAttributesInfo>();
                            for (DeviceAttributesInfo deviceAttributesInfo : allDeviceAttributes) {
                                deviceAttributesInfoDBMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);
                            }
                            for (Map.Entry<String, DeviceAttributesInfo> fetchedDeviceAttributesInfo : deviceAttributesInfoMap.entrySet()) {
                                String key = fetchedDeviceAttributesInfo.getKey();
                                DeviceAttributesInfo deviceAttributesInfo = deviceAttributesInfoDBMap.get(key);

                                // If DeviceAttributesInfo does not exit in DB then add it
                                if (deviceAttributesInfo == null) {
                                    DeviceAttributesDBUtils.addDeviceAttribute(fetchedDeviceAttributesInfo.getValue());
                                    // If DeviceAttributesInfo exists in DB and is the same then keep - remove from
                                    // DB HashMap and fetched entry from fetched HashMap
                                } else if (fetchedDeviceAttributesInfo.getValue().equals(deviceAttributesInfo)) {
                                    // An equal row needs no write, and no delete pass follows.
                                    deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                                } else {
                                    // Entry exists in DB but different - keep in database and so remove DB entry
                                    // from DB HashMap, and update DB with retrieved response
                                    deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                                    // A changed row is overwritten with the fetched value.
                                    DeviceAttributesDBUtils.updateDeviceAttribute(fetchedDeviceAttributesInfo.getValue());
                                }
                            }
                        }
                    };
                    // Add the database task to the queue for running in the background.
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(dbRunnable));

                    // The response holds only the returned attributes and the reply's presence
                    // value, marked as cloud data.
                    setGetDeviceResponse(presenceInfo, deviceDetailInfoMap, devId, successCallback);
                }

                @Override
                public void onError(WellevelError error) {
                    if(2008 == error.getErrorCode()){
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ","getDeviceAttributesWithValuesUpdatesSince "+printableParams.keySet().toString());
                    }
                    //on timeout return cached data from the database
                    if (2000 == error.getErrorCode()) {
                        // On timeout, the cached attributes of the device at or after the
                        // timestamp are returned with the cached state. The query and its exact
                        // comparison live in DeviceAttributesDBUtils.
                        ArrayList<DeviceAttributesInfo> deviceAttributesInfoList = DeviceAttributesDBUtils. getDeviceAttributesSinceTimestampByDeviceIdAnd(devId1, timestamp);
                        ArrayList<DeviceDetailInfo> deviceDetailInfoList= new ArrayList<DeviceDetailInfo>();
                        for(DeviceAttributesInfo deviceAttributesInfo : deviceAttributesInfoList) {
                            deviceDetailInfoList.add(new DeviceDetailInfo(deviceAttributesInfo));
                        }
                        Integer state = DevicesDBUtils.getDeviceStateById(devId1);
                        GetDeviceResponse getDeviceResponse = new GetDeviceResponse(devId1, state, deviceDetailInfoList, APIDataSource.SDK_CACHE);

                        // Success needs a cached state other than -1 and at least one attribute;
                        // otherwise the timeout error is forwarded.
                        if (state != -1 && deviceDetailInfoList.size() > 0) {
                            successCallback.onResponse(getDeviceResponse);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }
                }
            };
            // Perform the request
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(new HttpRequest("getDeviceAttributesWithValuesUpdatesSince", printableParams), new HttpResponseHandler("getDeviceAttributesWithValuesUpdatesSince", callback));
        }
    }

    /**
     * The map values are copied into a list, so the order follows the HashMap rather than the
     * reply. The response is always marked as cloud data and posted to the main thread.
     */
    private void setGetDeviceResponse(Integer presenceInfo, HashMap<String, DeviceDetailInfo> deviceDetailInfoMap, int deviceId, final GetDeviceSuccessCallback successCallback) {
        final ArrayList<DeviceDetailInfo> deviceDetailInfoList = new ArrayList<DeviceDetailInfo>(deviceDetailInfoMap.values());
        final GetDeviceResponse getDeviceResponse = new GetDeviceResponse(deviceId, presenceInfo, deviceDetailInfoList, APIDataSource.WELLEVEL_CLOUD);

        // run response on Main Thread
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                successCallback.onResponse(getDeviceResponse);
            }
        });
    }
    /**
     * this method return eco system information for requested devId
     * @param devId device identifier for which we want to get out Eco System names.
     * @param ecoDeviceMapsSuccessCallback GET EcoDevice Maps Success Callback interface
     * @param  ecoDeviceMapsErrorCallback Error callback interface
     */
    private void getEcoDeviceMaps(final int devId, final GetEcoDeviceMapsSuccessCallback ecoDeviceMapsSuccessCallback, final WellevelErrorCallback ecoDeviceMapsErrorCallback){
        // make sure we are AUTHENTICATED before hitting endpoint
        final String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // Login and id errors are reported only when an error callback was given. With none, the
        // call ends without any notice.
        if(TextUtils.isEmpty(secToken)) {
            if (ecoDeviceMapsErrorCallback != null) {
                ecoDeviceMapsErrorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
                return;
            }
        } else if (devId == 0) {
            // Only device id zero is rejected.
            if (ecoDeviceMapsErrorCallback != null) {
                ecoDeviceMapsErrorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_id)));
                return;
            }
        } else {
            // Define the callback for the http request after call API: largestrings
            WellevelResponseCallback ecoDeviceMapResponseCallback =  new WellevelResponseCallback() {
                @Override
                public void onData(WellevelResponse response) {
                    // The reply is stored per device id through CommonUtils.setEcoDeviceMap, where
                    // getStructuresNameByDeviceId reads it later without a request.
                    final GetEcoDeviceMapsResponse mapsResponse = (GetEcoDeviceMapsResponse)response;
                    // store at client side the map info for later USE
                    CommonUtils.setEcoDeviceMap(devId, mapsResponse);
                    // run response on Main Thread
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success callback is optional; the map is stored either way.
                            if(ecoDeviceMapsSuccessCallback != null){
                                ecoDeviceMapsSuccessCallback.onResponse(mapsResponse);
                            }
                        }
                    });
                }

                @Override
                public void onError(WellevelError error) {
                    // The optional error callback receives the error object before the code
                    // mapping that follows.
                    if(ecoDeviceMapsErrorCallback != null){
                        ecoDeviceMapsErrorCallback.onResponse(error);
                    }

                    // map console error codes (100-129) to public error codes
                    if(error.getErrorCode() >= 100 && error.getErrorCode() <= 129){
                        if(error.getErrorCode() == 101){
                            error.setErrorCode(106);
                        } else {
                            error.setErrorCode(error.getErrorCode()+4000);
                        }
                    }
                }
            };

            // Create a HashMap to contain the parameters of the http request
            HashMap<String, String> params = new HashMap<String, String>();
            // Add paramaters to map
            params.put("secToken", secToken);
            // The device id is sent as text under the parameter name "id".
            params.put("id", (devId + ""));
            // Perform the request
            HttpRequest httpRequest = new HttpRequest(0, Wellevel.getInstance().getEcoCloudUrl(), "largestrings", params, null, null);
            // The request is built with the eco cloud URL from Wellevel and the name largestrings,
            // rather than the named requests used elsewhere in this class.
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(httpRequest,new HttpResponseHandler("largestrings", ecoDeviceMapResponseCallback));
        }
    }
    /**
     * Get partial labels names, that is first array of keys
     * @param devId device identifier
     * @return ArrayList of Strings that will hold on keys in case of any labels else return null
     */
    @Override
    public ArrayList<String> getStructuresNameByDeviceId(int devId){
        // get map object from client side
        GetEcoDeviceMapsResponse ecoDeviceMapResponse = CommonUtils.getEcoDeviceMap(devId);
        // Returns null when no map has been stored for the device; a successful
        // refreshEcosystemNames stores one.
        if(ecoDeviceMapResponse == null)
            return null;
        // The raw Map is replaced at once by the labels of the stored reply, so the new HashMap is
        // never used.
        Map labels = new HashMap<String, String>();
        labels = ecoDeviceMapResponse.getLabels();

        ArrayList<String> structsValuesList = null;
        // Empty labels also give null. Otherwise, the result lists the label keys in the map's
        // iteration order, and the values are left out.
        if(!labels.isEmpty()){
            final Set<String> labelsNames = labels.keySet();
            structsValuesList = new ArrayList<String>();
            for(String eachNameVal : labelsNames){
                    structsValuesList.add(eachNameVal);
            }
        }
        return structsValuesList;
    }
    /**
     * 1. Validate devId
     * 2. get latest updated map detail for devId
     * 3. store the map detail at client side
     * @param deviceTypeName device type name
     * @param devId device identifier
     * @param refreshEcoSystemNamesSuccessCallback Refresh Eco System Name Success Callback interface
     * @param refreshEcoSystemNamesErrorCallback Error callback interface
     */
    @Override
    public void refreshEcosystemNames(final String deviceTypeName, final int devId, final RefreshEcoSystemNamesSuccessCallback refreshEcoSystemNamesSuccessCallback,
                                      final WellevelErrorCallback refreshEcoSystemNamesErrorCallback) {
        // make sure we are AUTHENTICATED before hitting endpoint
        final String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // A missing customer token fails with 2003 through the required error callback.
        if(TextUtils.isEmpty(secToken)) {
            // Need to log in first
            refreshEcoSystemNamesErrorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else if(TextUtils.isEmpty(deviceTypeName)){
            // With no type name given, it is read from the cached device, and the method calls
            // itself once with it. A device missing from the cache, or one without a type, fails
            // with 2001.
            DevicesInfo deviceInfo = DevicesDBUtils.getDeviceById(devId);
            if(deviceInfo == null) {
                refreshEcoSystemNamesErrorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_type_name)));
                return;
            }
            String typeName = deviceInfo.getTypeName();
            if(TextUtils.isEmpty(typeName)) {
                refreshEcoSystemNamesErrorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_type_name)));
                return;
            }
            // The recursive call can take this branch only once, because the type name is then
            // non-empty. The type is only checked and is never sent.
            refreshEcosystemNames(typeName, devId, refreshEcoSystemNamesSuccessCallback, refreshEcoSystemNamesErrorCallback);
        } else if(devId == 0) {
            // Device id zero is rejected only on the branch that already has a type name.
            // Otherwise, the cache lookup for the id decides.
            refreshEcoSystemNamesErrorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_device_id)));
        } else {
            // Define the callback for the http request after call API: largestrings
            WellevelResponseCallback refreshCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError error) {
                    // map console error code 101 to public error code 106
                    if(error.getErrorCode() >= 100 && error.getErrorCode() <= 129 && error.getErrorCode() == 101){
                        error.setErrorCode(106);
                    }
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshEcoSystemNamesErrorCallback.onResponse(error);
                        }
                    });
                }

                @Override
                public void onData(WellevelResponse response) {
                    GetEcoDeviceMapsResponse mapsResponse = (GetEcoDeviceMapsResponse) response;
                    // store at client side the map info for later USE
                    CommonUtils.setEcoDeviceMap(devId, mapsResponse);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success callback carries no data; callers read the labels with
                            // getStructuresNameByDeviceId.
                            refreshEcoSystemNamesSuccessCallback.onResponse();
                        }
                    });
                }
            };

            // Create a HashMap to contain the parameters of the http request
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("secToken", secToken);
            // The device id is sent under "id", the same as in getEcoDeviceMaps.
            params.put("id", (devId + ""));
            // Perform the request
            HttpRequest httpRequest = new HttpRequest(0, Wellevel.getInstance().getEcoCloudUrl(), "largestrings", params, null, null);
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(httpRequest, new HttpResponseHandler("largestrings", refreshCallback));
        }
    }

} // END
