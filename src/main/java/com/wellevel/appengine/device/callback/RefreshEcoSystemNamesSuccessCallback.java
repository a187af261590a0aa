/*
 * onResponse takes no argument, so the call itself is the whole success signal.
 */
package com.wellevel.appengine.device.callback;

/**
 * Success callback of IDeviceMgmt.refreshEcosystemNames. The refreshed names are stored in the
 * SDK and read through IDeviceMgmt.getStructuresNameByDeviceId.
 */
public interface RefreshEcoSystemNamesSuccessCallback {

    void onResponse();
}
