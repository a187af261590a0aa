/*
 * Keeps an in-memory cache of devices keyed by device id and runs the network requests that fill,
 * change and empty it, sending each result to the UI listeners registered on the base manager. A
 * full-list fetch replaces the cache wholesale. Periodic single-device fetches and attribute
 * writes replace one entry, and removals drop one. An attribute write opens a 30-second window
 * during which the periodic poller skips its fetch. Adding a device is a chain of steps under one
 * three-minute deadline: the add request, a description and reboot write, polling the full list
 * until the device is online with firmware data, a refresh write, then polling again until its
 * properties validate.
 */
package com.telletia.it500v2.framework.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.ArrReqResolver;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.http.error.SalusArrErrorCallback;
import com.telletia.it500v2.framework.http.request.HttpRequest;
import com.telletia.it500v2.framework.http.request.RequestType;
import com.telletia.it500v2.framework.http.request.device.AddDeviceRequest;
import com.telletia.it500v2.framework.http.request.device.DeviceUpdaterRequest;
import com.telletia.it500v2.framework.http.request.device.RemoveDeviceRequest;
import com.telletia.it500v2.framework.http.request.device.UpdateDeviceRequest;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.model.SalusModel;
import com.telletia.parser.SalusDeviceParser2;
import com.telletia.utility.DemoData;
import com.telletia.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Used as a lazily created singleton through getInstance; the public constructor still allows
 * further instances, each with its own separate cache.
 */
public class DeviceManager extends BaseManager {
    private static final String TAG = DeviceManager.class.getName();

    // <editor-fold desc="LOCAL DATA STORAGE">
    private static DeviceManager sInstance;
    //  Need to store this locally so we later update it when change happens to Device Detail
    private SparseArray<SalusDevice> mDeviceDetailsList;
    //  Tracks the number of running requests per device
    private ConcurrentHashMap<Integer, Integer> mDeviceUpdatesCountList;
    // </editor-fold>

    // <editor-fold name="DEVICE UPDATE TIMER">
    private static final int DEVICE_DATA_UPDATE_INTERVAL = 5;
    /**
     * Self-rescheduling poll task; non-null only while a poll chain is scheduled, and
     * stopDeviceUpdateTimer uses it to cancel the pending post.
     */
    private Runnable mDeviceUpdateRunnable;
    /**
     * Pending task that closes the current setting-attributes window; kept so that a new write can
     * cancel it and restart the window.
     */
    private Runnable settingAttributesRunnable;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the manager, and every task posted here runs on that thread.
     */
    private Handler mDeviceUpdateHandler = new Handler();
    /**
     * Runs only the window-closing task, apart from the poll chain's handler.
     */
    private Handler settingAttributesHandler = new Handler();
    /**
     * Set to 1 while a setting-attributes window is open and 0 otherwise; the poll runnable reads
     * it and skips fetchUserDeviceDetails while it is 1, though it still reschedules itself.
     */
    private int isSettingAttributes = 0;
    /**
     * Counts consecutive failed property checks in the last add-device stage; it lives on the
     * instance and is reset to 0 on success and at every fifth failure.
     */
    private int propertyFCheckCount = 0;

    /**
     * Opens or restarts a 30-second window (postDelayed takes milliseconds) in which periodic
     * polling skips its fetch. Any pending window is cancelled first, so writes at t=0 s and t=20
     * s close the window at t=50 s. In demo mode, or for device ids 100 and 101, the window stays
     * closed because the stop call has already set the flag to 0.
     */
    public void startSettingAttributesTimer(final int deviceId) {
        stopSettingAttributesTimer();
        if (!AccountManager.getInstance().isDemoMode() && deviceId != 100 && deviceId != 101) {
            isSettingAttributes = 1;
            settingAttributesRunnable = new Runnable() {
                @Override
                public void run() {
                    isSettingAttributes = 0;
                }
            };
            settingAttributesHandler.postDelayed(settingAttributesRunnable, 30000);
        }
    }

    /**
     * Cancels a pending window-closing task, if there is one, and closes the window at once; with
     * no pending task it only clears the flag.
     */
    public void stopSettingAttributesTimer() {
        if (settingAttributesRunnable != null) {
            settingAttributesHandler.removeCallbacks(settingAttributesRunnable);
            settingAttributesRunnable = null;
        }
        isSettingAttributes = 0;
    }

    // </editor-fold>


    // <editor-fold name="DEVICE DATA LISTENERS, PUBLIC INT">
    public interface UIDeviceAddedListener extends BaseManager.UIRequestListener {
        /**
         * The add flow calls this with result false when a later stage fails or the three-minute
         * deadline passes, and with true once the new device validates; notifyUIListenersSuccess
         * also calls it with true when isDeviceAdded is set.
         */
        void onDeviceAddedSuccess(Integer deviceId, boolean result);

        /**
         * Raised when the add request itself fails, or by notifyUiListenersFailed when
         * isDeviceAdded is set.
         */
        void onDeviceAddedFailed(PrettyWellevelError prettyError);


        /**
         * Called once a success for the new device id arrives after the description and reboot
         * write is sent.
         */
        void onRebootDevice();
    }

    public interface UIDeviceListListener extends BaseManager.UIRequestListener {
        /**
         * Receives the live cache array, not a copy, so later edits such as removals or
         * clearDeviceList show through it until the next full fetch replaces the field.
         */
        void onDeviceListSuccess(SparseArray<SalusDevice> deviceList);

        /**
         * Raised when either request of the two-step full fetch fails.
         */
        void onDeviceListFailed(PrettyWellevelError prettyError);
    }

    public interface UIDeviceListener extends BaseManager.UIRequestListener {
        /**
         * Raised for periodic single-device fetches, for newly added devices, and, as the single
         * listener, for attribute writes; every device shares this callback, so the add flow's
         * listeners filter by device id.
         */
        void onDeviceSuccess(SalusDevice deviceDetailInfoList);

        /**
         * Carries no device id, so a failure from any device's periodic fetch reaches every
         * registered listener of this type.
         */
        void onDeviceFailed(PrettyWellevelError prettyError);
    }

    public interface UIDeviceDeleteListener extends BaseManager.UIRequestListener {
        /**
         * Receives the removed device id after its cache entry has already been removed.
         */
        void onDeviceDeleteSuccess(Integer result);

        void onDeviceDeleteFailed(PrettyWellevelError result);
    }
    // </editor-fold>

    // <editor-fold name="CONSTRUCTORS AND INITIALIZATION ">
    public static DeviceManager getInstance() {
        // Created lazily on the first call; after that every caller shares the one cache and the
        // same timer state.
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * The cache starts empty and fills only through a full fetch, an add, a write with cache
     * update, a periodic fetch or loadDemoData.
     */
    public DeviceManager() {
        mDeviceDetailsList = new SparseArray<>();
        mDeviceUpdatesCountList = new ConcurrentHashMap<>();
    } // </editor-fold>

    // <editor-fold name="GET DEVICES">
    public SalusDevice getDeviceForId(Integer dev) {
        // A null id returns null instead of failing on unboxing.
        if (dev == null) return null;
        return mDeviceDetailsList.get(dev);
    }

    public SalusDevice getPrimaryDevice() {
        // SparseArray keeps its keys sorted, so index 0 holds the lowest device id: with devices 7
        // and 3 cached, device 3 is returned.
        if (mDeviceDetailsList.size() > 0)
            return mDeviceDetailsList.valueAt(0);
        else
            return null;
    }

    /**
     * Unlike getDeviceForId, this throws when the device is missing, has no detail or reports
     * offline, so a returned device is always cached, has detail and is online.
     */
    public SalusDevice getSalusDeviceById(Integer deviceId) throws Exception {
        SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(deviceId);
        if (salusDevice == null || salusDevice.getDeviceDetail() == null) {
            throw new Exception("No device found!");
        } else if (!salusDevice.getDeviceDetail().isDeviceOnline()) {
            throw new Exception("Device offline!");
        } else {
            return salusDevice;
        }
    }

    /**
     * Looks up the application's current device id first, and takes the lowest-id device only when
     * that lookup misses and fallback is true. A fallback device that passes the checks becomes
     * the new current id: with current id 9 absent and devices 3 and 7 cached, device 3 is
     * returned and the current id is set to 3. An offline fallback device throws and leaves the
     * current id unchanged.
     */
    public SalusDevice getCurrentSalusDevice(boolean fallback) throws Exception {
        boolean fb = false;
        SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(SalusApplication.deviceId);
        if (salusDevice == null && fallback) {
            fb = true;
            salusDevice = DeviceManager.getInstance().getPrimaryDevice();
        }
        if (salusDevice == null || salusDevice.getDeviceDetail() == null) {
            throw new Exception("No device found!");
        } else if (!salusDevice.getDeviceDetail().isDeviceOnline()) {
            throw new Exception("Device offline!");
        } else {
            if (fb) SalusApplication.deviceId = salusDevice.getDeviceDetail().getmDeviceId();
            return salusDevice;
        }
    }

    public SalusDevice getCurrentSalusDevice() throws Exception {
        // Fallback to the lowest-id device is on by default.
        return getCurrentSalusDevice(true);
    }

    public SparseArray<SalusDevice> getDeviceList() {
        // Returns the live array, so a caller that mutates it changes the cache; a full fetch
        // later points the field to a new array, and earlier references go stale.
        return mDeviceDetailsList;
    }

    public void clearDeviceList() {
        // Clears in place, so any listener still holding the array from a full fetch sees it empty
        // as well.
        if (mDeviceDetailsList != null)
            mDeviceDetailsList.clear();
    }

    public List<DeviceDetail> getDeviceDetailList() {
        // Builds a fresh list in ascending device-id order and skips entries that have no device
        // or no detail.
        List<DeviceDetail> detailList = new ArrayList<>();
        for (int i = 0; i < mDeviceDetailsList.size(); i++) {
            int key = mDeviceDetailsList.keyAt(i);
            SalusDevice device = mDeviceDetailsList.get(key);
            if (device == null) continue;
            DeviceDetail deviceDetail = device.getDeviceDetail();
            if (deviceDetail == null) continue;
            detailList.add(deviceDetail);
        }
        return detailList;
    }
    // </editor-fold>

    // <editor-fold name="FETCH DEVICES LIST & INFORMATION">
    public void fetchInitialFullDeviceList() {
        // Two-step fetch: the type request must succeed first, and its response is ignored; only
        // then is the detailed list requested. A failure at this first step reaches list listeners
        // exactly as a failure of the second step does.
        new ArrReqResolver().resolveRequest(new HttpRequest(RequestType.GET_DEVICE_LIST_TYPE),
                new GetDeviceTypesSuccessCallback() {
                    @Override
                    public void onResponse(GetDeviceTypesResponse response) {
                        Logger.v(TAG, "call fetchUserDevicesDetails()");
                        fetchUserDevicesDetails();
                    }
                },
                new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError error) {

                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        // Only listeners implementing UIDeviceListListener are told; the
                        // add-device pollers are among them while registered, and each failure
                        // makes them fetch again.
                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceListListener) {
                                UIDeviceListListener deviceListListener = (UIDeviceListListener) listener;
                                deviceListListener.onDeviceListFailed(error);
                            }
                        }
                    }
                });
    }

    public void fetchUserDevicesDetails() {
        new ArrReqResolver().resolveRequest(new HttpRequest(RequestType.GET_FULL_DEVICE_LIST),
                new GetDevicesDetailSuccessCallback() {
                    @Override
                    public void onResponse(GetDevicesDetailResponse response) {

                        SparseArray<SalusDevice> fullList = new SparseArray<>();

                        // A null response or null list returns without touching the cache or
                        // notifying any listener.
                        if (response == null || response.getDevicesDetailInfoList() == null)
                            return;

                        int numberOfThreads = response.getDevicesDetailInfoList().size();
                        CountDownLatch countDownLatch = new CountDownLatch(numberOfThreads);

                        for (DevicesDetailInfo deviceDetail : response.getDevicesDetailInfoList()) {
                            Logger.d(TAG, "Parsing device with DevId :" + deviceDetail.getId() + " UserId :" + deviceDetail.getUserId());
                            // Only entries whose type name equals this literal are kept; all
                            // others are left out of the new cache.
                            if ("IT500".equals(deviceDetail.getTypeName())) {
                                SalusDevice salusDevice = deviceListDetailWorker(deviceDetail);
                                // Keyed by the id parsed from the attributes, so when two entries
                                // parse to the same id the later one wins.
                                fullList.put(salusDevice.getDeviceDetail().getmDeviceId(), salusDevice);
                            }
                        }

                        // The whole cache is replaced, not merged: a device missing from this
                        // response disappears, and entries put there since by writes or adds are
                        // discarded.
                        mDeviceDetailsList = fullList;

                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceListListener) {
                                UIDeviceListListener deviceListListener = (UIDeviceListListener) listener;
                                deviceListListener.onDeviceListSuccess(mDeviceDetailsList);
                            }
                        }
                    }
                },
                new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError error) {

                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceListListener) {
                                UIDeviceListListener deviceListListener = (UIDeviceListListener) listener;
                                deviceListListener.onDeviceListFailed(error);
                            }
                        }
                    }
                });
    }
    // </editor-fold>

    // <editor-fold name="FETCH DEVICE INFORMATION">

    /**
     * Returns the cached device for the given id, or a new empty device
     * carrying only that id if none is cached.
     */
    public SalusDevice getDeviceById(int deviceId) {
        // A placeholder device built here is returned but never stored in the cache.
        SalusDevice salusDevice = mDeviceDetailsList.get(deviceId);

        if (salusDevice == null) {
            salusDevice = new SalusDevice();

            DeviceDetail deviceDetail = new DeviceDetail();

            deviceDetail.setmDeviceId(deviceId);

            salusDevice.setDeviceDetail(deviceDetail);
        }

        return salusDevice;
    }
    // </editor-fold>

    // <editor-fold name="UPDATE DEVICE">
    public void notifyUIListenersSuccess(SalusDevice salusDevice,
                                         HashMap<String, String> newParams,
                                         UIDeviceListener singleListener,
                                         boolean isDeviceAdded,
                                         boolean updateCache) {
        // Need to update cache here otherwise it won't contain latest copy of device detailed info
        if (updateCache) {
            //  Get new copy of object, when you update one attribute others could be lost
            salusDevice = SalusDeviceParser2.updateDeviceWithAttr(salusDevice, newParams);

            // Stored under the id of the updated copy, replacing the earlier object for that
            // device.
            mDeviceDetailsList.put(salusDevice.getDeviceDetail().getmDeviceId(), salusDevice);
        }

        // respond to a single UI listener, if any
        if (singleListener != null) {
            // The single listener is called whether or not the cache was updated.
            singleListener.onDeviceSuccess(salusDevice);
        }

        // With isDeviceAdded, a listener implementing both interfaces gets onDeviceAddedSuccess
        // and then onDeviceSuccess; a single listener that is also registered is called twice.
        if (isDeviceAdded) {
            // send the new device to all UI listeners
            List<UIRequestListener> listeners = getRegisteredUIListeners();

            for (int i = 0; i < listeners.size(); i++) {
                UIRequestListener listener = listeners.get(i);
                if (listener instanceof UIDeviceAddedListener) {
                    UIDeviceAddedListener deviceListListener = (UIDeviceAddedListener) listener;
                    deviceListListener.onDeviceAddedSuccess(salusDevice.getDeviceDetail().getmDeviceId(), true);
                }
                if (listener instanceof UIDeviceListener) {
                    UIDeviceListener deviceListListener = (UIDeviceListener) listener;
                    deviceListListener.onDeviceSuccess(salusDevice);
                }
            }
        }
    }

    /**
     * Works like notifyUIListenersSuccess but leaves the cache alone: the single listener hears
     * first, and registered device and added listeners hear only when isDeviceAdded is set.
     */
    public void notifyUiListenersFailed(PrettyWellevelError prettyError,
                                        UIDeviceListener singleListener,
                                        boolean isDeviceAdded) {
        // respond to a single UI listener, if any
        if (singleListener != null) {
            singleListener.onDeviceFailed(prettyError);
        }

        if (isDeviceAdded) {
            // send the failure to all UI listeners
            List<UIRequestListener> listeners = getRegisteredUIListeners();

            for (int i = 0; i < listeners.size(); i++) {
                UIRequestListener listener = listeners.get(i);
                if (listener instanceof UIDeviceListener) {
                    UIDeviceListener deviceListListener = (UIDeviceListener) listener;
                    deviceListListener.onDeviceFailed(prettyError);
                }
                if (listener instanceof UIDeviceAddedListener) {
                    UIDeviceAddedListener deviceAddedListener = (UIDeviceAddedListener) listener;
                    deviceAddedListener.onDeviceAddedFailed(prettyError);
                }
            }
        }
    }

    /**
     * In demo mode the timer call only closes any open window, and the method returns without
     * sending a request. A null newParams sends nothing and notifies no one. On success the cached
     * device is merged with newParams and only the single listener is told. If the device is not
     * cached, neither the cache nor the listener is touched. On failure only the single listener
     * gets onDeviceFailed.
     */
    public void updateDeviceParamsNoCount(final int deviceId, final HashMap<String, String> newParams, final UIDeviceListener singleUIListener) {
        startSettingAttributesTimer(deviceId);
        if (AccountManager.getInstance().isDemoMode()) {
            //  This check will disable service messaging and network connections in demo mode
            return;
        }

        if (newParams != null) {
            new ArrReqResolver().resolveRequest(new UpdateDeviceRequest(deviceId, newParams),
                    new UpdateDeviceSuccessCallback() {
                        @Override
                        public void onResponse(ReturnCodeResponse response) {
                            SalusDevice salusDevice = getDeviceForId(deviceId);
                            if (salusDevice != null) notifyUIListenersSuccess(salusDevice, newParams, singleUIListener, false, true);
                        }
                    }, new SalusArrErrorCallback() {
                        @Override
                        public void onResponse(PrettyWellevelError e) {
                            notifyUiListenersFailed(e, singleUIListener, false);
                        }
                    });
        }
    }

    /**
     * Fire-and-forget write with no demo-mode check, no setting-attributes window and no cache
     * update; both outcomes are ignored.
     */
    public void updateDeviceParamsNoCallback(final int deviceId, final HashMap<String, String> newParams) {
        new ArrReqResolver().resolveRequest(new UpdateDeviceRequest(deviceId, newParams),
                new UpdateDeviceSuccessCallback() {
                    @Override
                    public void onResponse(ReturnCodeResponse response) {
                    }
                }, new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError e) {
                    }
                });
    }
    // </editor-fold>

    // <editor-fold name="REMOVE DEVICE">
    public void removeDevice(final int deviceId, final UIDeviceDeleteListener singleListener) {
        // On success the cache entry is removed first, then the single listener and every
        // registered delete listener are told; a single listener that is also registered is told
        // twice. Failure follows the same order and leaves the cache untouched.
        new ArrReqResolver().resolveRequest(new RemoveDeviceRequest(deviceId),
                new RemoveDeviceSuccessCallback() {
                    @Override
                    public void onResponse(ReturnCodeResponse response) {
                        mDeviceDetailsList.remove(deviceId);
                        if (singleListener != null) {
                            singleListener.onDeviceDeleteSuccess(deviceId);
                        }

                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceDeleteListener) {
                                UIDeviceDeleteListener deviceAddedListener = (UIDeviceDeleteListener) listener;
                                deviceAddedListener.onDeviceDeleteSuccess(deviceId);
                            }
                        }
                    }
                }, new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError e) {
                        if (singleListener != null) {
                            singleListener.onDeviceDeleteFailed(e);
                        }

                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceDeleteListener) {
                                UIDeviceDeleteListener deviceAddedListener = (UIDeviceDeleteListener) listener;
                                deviceAddedListener.onDeviceDeleteFailed(e);
                            }
                        }
                    }
                }
        );
    }
    // </editor-fold>

    // <editor-fold name="ADD DEVICE">
    public void addNewDevice(final Context context, final String userId, final String userToken, final String deviceName, final UIDeviceAddedListener singleListener) {
        // Starts the add flow. On success a bare cached device holding only id, name and type is
        // stored so later lookups find it, and the next stage starts with the current time as the
        // base for the shared deadline. Only this first failure goes through onDeviceAddedFailed;
        // later stages report failure as onDeviceAddedSuccess with false.
        new ArrReqResolver().resolveRequest(new AddDeviceRequest(userId, userToken, "IT500"),
                new AddDeviceSuccessCallback() {
                    @Override
                    public void onResponse(AddDeviceResponse response) {
                        Integer deviceId = response.getDevicesInfo().getId();
                        DevicesInfo devicesInfo = response.getDevicesInfo();
                        SalusDevice newDev = new SalusDevice();
                        DeviceDetail deviceDetail = new DeviceDetail();
                        deviceDetail.setmDeviceId(deviceId);
                        deviceDetail.setmDeviceName(devicesInfo.getName());
                        deviceDetail.setmDeviceTypeName(devicesInfo.getTypeName());
                        newDev.setDeviceDetail(deviceDetail);
                        mDeviceDetailsList.put(deviceId, newDev);
                        // The caller's deviceName, not the name returned by the server, becomes
                        // the description written in the next stage.
                        addDeviceSetup2(context, deviceId, deviceName, singleListener, System.currentTimeMillis());
                    }
                }, new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError e) {
                        if (singleListener != null) {
                            singleListener.onDeviceAddedFailed(e);
                        }

                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceAddedListener) {
                                UIDeviceAddedListener deviceAddedListener = (UIDeviceAddedListener) listener;
                                deviceAddedListener.onDeviceAddedFailed(e);
                            }
                        }
                    }
                });
    }

    /**
     * Second stage: writes the description together with the reboot attribute and waits for a
     * success for this device. It then polls the full list until the device reports online with a
     * non-empty old-firmware value, and moves to the third stage. Every outcome from here on calls
     * singleListener directly, so it must be non-null.
     */
    private void addDeviceSetup2(final Context context, final int deviceId, final String deviceDescription, final UIDeviceAddedListener singleListener, final long startTime) {
        final DeviceManager.UIDeviceListListener uiDeviceListListener = new DeviceManager.UIDeviceListListener() {
            @Override
            public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {
                // The deadline is measured from the add request's success: 3 * 60 * 1000 = 180000
                // ms. It is checked only when a list result arrives.
                if ((System.currentTimeMillis() - startTime) > (3 * 60 * 1000)) {
                    unregisterUIListener(this);
                    singleListener.onDeviceAddedSuccess(deviceId, false);
                    return;
                }
                // Stays true when the device is missing from the list or not yet ready, which
                // starts another full fetch at once; each list result therefore triggers the next
                // request with no pause.
                boolean needAnotherWait = true;
                for (int i = 0; i < deviceList.size(); i++) {
                    int key = deviceList.keyAt(i);
                    SalusDevice item = deviceList.get(key);
                    if (item == null) continue;
                    DeviceDetail detail = item.getDeviceDetail();
                    if (detail == null) continue;
                    // The loop stops at the matching device whether or not that device is ready.
                    if (detail.getmDeviceId() == deviceId) {
                        boolean checkInvalid = false;
                        // Ready means both a non-empty old-firmware value and online; for example,
                        // an online device with an empty value still waits.
                        if(!TextUtils.isEmpty(detail.getFimwareOldVersion()) && detail.isDeviceOnline())
                            checkInvalid = true;
                        if(checkInvalid) {
                            needAnotherWait = false;
                            unregisterUIListener(this);
                            // This poller is unregistered before the third stage registers its
                            // own, so the two pollers never both react to one list result.
                            addDeviceSetup3(context, deviceId, singleListener, startTime);
                        }
                        break;
                    }
                }

                if (needAnotherWait) {
                    fetchInitialFullDeviceList();
                }
            }

            // A failed fetch is retried at once until the shared deadline has passed.
            @Override
            public void onDeviceListFailed(PrettyWellevelError e) {
                if ((System.currentTimeMillis() - startTime) > (3 * 60 * 1000)) {
                    unregisterUIListener(this);
                    singleListener.onDeviceAddedSuccess(deviceId, false);
                    return;
                }
                fetchInitialFullDeviceList();
            }
        };


        HashMap<String, String> setDeviceParams = new HashMap<>();
        setDeviceParams.put("desc", deviceDescription);

        // Sent in the same write as the description, so one success covers both.
        setDeviceParams.put(DevAtr.DEVICE_REBOOT, "1");

        // This one-shot listener reacts to the first onDeviceSuccess for the new device, or the
        // first onDeviceFailed, delivered to registered UIDeviceListeners, then unregisters
        // itself. It is registered before the write is sent so that a result broadcast for that
        // write can reach it.
        registerUIListener(new UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice deviceDetailList) {
                // Success broadcasts for other devices, such as periodic updates, are ignored, and
                // the listener stays registered.
                if (deviceDetailList.getDeviceDetail().getmDeviceId() != deviceId) return;
                singleListener.onRebootDevice();
                // The list poller is registered before this listener leaves and before the first
                // fetch is sent, so that fetch's result has a listener waiting for it.
                registerUIListener(uiDeviceListListener);
                unregisterUIListener(this);
                fetchInitialFullDeviceList();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError e) {
                // Reacts to any failure broadcast, because the error carries no device id, and
                // ends the flow with false without starting the list poller.
                unregisterUIListener(this);
                singleListener.onDeviceAddedSuccess(deviceId, false);
            }
        });
        ServiceUtility.getInstance().updateDeviceParams(context, deviceId, setDeviceParams, false);
    }

    /**
     * Third stage: writes the refresh attribute and waits for a success for this device. After 2
     * seconds it polls the full list until the device passes checkManyPropertyValid and is online,
     * which ends the flow with true. It shares the deadline started by the add request, so time
     * spent in the second stage counts against it.
     */
    private void addDeviceSetup3(final Context context, final int deviceId, final UIDeviceAddedListener singleListener, final long startTime) {
        final DeviceManager.UIDeviceListListener uiDeviceListListener = new DeviceManager.UIDeviceListListener() {
            @Override
            public void onDeviceListSuccess(SparseArray<SalusDevice> deviceDetailList) {
                if ((System.currentTimeMillis() - startTime) > (3 * 60 * 1000)) {
                    unregisterUIListener(this);
                    singleListener.onDeviceAddedSuccess(deviceId, false);
                    return;
                }
                boolean needAnotherWait = true;
                for (int i = 0; i < deviceDetailList.size(); i++) {
                    int key = deviceDetailList.keyAt(i);
                    SalusDevice item = deviceDetailList.get(key);
                    if (item == null) continue;
                    DeviceDetail detail = item.getDeviceDetail();
                    if (detail == null) continue;
                    if (detail.getmDeviceId() == deviceId) {
                        // Both conditions are required; a device whose properties are valid but
                        // that reports offline keeps the polling going.
                        if (item.checkManyPropertyValid() && detail.isDeviceOnline()) {
                            needAnotherWait = false;
                            unregisterUIListener(this);
                            singleListener.onDeviceAddedSuccess(deviceId, true);
                            // Reset here because the counter lives on the instance and would
                            // otherwise carry into a later add flow.
                            propertyFCheckCount = 0;
                        }
                        break;
                    }
                }
                if (needAnotherWait) {
                    // Misses one to four fetch again at once. On the fifth miss the counter resets
                    // to 0, the refresh attribute is written again, and the next fetch runs 3000
                    // ms later.
                    propertyFCheckCount++;
                    if (propertyFCheckCount == 5) {
                        propertyFCheckCount = 0;
                        HashMap<String, String> setDeviceParams = new HashMap<>();
                        setDeviceParams.put(DevAtr.DEVICE_REFRESH, "1");
                        ServiceUtility.getInstance().updateDeviceParams(context, deviceId, setDeviceParams, false);
                        // new Handler() binds to the current thread's Looper, so the delayed fetch
                        // runs on the thread that delivered this list result.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchInitialFullDeviceList();
                            }
                        }, 3000);
                    } else
                        fetchInitialFullDeviceList();
                }
            }

            @Override
            public void onDeviceListFailed(PrettyWellevelError e) {
                // Same deadline rule as the success path; before the deadline each failure retries
                // at once.
                if ((System.currentTimeMillis() - startTime) > (3 * 60 * 1000)) {
                    unregisterUIListener(this);
                    singleListener.onDeviceAddedSuccess(deviceId, false);
                    return;
                }
                fetchInitialFullDeviceList();
            }
        };

        HashMap<String, String> setDeviceParams = new HashMap<>();
        setDeviceParams.put(DevAtr.DEVICE_REFRESH, "1");

        registerUIListener(new UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice salusDevice) {
                // Ignores success broadcasts for other devices and stays registered.
                if (salusDevice.getDeviceDetail().getmDeviceId() != deviceId) return;
                // Registered before the delayed first fetch so its result is heard; the 2000 ms
                // delay only postpones the first poll.
                registerUIListener(uiDeviceListListener);
                unregisterUIListener(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchInitialFullDeviceList();
                    }
                }, 2000);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError e) {
                // Any failure broadcast ends the flow with false, as in the second stage.
                unregisterUIListener(this);
                singleListener.onDeviceAddedSuccess(deviceId, false);
            }
        });
        ServiceUtility.getInstance().updateDeviceParams(context, deviceId, setDeviceParams, false);
    }
    // </editor-fold>

    // <editor-fold name="DEVICE UPDATE TIMER">

    /**
     * Convenience methods to start timer right away
     *
     * @param updateInterval Interval between updates, in seconds
     */
    public void startTimerDeviceUpdaterNow(Integer deviceId, Integer updateInterval) {
        // A delay of 0 posts the first fetch right away; the interval is still given in seconds.
        startTimerDeviceUpdater(deviceId, 0, updateInterval);
    }

    /**
     * Both arguments are in seconds and are multiplied by 1000 for postDelayed, and a null
     * argument throws on unboxing. With startUpdatingIn 0 and updateInterval 5, a fetch runs at
     * once and then every 5000 ms until stopped. In demo mode it returns before stopping any chain
     * that is already running.
     */
    public void startTimerDeviceUpdater(final Integer deviceId, Integer startUpdatingIn, Integer updateInterval) {
        if (AccountManager.getInstance().isDemoMode()) {
            //  This check will disable service messaging and network connections in demo mode
            return;
        }

        // Stop timer just in case it's running
        stopDeviceUpdateTimer();
        // Only one chain exists at a time, because the previous runnable is cancelled above and
        // the field is replaced here.
        mDeviceUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // While a setting-attributes window is open the fetch is skipped, but the task
                // still reschedules itself, so polling resumes on the first tick after the window
                // closes.
                if(isSettingAttributes==0)
                    fetchUserDeviceDetails(deviceId);
                // and here comes the delayed message
                mDeviceUpdateHandler.postDelayed(mDeviceUpdateRunnable, updateInterval * 1000);
            }
        };
        // start it with:
        mDeviceUpdateHandler.postDelayed(mDeviceUpdateRunnable, startUpdatingIn * 1000);
    }

    public void stopDeviceUpdateTimer() {
        // Cancels only the pending tick; a fetch already sent still completes and updates the
        // cache.
        if (mDeviceUpdateRunnable != null) {
            mDeviceUpdateHandler.removeCallbacks(mDeviceUpdateRunnable);
            mDeviceUpdateRunnable = null;
        }
    }
    // </editor-fold>

    public void stupidDataSaveToBeDeleted() {
        // Copies the cache into the model and the application state as parallel arrays keyed by
        // device id. The cache is walked in ascending key order, so each append lands at the end.
        // Devices without detail are skipped, while a missing zone or hot-water object is stored
        // as a null value.
        SparseArray<DeviceDetail> detailDeviceList = new SparseArray<>();
        ArrayList<DeviceDetail> list = new ArrayList<>();
        SparseArray<HeatZone1> deviceZone1 = new SparseArray<>();
        SparseArray<HeatZone2> deviceZone2 = new SparseArray<>();
        SparseArray<HotWater> deviceHotWater = new SparseArray<>();
        for (int i = 0; i < mDeviceDetailsList.size(); i++) {
            int key = mDeviceDetailsList.keyAt(i);
            SalusDevice item = mDeviceDetailsList.get(key);
            if (item == null) continue;
            DeviceDetail detail = item.getDeviceDetail();
            if (detail == null) continue;
            detailDeviceList.append(detail.getmDeviceId(), detail);
            list.add(detail);
            deviceZone1.append(detail.getmDeviceId(), item.getZone1());
            deviceZone2.append(detail.getmDeviceId(), item.getZone2());
            deviceHotWater.append(detail.getmDeviceId(), item.getHotWater());
        }
        SalusModel.setDevices(detailDeviceList);
        SalusModel.setDeviceZone1s(deviceZone1);
        SalusModel.setDeviceZone2s(deviceZone2);
        SalusModel.setHotWater(deviceHotWater);

        SalusApplication.getInstance().setDeviceList(list);
        SalusApplication.getInstance().setDeviceZone1(deviceZone1);
        SalusApplication.getInstance().setDeviceZone2(deviceZone2);
        SalusApplication.getInstance().setDeviceHotWater(deviceHotWater);
    }

    // <editor-fold name="DEVICE FETCHING DATA">

    /**
     * Fetches the attributes of a single device for the periodic update,
     * replaces the cached device and notifies the UI listeners.
     */
    private void fetchUserDeviceDetails(final int deviceId) {
        Logger.i("MonitorDemoTag", " Device id for periodic update:" + deviceId);

        new ArrReqResolver().resolveRequest(new DeviceUpdaterRequest(deviceId, "IT500", null),
                new GetDeviceSuccessCallback() {
                    @Override
                    public void onResponse(GetDeviceResponse response) {
                        // The cached entry is found by the id in the response; if there is none,
                        // the update is dropped.
                        SalusDevice salusDevice = mDeviceDetailsList.get(response.getDeviceId());

                        if (salusDevice == null) {
                            Logger.e(TAG, "Could not find device for periodic update with id: " + deviceId);

                            return;
                        }

                        // Online only when the state is 1; a null state counts as offline.
                        boolean isOnline = response.getState() != null && response.getState() == 1;
                        // Name and type name come from the cached entry and carry over into the
                        // parsed replacement.
                        String deviceName = salusDevice.getDeviceDetail().getmDeviceName();
                        String deviceTypeName = salusDevice.getDeviceDetail().getmDeviceTypeName();
                        ArrayList<DeviceDetailInfo> deviceDetailInfoList = response.getDeviceDetailInfoList();
                        CountDownLatch countDownLatch = new CountDownLatch(1);

                        SparseArray<SalusDevice> deviceList = new SparseArray<>();
                        Runnable runnable = new DeviceDetailWorker(deviceDetailInfoList, countDownLatch, isOnline, deviceName, deviceTypeName, deviceList);

                        // Parsing runs on a new thread while this callback blocks on the latch
                        // until the worker has appended its result; the latch's
                        // countDown-before-await ordering makes that append visible here.
                        new Thread(runnable).start();

                        salusDevice = null;
                        try {
                            countDownLatch.await();

                            // Looked up by the requested id, while the worker keys its result by
                            // the parsed id; if the two differ, the result is null and the update
                            // is dropped below.
                            salusDevice = deviceList.get(deviceId);
                        } catch (InterruptedException IE) {
                            // An interrupt leaves the device null, so nothing is cached or
                            // broadcast.
                            Logger.e(IE);
                        }

                        if (salusDevice == null) {
                            Logger.e(TAG, "Device parsing error for id: " + deviceId);

                            return;
                        }

                        // Replaces the whole cached object for this device.
                        mDeviceDetailsList.put(deviceId, salusDevice);

                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceListener) {
                                UIDeviceListener deviceListListener = (UIDeviceListener) listener;
                                deviceListListener.onDeviceSuccess(salusDevice);
                            }
                        }
                    }
                },
                new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError error) {
                        // Sent to every device listener, so the add flow's one-shot listeners
                        // treat a periodic-fetch failure as their own.
                        List<UIRequestListener> listeners = getRegisteredUIListeners();

                        for (int i = 0; i < listeners.size(); i++) {
                            UIRequestListener listener = listeners.get(i);
                            if (listener instanceof UIDeviceListener)
                            {
                                UIDeviceListener deviceListener = (UIDeviceListener) listener;
                                deviceListener.onDeviceFailed(error);
                            }
                        }
                    }
                });
    }
    // </editor-fold>

    // <editor-fold name="PRIVATE METHODS">

    /**
     * Updates the number of running requests for a device
     *
     * @param isNewRequest true increments the count, false decrements it
     * @return Returns latest count of requests
     */
    private Integer updateDeviceRequestCount(Integer deviceId, boolean isNewRequest) {
        // Per-device count: with no entry, a new request stores 1, a second stores 2, and a
        // finished one then stores 1. Finishing with no entry stores 0, and finishing at 0 stores
        // -1, since there is no lower bound.
        Integer newCount;
        Integer currentCount = mDeviceUpdatesCountList.get(deviceId);

        if (isNewRequest) {
            if (currentCount == null) {
                newCount = 1;
            } else {
                currentCount++;

                newCount = currentCount;
            }
        } else {
            if (currentCount == null) {
                newCount = 0;
            } else {
                currentCount--;

                newCount = currentCount;
            }
        }

        mDeviceUpdatesCountList.put(deviceId, newCount);

        return newCount;
    }

    /**
     * Converts list of device details to device detail extracted information
     */
    private SalusDevice deviceListDetailWorker(DevicesDetailInfo deviceDetail) {
        // Online only when the online attribute's value is the string 1; the first such attribute
        // decides, and a missing one leaves the device offline.
        boolean isDeviceOnline = false;
        ArrayList<DeviceDetailInfo> deviceAttributes = deviceDetail.getDeviceDetailInfoList();

        // The attribute list must be non-null, as it is iterated directly.
        for (DeviceDetailInfo detail : deviceDetail.getDeviceDetailInfoList()) {
            if (DevAtr.DEVICE_ONLINE.equals(detail.getAttrName())) {
                isDeviceOnline = "1".equals(detail.getAttrValue());
                break;
            }
        }

        // The parser gets the full attribute list, the online flag, and the entry's name and type
        // name.
        return SalusDeviceParser2.extractFullDevice(deviceAttributes, isDeviceOnline, deviceDetail.getName(), deviceDetail.getTypeName());
    }

    /**
     * Parses one device off the calling thread: the caller supplies the result array and a latch
     * with count 1, then waits on the latch.
     */
    private static class DeviceDetailWorker implements Runnable {
        private ArrayList<DeviceDetailInfo> deviceInfo;
        private String deviceName;
        private String deviceTypeName;
        private boolean isOnline;
        /**
         * Output array shared with the waiting caller; it is written only before the latch is
         * released.
         */
        private SparseArray<SalusDevice> deviceList;
        private CountDownLatch latch;

        public DeviceDetailWorker(ArrayList<DeviceDetailInfo> deviceInfo, CountDownLatch countDownLatch, boolean isOnline, String deviceName, String deviceTypeName, SparseArray<SalusDevice> deviceList) {
            this.deviceInfo = deviceInfo;
            this.deviceName = deviceName;
            this.deviceTypeName = deviceTypeName;
            this.isOnline = isOnline;
            this.latch = countDownLatch;
            this.deviceList = deviceList;
        }

        @Override
        public void run() {
            Logger.d(TAG, "DeviceDetailWorker - parsing device");
            SalusDevice salusDevice = SalusDeviceParser2.extractFullDevice(deviceInfo, isOnline, deviceName, deviceTypeName);
            // Appended under the id parsed from the attributes, not under the id the caller asked
            // for.
            deviceList.append(salusDevice.getDeviceDetail().getmDeviceId(), salusDevice);
            // Released after the append so that the waiting caller sees the entry.
            this.latch.countDown();
        }
    }

    /*
        Demo Data
     */
    public void loadDemoData() {
        // Adds two fixed demo devices to the cache under their own ids, alongside any devices
        // already cached; a matching id replaces the existing entry.
        SalusDevice salusDevice1 = DemoData.getSalusDevice1();
        SalusDevice salusDevice2 = DemoData.getSalusDevice2();
        mDeviceDetailsList.put(salusDevice1.getDeviceDetail().getmDeviceId(), salusDevice1);
        mDeviceDetailsList.put(salusDevice2.getDeviceDetail().getmDeviceId(), salusDevice2);
        SparseArray<SalusDevice> salusDeviceDemoList = new SparseArray<>();
        salusDeviceDemoList.put(salusDevice1.getDeviceDetail().getmDeviceId(), salusDevice1);
        salusDeviceDemoList.put(salusDevice2.getDeviceDetail().getmDeviceId(), salusDevice2);
    }
    // </editor-fold>

}
