/*
 * Holds a device id and an energy saving mode string. The getters replace unusable values: an id
 * of zero or below reads as -1, and a null mode reads as an empty string.
 */
package com.telletia.dao;

public class DeviceDetailUpdateTime {
    private int mDeviceId;
    // current energy saving mode
    private String energySavingMode;


    public DeviceDetailUpdateTime(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public int getmDeviceId() {
        return mDeviceId > 0 ? mDeviceId : -1;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getEnergySavingMode() {
        return energySavingMode == null ? "" : energySavingMode;
    }

    public void setEnergySavingMode(String energySavingMode) {
        this.energySavingMode = energySavingMode;
    }


}
