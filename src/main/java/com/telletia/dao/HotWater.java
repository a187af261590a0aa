/*
 * Holds hot water state as strings, together with the inherited weekday schedule fields and a
 * device id. Each string getter turns null into an empty string and the id getter reports zero or
 * below as -1, so callers can compare values directly. SalusDevice.checkManyPropertyValid rejects
 * a device of system type "2" when getHotwaterMode or some of these schedule days come back empty.
 */
package com.telletia.dao;

/**
 * This is the HotWater bean
 */

public class HotWater extends HeatZoneSchedule {
    private int mDeviceId;
    // hot water mode
    private String hotwaterMode;
    // hot water boost remaining hours
    private String hotwaterBoostRemaningHours;
    // hot water current schedule type
    private String hotwaterScheduleType;
    // current status of water can be heated
    private String hotwaterStatus;
    // current running mode
    private String hotwaterRunningMode;
    private String hwName;

    public int getmDeviceId() {
        // Zero or negative ids are reported as -1, so an unset id is never returned as 0.
        return mDeviceId > 0 ? mDeviceId : -1;
    }

    public String getHotwaterMode() {
        // Null reads as empty, and checkManyPropertyValid counts that as missing for type "2"
        // devices.
        return hotwaterMode == null ? "" : hotwaterMode;
    }

    public String getHotwaterBoostRemaningHours() {
        return hotwaterBoostRemaningHours == null ? "" : hotwaterBoostRemaningHours;
    }

    public String getHotwaterScheduleType() {
        return hotwaterScheduleType == null ? "" : hotwaterScheduleType;
    }

    public String getHotwaterStatus() {
        return hotwaterStatus == null ? "" : hotwaterStatus;
    }

    public String getHotwaterRunningMode() {
        return hotwaterRunningMode == null ? "" : hotwaterRunningMode;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setHotwaterMode(String hotwaterMode) {
        this.hotwaterMode = hotwaterMode;
    }

    public void setHotwaterBoostRemaningHours(String hotwaterBoostRemaningHours) {
        this.hotwaterBoostRemaningHours = hotwaterBoostRemaningHours;
    }

    public void setHotwaterScheduleType(String hotwaterScheduleType) {
        this.hotwaterScheduleType = hotwaterScheduleType;
    }

    public void setHotwaterStatus(String hotwaterStatus) {
        this.hotwaterStatus = hotwaterStatus;
    }

    public void setHotwaterRunningMode(String hotwaterRunningMode) {
        this.hotwaterRunningMode = hotwaterRunningMode;
    }

    public String getHWName() {
        return hwName == null ? "" : hwName;
    }

    public void setHWName(String hwName) {
        this.hwName = hwName;
    }
}
