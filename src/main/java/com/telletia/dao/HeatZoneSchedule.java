/*
 * Holds one schedule string per weekday, Monday to Sunday, as public fields whose getters turn
 * null into an empty string. HeatZone and HotWater extend this class to inherit the fields.
 * SalusDevice.checkManyPropertyValid treats an empty Monday, Thursday or Sunday value as not yet
 * loaded.
 */
package com.telletia.dao;

public class HeatZoneSchedule {
    public String scheduleMon;
    public String scheduleTue;
    public String scheduleWed;
    public String scheduleThu;
    public String scheduleFri;
    public String scheduleSat;
    public String scheduleSun;


    public String getScheduleMon() {
        // Null reads as empty, so TextUtils.isEmpty on the getter catches both unset and blank
        // values. The other six getters follow the same rule.
        return scheduleMon == null ? "" : scheduleMon;
    }

    public void setScheduleMon(String scheduleMon) {
        this.scheduleMon = scheduleMon;
    }

    public String getScheduleTue() {
        return scheduleTue == null ? "" : scheduleTue;
    }

    public void setScheduleTue(String scheduleTue) {
        this.scheduleTue = scheduleTue;
    }

    public String getScheduleWed() {
        return scheduleWed == null ? "" : scheduleWed;
    }

    public void setScheduleWed(String scheduleWed) {
        this.scheduleWed = scheduleWed;
    }

    public String getScheduleThu() {
        return scheduleThu == null ? "" : scheduleThu;
    }

    public void setScheduleThu(String scheduleThu) {
        this.scheduleThu = scheduleThu;
    }

    public String getScheduleFri() {
        return scheduleFri == null ? "" : scheduleFri;
    }

    public void setScheduleFri(String scheduleFri) {
        this.scheduleFri = scheduleFri;
    }

    public String getScheduleSat() {
        return scheduleSat == null ? "" : scheduleSat;
    }

    public void setScheduleSat(String scheduleSat) {
        this.scheduleSat = scheduleSat;
    }

    public String getScheduleSun() {
        return scheduleSun == null ? "" : scheduleSun;
    }

    public void setScheduleSun(String scheduleSun) {
        this.scheduleSun = scheduleSun;
    }
}
