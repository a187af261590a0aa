/*
 * Extends the device record with a list of per-device detail entries, keeping the list reference
 * it is given. Equality and hashing come from DevicesInfo, so two instances with the same five
 * base fields are equal whatever their lists hold.
 */
package com.wellevel.appengine.database;

import com.wellevel.appengine.device.response.DeviceDetailInfo;

import java.util.ArrayList;

public class DevicesDetailInfo extends DevicesInfo {
    private ArrayList<DeviceDetailInfo> deviceDetailInfoList;

    /**
     * Leaves both state and the detail list null.
     */
    public DevicesDetailInfo(Integer id, Integer userId, String typeName, String name) {
        super(id, userId, typeName, name);
    }

    public DevicesDetailInfo(Integer id, Integer userId, String typeName, String name, Integer state) {
        super(id, userId, typeName, name, state);
    }

    public DevicesDetailInfo(Integer id, Integer userId, String typeName, String name, Integer state, ArrayList<DeviceDetailInfo> deviceDetailInfoList) {
        super(id, userId, typeName, name, state);
        this.deviceDetailInfoList = deviceDetailInfoList;
    }

    public ArrayList<DeviceDetailInfo> getDeviceDetailInfoList() {
        return deviceDetailInfoList;
    }

    public void setDeviceDetailInfoList(ArrayList<DeviceDetailInfo> deviceDetailInfoList) {
        this.deviceDetailInfoList = deviceDetailInfoList;
    }
}
