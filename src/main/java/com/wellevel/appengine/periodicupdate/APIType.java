/*
 * Each value picks one call for startTimerForUpdates, which must receive the matching arguments
 * and callback.
 */
package com.wellevel.appengine.periodicupdate;

/**
 * The API calls that IPeriodicUpdate can repeat on a timer.
 */
public enum APIType {
    IDEV_GETDEVICES,
    IDEV_GETDEVICESDETAILS,
    IDEV_GETDEVICE,
    IDEV_GETDEVICEUPDATESSINCE,
    IDEV_GETDEVICE_MAP,
    IALT_GETTRIGGERS,
    IALT_GETTRIGGERSBYDEVICEID
}
