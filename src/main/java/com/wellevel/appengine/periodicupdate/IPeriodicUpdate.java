package com.wellevel.appengine.periodicupdate;

import com.wellevel.appengine.callback.WellevelErrorCallback;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Repeats an API call on a timer.
 */
public interface IPeriodicUpdate {

    /**
     * Starts calling the API of the given type after delayInSeconds, then every periodInSeconds.
     *
     * @param type            API to call
     * @param delayInSeconds  delay before the first call
     * @param periodInSeconds time between calls
     * @param paramValues     arguments of the API call
     * @param successCallback success callback of the API call
     * @param errorCallback   error callback of the API call
     * @return the running timer, which the caller cancels to stop, or null if the arguments do not
     * fit the type
     */
    Timer startTimerForUpdates(APIType type, int delayInSeconds, int periodInSeconds,
                               ArrayList<Object> paramValues, Object successCallback, WellevelErrorCallback errorCallback);
}
