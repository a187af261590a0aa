/*
 * A TimerTask that, on each tick, makes one API call chosen by APIType through ObjectFactory's
 * device or alert management instance, passing its own wrapper callbacks. The wrappers clear the
 * alreadyRunning flag before forwarding the result to the caller's callback, so a tick that fires
 * while a request is still outstanding does nothing but log. For update-since requests, run stages
 * the time taken before the request, and only a successful response promotes it to the committed
 * key. The next request therefore asks for changes since the last successful one, and an error
 * leaves the committed time unchanged.
 */
package com.wellevel.appengine.periodicupdate.impl;

import com.wellevel.appengine.alert.callback.GetTriggersByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersSuccessCallback;
import com.wellevel.appengine.alert.response.GetTriggersListResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@link java.util.TimerTask} that runs the periodic API call for the given {@link APIType}.
 *
 */
public class SDKTimerTask extends TimerTask {

    /**
     * A single wrapper object is passed as the success callback to every API call, because it
     * implements all five success interfaces.
     */
    private SuccessCallback successCallback;
    private ErrorCallback errorCallback;
    private final APIType apiType;
    private final ArrayList<Object> paramList;
    /**
     * True from dispatch until either wrapper callback fires; it is set on the timer thread and
     * cleared from the callbacks.
     */
    private AtomicBoolean alreadyRunning;

    /**
     * The parameter list is stored as given, and its indices must match what PeriodicUpdate
     * validated for this APIType.
     */
    public SDKTimerTask(APIType type, ArrayList<Object> _paramList, Object _successCallback, WellevelErrorCallback _errorCallback) {
        apiType = type;
        paramList = _paramList;
        alreadyRunning = new AtomicBoolean(false);
        successCallback = new SuccessCallback(_successCallback);
        errorCallback = new ErrorCallback(_errorCallback);
    }


    @Override
    public void run() {
        // If a request never reaches either callback, the flag stays set and every later tick only
        // logs.
        if (!alreadyRunning.get()) {
            alreadyRunning.set(true);
            switch (apiType) {
                case IDEV_GETDEVICES:
                    ObjectFactory.getInstance().getDeviceMgmtInstance().getDevices(successCallback, errorCallback);
                    break;
                case IDEV_GETDEVICESDETAILS:
                    ObjectFactory.getInstance().getDeviceMgmtInstance().getDevicesDetails(successCallback, errorCallback);
                    break;
                case IDEV_GETDEVICE:
                    ObjectFactory.getInstance().getDeviceMgmtInstance().getDevice((Integer) paramList.get(0), (String) paramList.get(1),
                            successCallback, errorCallback);
                    break;
                case IDEV_GETDEVICEUPDATESSINCE:
                    String updateSinceKey = "update_since_for_device_" + (Integer) paramList.get(0);
                    // A missing committed key yields 0, so the request then asks for all updates
                    // since time 0.
                    Long lastUpdateTime = SessionUtils.getInstance().getLong(updateSinceKey, 0);
                    // Local time is taken before the request is sent.
                    Long currentUpdateTime = System.currentTimeMillis();
                    ObjectFactory.getInstance().getDeviceMgmtInstance().getDeviceUpdatesSince((Integer) paramList.get(0),
                            (String) paramList.get(1), lastUpdateTime, successCallback, errorCallback);
                    // The staged time sits here until a success promotes it; after an error it
                    // stays, and the next run overwrites it.
                    String stagingUpdateSinceKey = "update_since_for_device_staging_" + (Integer) paramList.get(0);
                    SessionUtils.getInstance().setLong(stagingUpdateSinceKey, currentUpdateTime);
                    break;
                case IDEV_GETDEVICE_MAP:
                    ObjectFactory.getInstance().getDeviceMgmtInstance().getDevice(
                            (HashMap) paramList.get(0), successCallback, errorCallback);
                    break;
                case IALT_GETTRIGGERS:
                    ObjectFactory.getInstance().getAlertMgmtInstance().getTriggers(successCallback, errorCallback);
                    break;
                case IALT_GETTRIGGERSBYDEVICEID:
                    ObjectFactory.getInstance().getAlertMgmtInstance().getTriggersByDeviceId((Integer) paramList.get(0), successCallback, errorCallback);
                    break;
                default:
                    break;
            }
        } else {
            // The tick is skipped rather than queued, so there is at most one request in flight
            // per task.
            Logger.e("PeriodicUpdate", "Cancelled");
        }
    }

    /**
     * The stored callback is cast to whichever interface matches the overload that fires;
     * PeriodicUpdate checked that type with instanceof before scheduling.
     */
    private class SuccessCallback implements GetDevicesSuccessCallback, GetDevicesDetailSuccessCallback,
            GetDeviceSuccessCallback, GetTriggersSuccessCallback, GetTriggersByDeviceSuccessCallback {

        private Object successCallback;

        private SuccessCallback(Object _successCallback) {

            successCallback = _successCallback;
        }

        @Override
        public void onResponse(GetTriggersListResponse response) {
            alreadyRunning.set(false);
            ((GetTriggersSuccessCallback) successCallback).onResponse(response);

        }

        /**
         * The staged time is promoted before the flag is cleared, so the next tick, which cannot
         * start before the flag is cleared, reads the new value. For example, a staged 5000
         * becomes the lastUpdateTime sent on the next run.
         */
        @Override
        public void onResponse(GetDeviceResponse response) {
            if (apiType == APIType.IDEV_GETDEVICEUPDATESSINCE) {
                String stagingUpdateSinceKey = "update_since_for_device_staging_" + (Integer) paramList.get(0);
                Long currentUpdateTime = SessionUtils.getInstance().getLong(stagingUpdateSinceKey, 0);
                String updateSinceKey = "update_since_for_device_" + (Integer) paramList.get(0);
                SessionUtils.getInstance().setLong(updateSinceKey, currentUpdateTime);
                SessionUtils.getInstance().clearKey(stagingUpdateSinceKey);
            }
            alreadyRunning.set(false);
            ((GetDeviceSuccessCallback) successCallback).onResponse(response);
        }

        @Override
        public void onResponse(GetDevicesDetailResponse response) {
            alreadyRunning.set(false);
            ((GetDevicesDetailSuccessCallback) successCallback).onResponse(response);
        }

        @Override
        public void onResponse(GetDevicesResponse response) {
            alreadyRunning.set(false);
            ((GetDevicesSuccessCallback) successCallback).onResponse(response);
        }
    }

    /**
     * Clearing the flag on error lets the next tick retry. Because the committed update-since key
     * is untouched, the retry asks from the same time.
     */
    public class ErrorCallback implements WellevelErrorCallback {

        private WellevelErrorCallback errorCallback;

        private ErrorCallback(WellevelErrorCallback _errorCallback) {
            errorCallback = _errorCallback;
        }

        @Override
        public void onResponse(WellevelError wellevelError) {
            alreadyRunning.set(false);
            errorCallback.onResponse(wellevelError);
        }
    }
}
