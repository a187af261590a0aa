/*
 * Holds one time window as start and end hours and minutes, and orders windows by start time so a
 * list of them sorts in time order.
 */
package com.telletia.dao;

public class HotWaterSchedule implements Comparable<HotWaterSchedule> {
    int timeFromHours;
    int timeFromMinutes;
    int timeToHours;
    int timeToMinutes;

    public HotWaterSchedule(int timeFromHours, int timeFromMinutes, int timeToHours, int timeToMinutes) {
        this.timeFromHours = timeFromHours;
        this.timeFromMinutes = timeFromMinutes;
        this.timeToHours = timeToHours;
        this.timeToMinutes = timeToMinutes;
    }

    public int getTimeFromHours() {
        return timeFromHours;
    }

    public int getTimeFromMinutes() {
        return timeFromMinutes;
    }

    public int getTimeToHours() {
        return timeToHours;
    }

    public int getTimeToMinutes() {
        return timeToMinutes;
    }

    public void setTimeFromHours(int timeFromHours) {
        this.timeFromHours = timeFromHours;
    }

    public void setTimeFromMinutes(int timeFromMinutes) {
        this.timeFromMinutes = timeFromMinutes;
    }

    public void setTimeToHours(int timeToHours) {
        this.timeToHours = timeToHours;
    }

    public void setTimeToMinutes(int timeToMinutes) {
        this.timeToMinutes = timeToMinutes;
    }

    /**
     * Converts each start time to minutes after midnight and returns the difference. The end time
     * plays no part, and two windows that start together compare equal. Example: 06:30 is 390 and
     * 07:00 is 420, so 06:30 compared to 07:00 gives -30 and sorts first.
     */
    @Override
    public int compareTo(HotWaterSchedule o) {
        int compValue = o.getTimeFromHours() * 60 + o.getTimeFromMinutes();
        int thisValue = this.getTimeFromHours() * 60 + this.getTimeFromMinutes();
        return thisValue - compValue;
    }
}
