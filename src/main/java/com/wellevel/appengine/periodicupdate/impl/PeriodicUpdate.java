/*
 * Checks a periodic-update request and, if it passes, schedules an SDKTimerTask on a new
 * java.util.Timer and returns that Timer so the caller can cancel it; on rejection it returns null
 * and schedules nothing. Each APIType must come with a success callback of the matching interface
 * and an exact number of parameters, in the positions that SDKTimerTask later reads. For the
 * update-since type it also seeds the session store with the starting timestamp before the first
 * run.
 */
package com.wellevel.appengine.periodicupdate.impl;

import com.wellevel.appengine.alert.callback.GetTriggersByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersSuccessCallback;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Timer;

/**
 * This will implement the timer based periodic updates.
 */
public class PeriodicUpdate implements IPeriodicUpdate {

    @Override
    public Timer startTimerForUpdates(APIType type, int delayInSeconds, int periodInSeconds,
                                      ArrayList<Object> paramValues, Object successCallback, WellevelErrorCallback errorCallback) {
        // The delay may be zero, but the period must be at least one second, because
        // Timer.schedule rejects a period of zero or less.
        boolean isValid = (delayInSeconds >= 0 && periodInSeconds >= 1);
        if (isValid) {
            switch (type) {
                case IDEV_GETDEVICES:
                    isValid = (successCallback instanceof GetDevicesSuccessCallback);
                    if (isValid) {
                        // APIs that take no arguments accept either a null list or an empty one.
                        isValid = ((paramValues == null || paramValues.size() == 0));
                    }
                    break;
                case IDEV_GETDEVICESDETAILS:
                    isValid = (successCallback instanceof GetDevicesDetailSuccessCallback);
                    if (isValid) {
                        isValid = ((paramValues == null || paramValues.size() == 0));
                    }
                    break;
                case IDEV_GETDEVICE:
                    isValid = (successCallback instanceof GetDeviceSuccessCallback);
                    if (isValid) {
                        // SDKTimerTask reads index 0 as an Integer device id and index 1 as a
                        // String.
                        isValid = ((paramValues != null && 2 == paramValues.size()));
                    }
                    break;
                case IDEV_GETDEVICEUPDATESSINCE:
                    isValid = (successCallback instanceof GetDeviceSuccessCallback);
                    if (isValid) {
                        // Index 0 is an Integer device id, index 1 a String and index 2 a Long
                        // start time, cast in the lines below.
                        isValid = ((paramValues != null && 3 == paramValues.size()));
                    }
                    if (isValid) {
                        // For device 7 the key is "update_since_for_device_7", holding the time
                        // the first request asks from. The staging key is cleared so that a time
                        // staged by an earlier task for the same device is not carried over.
                        String update_since_key = "update_since_for_device_" + (Integer) paramValues.get(0);
                        SessionUtils.getInstance().setLong(update_since_key, (Long) paramValues.get(2));
                        String staging_update_since_key = "update_since_for_device_staging_" + (Integer) paramValues.get(0);
                        SessionUtils.getInstance().clearKey(staging_update_since_key);
                    }
                    break;
                case IDEV_GETDEVICE_MAP:
                    isValid = (successCallback instanceof GetDeviceSuccessCallback);
                    if (isValid) {
                        // Index 0 must be a HashMap, which SDKTimerTask passes to getDevice.
                        isValid = ((paramValues != null && 1 == paramValues.size()));
                    }
                    break;
                case IALT_GETTRIGGERS:
                    isValid = (successCallback instanceof GetTriggersSuccessCallback);
                    if (isValid) {
                        isValid = ((paramValues == null || paramValues.size() == 0));
                    }
                    break;
                case IALT_GETTRIGGERSBYDEVICEID:
                    isValid = (successCallback instanceof GetTriggersByDeviceSuccessCallback);
                    if (isValid) {
                        isValid = ((paramValues != null && 1 == paramValues.size()));
                    }
                    break;
                // Any other APIType is rejected, so SDKTimerTask only ever runs with the types
                // listed above.
                default:
                    isValid = false;
                    break;
            }
        }

        if (isValid) {
            SDKTimerTask timerTask = new SDKTimerTask(type, paramValues, successCallback, errorCallback);
            // A non-daemon timer thread keeps running until the returned Timer is cancelled.
            Timer timer = new Timer("", false);
            // Seconds are converted to milliseconds: a delay of 5 and a period of 30 give a first
            // run after 5000 ms and then fixed-delay runs 30000 ms apart.
            timer.schedule(timerTask, delayInSeconds * 1000, periodInSeconds*1000);
            return timer;
        } else {
            return null;
        }
    }
}
