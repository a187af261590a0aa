/*
 * Holds one heating zone's state as strings, on top of the weekday schedule fields it inherits,
 * and derives one running-mode label from three of those strings. The getters replace unset values
 * with defaults so callers can compare with equals and skip null checks: current and target
 * temperature read as "0", and the other text fields read as empty. getDeviceRunningMode reads run
 * mode, run option and manual mode through these getters, so null fields count as empty strings
 * there. SalusDevice.setDeviceMode writes these same three fields when it changes a zone's mode.
 */
package com.telletia.dao;

public class HeatZone extends HeatZoneSchedule {
    // target temperature of zone
    public String zoneTargetTemp;
    // display status of zone
    public String zoneHeatStatus;
    // current running mode
    public String zoneRunMode;
    // zone manual mode
    public String zoneManualMode;
    // zone run option
    public String zoneRunOption;
    // zone manual mode target temp
    public String zoneManualModeTargetTemp;
    // zone frost state
    public String zoneFrostState;
    // zone name
    public String zoneName;
    // current temp of device
    public String zoneCurrentTemp;
    // device schedule
    public String zoneSchedule;
    public long zone89UpdateTime;
    public long zone92UpdateTime;
    private int mDeviceId;

    /**
     * The checks run in order and the first match wins. Examples: run mode 0, option 0, manual 0
     * gives Auto; run mode 1, option 0, manual 0 gives Sch_Manual_override; manual 1 gives Manual
     * whatever the other two hold; option 1 with manual 0 gives Off. Any other combination,
     * including unset fields that read as empty, falls through to Off.
     */
    public String getDeviceRunningMode() {
        String currentState = "Auto";
        // run mode, run option and manual mode all 0
        if ("0".equals(getZoneRunMode()) && "0".equals(getZoneRunOption()) && "0".equals(getZoneManualMode())) {
            return currentState;
        }
        currentState = "Off";
        // if zone run mode is 1,run option is 0 manual mode is 0
        if ("1".equals(getZoneRunMode()) && "0".equals(getZoneRunOption()) && "0".equals(getZoneManualMode())) {
            return "Sch_Manual_override";
        }
        // This is reached only when the first two patterns failed. Manual mode 1 outranks the run
        // option here, so option 1 with manual 1 reports Manual.
        if ("1".equals(getZoneManualMode())) {
            return "Manual";
        }
        if ("1".equals(getZoneRunOption()) && "0".equals(getZoneManualMode())) {
            return "Off";
        }

        return currentState;
    }

    public int getmDeviceId() {
        // An id of zero or below is reported as -1.
        return mDeviceId > 0 ? mDeviceId : -1;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getZoneCurrentTemp() {
        // A null or empty reading comes back as "0" rather than empty; the target temperature
        // getter does the same.
        return zoneCurrentTemp == null || zoneCurrentTemp.isEmpty() || zoneCurrentTemp.equals("") ? "0" : zoneCurrentTemp;
    }

    public void setZoneCurrentTemp(String zoneCurrentTemp) {
        this.zoneCurrentTemp = zoneCurrentTemp;
    }

    public String getZoneTargetTemp() {
        return zoneTargetTemp == null || zoneTargetTemp.isEmpty() || zoneTargetTemp.equals("") ? "0" : zoneTargetTemp;
    }

    public void setZoneTargetTemp(String zoneTargetTemp) {
        this.zoneTargetTemp = zoneTargetTemp;
    }

    public String getZoneSchedule() {
        return zoneSchedule == null || zoneSchedule.isEmpty() || zoneSchedule.equals("") ? "" : zoneSchedule;
    }

    public void setZoneSchedule(String zoneSchedule) {
        this.zoneSchedule = zoneSchedule;
    }

    public String getZoneHeatStatus() {
        return zoneHeatStatus == null || zoneHeatStatus.isEmpty() || zoneHeatStatus.equals("") ? "" : zoneHeatStatus;
    }

    public void setZoneHeatStatus(String zoneHeatStatus) {
        this.zoneHeatStatus = zoneHeatStatus;
    }

    public String getZoneRunMode() {
        return zoneRunMode == null || zoneRunMode.isEmpty() || zoneRunMode.equals("") ? "" : zoneRunMode;
    }

    public void setZoneRunMode(String zoneRunMode) {
        this.zoneRunMode = zoneRunMode;
    }

    public String getZoneManualMode() {
        return zoneManualMode == null || zoneManualMode.isEmpty() || zoneManualMode.equals("") ? "" : zoneManualMode;
    }

    public void setZoneManualMode(String zoneManualMode) {
        this.zoneManualMode = zoneManualMode;
    }

    public String getZoneRunOption() {
        return zoneRunOption == null || zoneRunOption.isEmpty() || zoneRunOption.equals("") ? "" : zoneRunOption;
    }

    public void setZoneRunOption(String zoneRunOption) {
        this.zoneRunOption = zoneRunOption;
    }

    public String getZoneManualModeTargetTemp() {
        return zoneManualModeTargetTemp == null || zoneManualModeTargetTemp.isEmpty() || zoneManualModeTargetTemp.equals("") ? "" : zoneManualModeTargetTemp;
    }

    public void setZoneManualModeTargetTemp(String zoneManualModeTargetTemp) {
        this.zoneManualModeTargetTemp = zoneManualModeTargetTemp;
    }

    public String getZoneFrostState() {
        return zoneFrostState == null || zoneFrostState.isEmpty() || zoneFrostState.equals("") ? "" : zoneFrostState;
    }

    public void setZoneFrostState(String zoneFrostState) {
        this.zoneFrostState = zoneFrostState;
    }

    public String getZoneName() {
        return zoneName == null ? "" : zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
