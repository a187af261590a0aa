/*
 * Fetches device data from the cloud service, caches it per device id in four static SparseArrays
 * and runs periodic refreshes. fetchUserDevicesDetails requests every device on the account. For
 * each IT500 device it starts four worker threads, which parse the device detail, both heat zones
 * and hot water into shared static slots. It waits on a CountDownLatch of four and then stores the
 * results under the device id. The timer methods stop any running timer before starting a new one
 * and pass each response to updateDevices, which parses it on its own thread and reports to a
 * DeviceParsedCallback.
 */
package com.telletia.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;
import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.callback.ErrorCallback;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.parser.SalusDeviceParser;
import com.telletia.utility.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * @title Model for TelleTia
 * SalusModel is to access, store, manage all TelleTia related data
 * It has all method used to get data from Wellevel Server
 * <p/>
 * For each device paired with TelleTia accounts, There will be a <code> DeviceDetail
 * stored in a <code>SparseArry</code> {@link #mDeviceDetailMap}, with <code>deviceId<code/> as a key and value has <code> DeviceDetail <code/> object
 * <p/>
 * updateTimer is to provide a way to quickly start or stop fetch data from the server, <code>updateTimer</code>.
 */
public class SalusModel {

    /**
     * Reports the end of fetchUserDevicesDetails. onSuccessfulLogin fires after any successful
     * response, including one with an empty device list. onLoginFailure gets the service error
     * after the base ErrorCallback handling.
     */
    public interface UserAuthenticationCallback {

        void onSuccessfulLogin();

        void onLoginFailure(WellevelError error);
    }

    /**
     * onSuccess and onError from updateDevices run on the background parser thread, so any UI work
     * must be posted to the main thread.
     */
    public interface DeviceParsedCallback {

        void onSuccess(int deviceId);

        void onError(int deviceId);
    }

    /**
     * Outcome of updateDeviceData; the cached maps are not changed on either path.
     */
    public interface DeviceUpdateCallback {
        void onUpdateSuccessful();

        void onUpdateFailure(WellevelError error);
    }

    public interface DeviceHotWaterUpdateCallback {
        void onUpdateSuccessful();

        void onUpdateFailure(WellevelError error);
    }


    /**
     * Result of getDeviceValue; the DeviceDetail handed to onSuccess is newly parsed and is not
     * put into mDeviceDetailMap.
     */
    public interface NewDeviceParsedCallback {


        void onSuccess(int deviceId, DeviceDetail sDevice);

        void onError(int deviceId);
    }

    /**
     * onFetchCompletion carries no data: the device types in the response are not read or stored
     * by fetchDeviceTypes.
     */
    public interface FetchDeviceTypeCallback {


        void onFetchCompletion();

        void onError(WellevelError error);
    }

    /**
     * Keyed by device id and null until the first non-empty fetchUserDevicesDetails or setDevices
     * call. setDeviceHeaterInfo writes all four maps under the same key, so after a fetch they
     * share one key set.
     */
    private static SparseArray<DeviceDetail> mDeviceDetailMap;
    private static SparseArray<HeatZone1> sHeatZone1Map;
    private static SparseArray<HeatZone2> sHeatZone2Map;
    private static SparseArray<HotWater> sHotWaterMap;
    /**
     * Scratch slots written by the worker threads and read after latch.await for one device at a
     * time. The next device overwrites them. Each worker writes before countDown, which gives the
     * awaiting thread a view of all four values.
     */
    private static DeviceDetail deviceDetail = null;
    private static HeatZone1 heatZone1 = null;
    private static HeatZone2 heatZone2 = null;
    private static HotWater hotWater = null;
    /**
     * Non-null while a periodic update runs; each start method replaces it, and stopUpdateTimer
     * cancels it and sets it back to null.
     */
    private static Timer mUpdateTimer;


    private static final int DEVICE_DATA_UPDATE_INTERVAL = 7;
    /**
     * Looked up from ObjectFactory on every call rather than cached.
     */
    private static IPeriodicUpdate getPeriodicUpdater() {
        return ObjectFactory.getInstance().getPeriodicUpdateInstance();
    }

    /**
     * TelleTia use <code>ObjectFactory</code> to get the {@link IAccountMgmt} object
     * which will be used to retrieve data from, also to modify data on Wellevel Server.
     *
     * @return the {@link IAccountMgmt} instance from {@link ObjectFactory}
     */
    public static IAccountMgmt getAccountMgmt() {
        return ObjectFactory.getInstance().getAccountMgmtInstance();
    }

    /**
     * TelleTia use <code>ObjectFactory</code> to get the {@link IAlertMgmt} object
     *
     * @return the {@link IAlertMgmt} instance from {@link ObjectFactory}
     */
    public static IAlertMgmt getAlertMgmt() {
        return ObjectFactory.getInstance().getAlertMgmtInstance();
    }

    /**
     * TelleTia use <code>ObjectFactory</code> to get the {@link IDeviceMgmt} object,
     *
     * @return the {@link IDeviceMgmt} instance from {@link ObjectFactory}
     */
    public static IDeviceMgmt getDeviceMgmt() {
        return ObjectFactory.getInstance().getDeviceMgmtInstance();
    }

    /**
     * TelleTia use <code>ObjectFactory</code> to get the {@link IAccountMgmtV2} object
     *
     * @return the {@link IAccountMgmtV2} instance from {@link ObjectFactory}
     */

    public static IAccountMgmtV2 getAccountMgmtV2() {
        return ObjectFactory.getInstance().getAccountMgmtV2Instance();
    }

    /**
     * Sends the devData key/value pairs for sDeviceId. On success the response is logged and
     * onUpdateSuccessful is called. On failure the base ErrorCallback, bound to the Activity, runs
     * first and then onUpdateFailure gets the error.
     */
    public static void updateDeviceData(final DeviceUpdateCallback callback, HashMap<String, String> devData, int sDeviceId, Activity context) {
        UpdateDeviceSuccessCallback updateSuccess = new UpdateDeviceSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                Log.e("update", returnCodeResponse.toString());
                callback.onUpdateSuccessful();
            }
        };

        getDeviceMgmt().updateDevice(sDeviceId, devData, updateSuccess, new ErrorCallback(context) {
            @Override
            public void onResponse(WellevelError wellevelError) {
                super.onResponse(wellevelError);
                Log.e("update", "Error");
                callback.onUpdateFailure(wellevelError);
            }
        });
    }

    /**
     * Needs all four maps to exist; fetchUserDevicesDetails creates them before it calls this. Any
     * existing entries for sDeviceId are overwritten, and a null argument is stored as is.
     */
    public static void setDeviceHeaterInfo(DeviceDetail deviceDetail, HeatZone1 heatZone1, HeatZone2 heatZone2, HotWater hotWater, int sDeviceId) {
        mDeviceDetailMap.put(sDeviceId, deviceDetail);
        sHeatZone1Map.put(sDeviceId, heatZone1);
        sHeatZone2Map.put(sDeviceId, heatZone2);
        sHotWaterMap.put(sDeviceId, hotWater);
    }

    // Fetch user devices from cloud
    public static void fetchUserDevicesDetails(final UserAuthenticationCallback callback, Activity context) {


        // Rebuilds the cache from the full device list, blocking the thread that delivers the
        // response until every IT500 device has been parsed.
        GetDevicesDetailSuccessCallback getDeviceDetailSuccess = new GetDevicesDetailSuccessCallback() {


            @Override
            public void onResponse(GetDevicesDetailResponse getDevicesDetailResponse) {
                // An empty list leaves the existing maps as they were and only shows a toast; the
                // caller is still told the login succeeded.
                if (!getDevicesDetailResponse.getDevicesDetailInfoList().isEmpty()) {
                    // Each map is reused if it exists, or created otherwise. Clearing it drops
                    // devices no longer returned, so the cache mirrors this response only.
                    if (mDeviceDetailMap == null)
                        mDeviceDetailMap = new SparseArray<DeviceDetail>();
                    else
                        mDeviceDetailMap.clear();
                    if (sHeatZone1Map == null)
                        sHeatZone1Map = new SparseArray<HeatZone1>();
                    else
                        sHeatZone1Map.clear();
                    if (sHeatZone2Map == null)
                        sHeatZone2Map = new SparseArray<HeatZone2>();
                    else
                        sHeatZone2Map.clear();
                    if (sHotWaterMap == null)
                        sHotWaterMap = new SparseArray<HotWater>();
                    else
                        sHotWaterMap.clear();
                    for (DevicesDetailInfo devicesDetailInfo : getDevicesDetailResponse.getDevicesDetailInfoList()) {
                        Log.d("DevId :" + devicesDetailInfo.getId());
                        Log.d("UserId :" + devicesDetailInfo.getUserId());

                        // Only IT500 devices are parsed; devices of any other type get no entry in
                        // any of the four maps.
                        if ("IT500".equals(devicesDetailInfo.getTypeName())) {

                            // One count each for the device detail, both heat zones and the hot water worker
                            CountDownLatch latch = new CountDownLatch(4);

                            // DevDetailWorker parses the top-level device entry, and
                            // updateDeviceHeater starts the other three workers on its nested
                            // detail list; all four count down the same latch.
                            Thread devDetWorker = new Thread(new DevDetailWorker(devicesDetailInfo, latch));
                            devDetWorker.start();
                            updateDeviceHeater(devicesDetailInfo.getDeviceDetailInfoList(), latch);

                            try {
                                // Blocks until all four workers have counted down, so the static
                                // slots hold this device's values before they are stored. If the
                                // wait is interrupted, nothing is stored for this device and the
                                // loop moves on to the next one.
                                latch.await();
                                setDeviceHeaterInfo(deviceDetail, heatZone1, heatZone2, hotWater, devicesDetailInfo.getId());
                            } catch (InterruptedException iE) {

                            }

                        }
                    }
                } else {
                    CommonUtils.showToast("DeviceDetail not loaded");
                }
                // Runs once, after the whole list is processed, whether or not any IT500 device
                // was found.
                callback.onSuccessfulLogin();
            }
        };


        // On failure the base ErrorCallback handling runs first, then onLoginFailure; the cached
        // maps are not touched.
        getDeviceMgmt().getDevicesDetails(getDeviceDetailSuccess,
                new ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        callback.onLoginFailure(wellevelError);
                    }
                });


    }

    /**
     * Starts three threads that each call latch.countDown once and returns at once. The caller
     * sizes the latch for these three plus any other workers, which is four in
     * fetchUserDevicesDetails.
     */
    public static void updateDeviceHeater(ArrayList<DeviceDetailInfo> deviceDetailInfolist, CountDownLatch latch) {
        Thread zone1Worker = new Thread(new HeatZone1Worker(deviceDetailInfolist, latch));
        zone1Worker.start();

        Thread zone2Worker = new Thread(new HeatZone2Worker(deviceDetailInfolist, latch));
        zone2Worker.start();

        Thread hotWaterWorker = new Thread(new HotWaterWorker(deviceDetailInfolist, latch));
        hotWaterWorker.start();

    }


    /**
     * Get all DeviceDetail saved in TelleTia
     *
     * @return mDeviceDetailMap
     */
    public static SparseArray<DeviceDetail> getDevices() {
        // Returns the live map, not a copy, and may return null before any fetch.
        return mDeviceDetailMap;
    }

    /**
     * Replaces only the device map reference; the zone and hot water maps keep their current
     * contents.
     */
    public static void setDevices(SparseArray<DeviceDetail> deviceDetailMap) {
        mDeviceDetailMap = deviceDetailMap;
    }

    /**
     * Copies the values into a new list in ascending device id order, because SparseArray keeps
     * its keys sorted. For example, keys 7 and 3 give [device 3, device 7]. A null map gives an
     * empty list.
     */
    public static ArrayList<DeviceDetail> getDevicesList() {
        ArrayList<DeviceDetail> deviceDetails = new ArrayList<DeviceDetail>();

        if (mDeviceDetailMap != null) {

            for (int i = 0; i < mDeviceDetailMap.size(); i++) {
                int keyValue = mDeviceDetailMap.keyAt(i);
                deviceDetails.add(mDeviceDetailMap.get(keyValue));
            }
        }
        return deviceDetails;
    }


    /**
     * Get All DeviceTypes, then call {@link FetchDeviceTypeCallback} onFetchCompletion method to handle the completion
     * of response
     *
     * @param fetchDeviceTypeCallback
     * @param context
     */
    public static void fetchDeviceTypes(final FetchDeviceTypeCallback fetchDeviceTypeCallback, Activity context) {

        // Cleared before the request is sent, so getDevices returns an empty map even when the
        // request then fails. The zone and hot water maps are left intact.
        if (mDeviceDetailMap != null)
            mDeviceDetailMap.clear();

        GetDeviceTypesSuccessCallback getDeviceTypesSuccessCallback = new GetDeviceTypesSuccessCallback() {
            @Override
            public void onResponse(GetDeviceTypesResponse getDeviceTypesResponse) {
                // The response body is ignored; the caller only learns that the request succeeded.
                fetchDeviceTypeCallback.onFetchCompletion();
            }
        };
        getDeviceMgmt().getDeviceTypes(getDeviceTypesSuccessCallback, new ErrorCallback(context) {
            @Override
            public void onResponse(WellevelError wellevelError) {
                super.onResponse(wellevelError);
                fetchDeviceTypeCallback.onError(wellevelError);
            }
        });
    }

    /**
     * Will parse the Whole <CODE>GetDeviceResponse</CODE> and return the device's deviceId to <{@link DeviceParsedCallback}>
     * onSuccess method. If no devices are stored, only an error is logged
     *
     * @param response
     * @param callback
     */
    public static void updateDevices(final GetDeviceResponse response, final DeviceParsedCallback callback) {
        // The catch covers only creating and starting the thread; an exception thrown inside run
        // is not caught here.
        try {
            Thread parserThd = new Thread(new Runnable() {

                @Override
                public void run() {
                    int deviceId = response.getDeviceId();
                    // The stored name for deviceId is passed to the parser; an unknown deviceId is
                    // reported to onError. Nothing is reported to the callback when the map is empty.
                    if (mDeviceDetailMap != null && mDeviceDetailMap.size() > 0) {
                        DeviceDetail storedDevice = mDeviceDetailMap.get(deviceId);
                        if (storedDevice == null) {
                            Log.d("Period", "Error");
                            callback.onError(deviceId);
                            return;
                        }
                        // Only the stored device's name is passed with the response; this method
                        // does not replace the DeviceDetail held in the map.
                        SalusDeviceParser.updateDevice(response, storedDevice.getmDeviceName());
                        Log.d("Period", "OK");
                        callback.onSuccess(deviceId);
                    } else {
                        // A null or empty map only logs, and neither callback method is called, so
                        // the caller receives no signal.
                        Log.d("Period", "Error");
                    }
                }
            });
            parserThd.start();
        } catch (Exception e) {
            Log.e("updateDevices", e.getMessage());

        }

    }

    /**
     * This method is used to start fetching data from Wellevel server, after finishing parsing data, the dato will
     * be returned to ui through callback
     *
     * @param deviceId
     * @param delay
     * @param period
     * @param deviceParsedCallback
     */
    public static void startUpdateTimer(final int deviceId, int delay, int period,
                                        final DeviceParsedCallback deviceParsedCallback, Activity context) {

        // Each periodic response is passed to updateDevices, so parsing and the callback happen
        // off the thread that delivers the response.
        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusModel.updateDevices(getDeviceResponse, deviceParsedCallback);
            }
        };

        // Stopping first makes sure the old Timer is cancelled before its reference is
        // overwritten; otherwise it would keep firing with no way left to cancel it.
        if (mUpdateTimer != null) {
            stopUpdateTimer();
        }
        // The updater receives a list holding one map from device id to type name. For device 42
        // the argument is [{42="IT500"}], and the type is always IT500 here.
        HashMap<Integer, String> apiMap = new HashMap<Integer, String>();

        ArrayList<Object> list = new ArrayList<Object>();
        apiMap.put(deviceId, "IT500");

        Log.d("MonitorDemoTag", " Device id for periodic update:" + deviceId);
        list.add(apiMap);
        // delay and period are passed on unchanged, in units defined by the periodic updater. Each
        // failed request calls onError with this deviceId after the base ErrorCallback handling.
        mUpdateTimer = getPeriodicUpdater().startTimerForUpdates(APIType.IDEV_GETDEVICE_MAP, delay,
                period, list, getDeviceSuccessCallback, new ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        deviceParsedCallback.onError(deviceId);
                    }
                });
    }


    /**
     * Same as the five-argument overload, with an initial delay of 0, so the first request is
     * scheduled at once.
     */
    public static void startUpdateTimer(final int deviceId, int period, final DeviceParsedCallback deviceParsedCallback, Activity context) {

        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusModel.updateDevices(getDeviceResponse, deviceParsedCallback);
            }
        };

        if (mUpdateTimer != null) {
            stopUpdateTimer();
        }
        HashMap<Integer, String> apiMap = new HashMap<Integer, String>();

        ArrayList<Object> list = new ArrayList<Object>();
        apiMap.put(deviceId, "IT500");

        Log.d("MonitorDemoTag", " Device id for periodic update:" + deviceId);
        list.add(apiMap);
        mUpdateTimer = getPeriodicUpdater().startTimerForUpdates(APIType.IDEV_GETDEVICE_MAP, 0,
                period, list, getDeviceSuccessCallback, new ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        deviceParsedCallback.onError(deviceId);
                    }
                });

    }

    /**
     * This method is used to start fetching data from Wellevel server, after finishing parsing data, the dato will
     * be returned to ui through callback
     *
     * @param deviceId
     * @param delay
     * @param deviceParsedCallback
     */
    public static void startUpdateSinceTimer(final int deviceId, int delay,
                                             final DeviceParsedCallback deviceParsedCallback, Activity context) {

        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusModel.updateDevices(getDeviceResponse, deviceParsedCallback);
            }
        };

        if (mUpdateTimer != null) {
            Log.e("Timer", " Dupliacate Stop Timer");

            stopUpdateTimer();
        }
        HashMap<Integer, String> apiMap = new HashMap<Integer, String>();

        ArrayList<Object> list = new ArrayList<Object>();
        apiMap.put(deviceId, "IT500");

        Log.d("MonitorDemoTag", " Device id for periodic update:" + deviceId);
        list.add(apiMap);
        // The delay argument goes into the period position with an initial delay of 0. This method
        // therefore behaves like startUpdateTimer(deviceId, delay, callback, context).
        mUpdateTimer = getPeriodicUpdater().startTimerForUpdates(APIType.IDEV_GETDEVICE_MAP, 0,
                delay, list, getDeviceSuccessCallback, new ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        deviceParsedCallback.onError(deviceId);
                    }
                });
    }

    /**
     * Get current deviceId's value, the parser will be called to extract data and store in <code>DeviceDetial</code> object, then returned to ui through <code>NewDeviceParsedCallback</code>
     *
     * @param deviceId
     * @param typeName
     * @param deviceParsedCallback
     */
    public static void getDeviceValue(final int deviceId, final String typeName,
                                      final NewDeviceParsedCallback deviceParsedCallback, Activity context) {

        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {

            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                // Used as the type name whenever typeName is null or empty, since
                // TextUtils.isEmpty is true for both.
                String classType = "IT500";
                ArrayList<DeviceDetailInfo> deviceDetailInfoList = getDeviceResponse.getDeviceDetailInfoList();
                // Reads the first entry for its type name; an empty detail list makes get(0) throw
                // inside this callback.
                DeviceDetailInfo deviceDetailInfo = deviceDetailInfoList.get(0);
                // State 1 is passed as true and any other state as false. The third argument is
                // the caller's type name or the fallback, and the fourth is the first entry's type
                // name.
                DeviceDetail sDevice = SalusDeviceParser.extractDevice(deviceDetailInfoList,
                        getDeviceResponse.getState() == 1 ? true : false, TextUtils.isEmpty(typeName) ? classType : typeName, deviceDetailInfo.getTypeName());
                deviceParsedCallback.onSuccess(deviceId, sDevice);

            }

        };

        // Errors go through a plain WellevelErrorCallback, so the base ErrorCallback handling does
        // not run; only onError is called.
        getDeviceMgmt().getDevice(deviceId, "IT500", getDeviceSuccessCallback, new WellevelErrorCallback() {
            @Override
            public void onResponse(WellevelError wellevelError) {
                deviceParsedCallback.onError(deviceId);
            }
        });
    }

    /**
     * Stop Update request.
     */
    public static void stopUpdateTimer() {
        // When no timer is running this only logs. cancel stops future runs, purge drops cancelled
        // tasks from the queue, and setting the field to null tells the start methods that no
        // timer is running.
        Log.e("Timer", "Stop Timer");
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }

    }

    /**
     * Method to return Device object from the pool of devices
     *
     * @param deviceId
     * @return
     */
    public static DeviceDetail getDeviceFromList(int deviceId) {
        // Returns null for an unknown id; throws NullPointerException if the map has not been
        // created yet.
        return mDeviceDetailMap.get(deviceId);
    }

    /**
     * Method to remove Device object from the pool of devices
     *
     * @param deviceId
     */
    public static void removeDevice(int deviceId) {
        // Removes only the device entry; the matching heat zone and hot water entries stay in
        // their maps.
        mDeviceDetailMap.remove(deviceId);
    }


    /**
     * Returns the live zone 1 map, which may be null before any fetch.
     */
    public static SparseArray<HeatZone1> getDeviceZone1s() {
        return sHeatZone1Map;
    }

    public static void setDeviceZone1s(SparseArray<HeatZone1> heatZone1Map) {
        sHeatZone1Map = heatZone1Map;
    }


    /**
     * Returns null for an unknown id and needs the zone 1 map to exist.
     */
    public static HeatZone1 getDeviceZone1FromList(int deviceId) {
        return sHeatZone1Map.get(deviceId);
    }

    /**
     * Method to remove Device object from the pool of devices
     *
     * @param deviceId
     */
    public static void removeDeviceZone1(int deviceId) {
        // Removes only the zone 1 entry for this id; the other three maps keep theirs.
        sHeatZone1Map.remove(deviceId);
    }

    public static SparseArray<HotWater> getHotWater() {
        return sHotWaterMap;
    }

    public static void setHotWater(SparseArray<HotWater> hotWaterMap) {
        sHotWaterMap = hotWaterMap;
    }

    /**
     * Returns null for an unknown id and needs the hot water map to exist.
     */
    public static HotWater getHotWaterFromList(int deviceId) {
        return sHotWaterMap.get(deviceId);
    }

    /**
     * Method to remove Device object from the pool of devices
     *
     * @param deviceId
     */
    public static void removeHotWater(int deviceId) {
        // Removes only the hot water entry for this id; the other three maps keep theirs.
        sHotWaterMap.remove(deviceId);
    }


    public static SparseArray<HeatZone2> getDeviceZone2s() {
        return sHeatZone2Map;
    }

    public static void setDeviceZone2s(SparseArray<HeatZone2> heatZone2Map) {
        sHeatZone2Map = heatZone2Map;
    }


    /**
     * Returns null for an unknown id and needs the zone 2 map to exist.
     */
    public static HeatZone2 getDeviceZone2FromList(int deviceId) {
        return sHeatZone2Map.get(deviceId);
    }

    /**
     * Method to remove Device object from the pool of devices
     *
     * @param deviceId
     */
    public static void removeDeviceZone2(int deviceId) {
        // Removes only the zone 2 entry for this id; the other three maps keep theirs.
        sHeatZone2Map.remove(deviceId);
    }


    /**
     * Parses the hot water values from the device's detail list into the shared hotWater slot,
     * then counts down once.
     */
    private static class HotWaterWorker implements Runnable {

        ArrayList<DeviceDetailInfo> deviceDetailInfoList;
        CountDownLatch latch;

        public HotWaterWorker(ArrayList<DeviceDetailInfo> deviceInfo, CountDownLatch latch) {
            this.deviceDetailInfoList = deviceInfo;
            this.latch = latch;
        }

        public void run() {
            Log.e("latch", "HotWaterWorker");
            System.out.println("HotWaterWorker");
            hotWater = SalusDeviceParser.extractHotWater(deviceDetailInfoList);
            latch.countDown();
        }

    }

    /**
     * Parses zone 2 into the shared heatZone2 slot before counting down, so the value is visible
     * once latch.await returns.
     */
    private static class HeatZone2Worker implements Runnable {

        ArrayList<DeviceDetailInfo> deviceDetailInfoList;
        CountDownLatch latch;

        public HeatZone2Worker(ArrayList<DeviceDetailInfo> deviceInfo, CountDownLatch latch) {
            this.deviceDetailInfoList = deviceInfo;
            this.latch = latch;
        }

        public void run() {
            Log.e("latch", "HeatZone2Worker");
            System.out.println("HeatZone2Worker");
            heatZone2 = SalusDeviceParser.extractZone2(deviceDetailInfoList);
            latch.countDown();
        }

    }

    /**
     * Parses zone 1 into the shared heatZone1 slot before counting down, so the value is visible
     * once latch.await returns.
     */
    private static class HeatZone1Worker implements Runnable {

        ArrayList<DeviceDetailInfo> deviceDetailInfoList;
        CountDownLatch latch;

        public HeatZone1Worker(ArrayList<DeviceDetailInfo> deviceInfo, CountDownLatch latch) {
            this.deviceDetailInfoList = deviceInfo;
            this.latch = latch;
        }

        public void run() {
            Log.e("latch", "HeatZone1Worker");
            System.out.println("HeatZone1Worker");

            heatZone1 = SalusDeviceParser.extractZone1(deviceDetailInfoList);
            latch.countDown();
        }

    }

    /**
     * Builds the top-level DeviceDetail from the nested detail list, with state 1 as true and any
     * other state as false, plus the device's name and type name. It writes the result to the
     * shared deviceDetail slot and then counts down.
     */
    private static class DevDetailWorker implements Runnable {

        private DevicesDetailInfo deviceInfo;
        private CountDownLatch latch;

        public DevDetailWorker(DevicesDetailInfo deviceInfo, CountDownLatch latch) {
            this.deviceInfo = deviceInfo;
            this.latch = latch;
        }

        public void run() {
            Log.e("latch", "DeviceListDetailWorker");
            System.out.println("DeviceListDetailWorker");

            deviceDetail = SalusDeviceParser.extractDevice(deviceInfo.getDeviceDetailInfoList(), deviceInfo.getState() == 1 ? true : false, deviceInfo.getName(), deviceInfo.getTypeName());
            latch.countDown();
        }
    }


}
