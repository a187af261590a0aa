/*
 * Pairs a time of day with a temperature kept as two integers, a whole part and a fractional part,
 * and orders entries by time alone.
 */
package com.telletia.dao;

public class ScheduleTemp implements Comparable<ScheduleTemp> {
    int timeHours;
    int timeMinutes;
    int tempWhole;
    int tempFrac;

    public ScheduleTemp(int timeHours, int timeMinutes, int tempWhole, int tempFrac) {
        this.timeHours = timeHours;
        this.timeMinutes = timeMinutes;
        this.tempWhole = tempWhole;
        this.tempFrac = tempFrac;
    }

    public int getTimeHours() {
        return timeHours;
    }

    public int getTimeMinutes() {
        return timeMinutes;
    }

    public int getTempWhole() {
        return tempWhole;
    }

    public int getTempFrac() {
        return tempFrac;
    }

    /**
     * Orders by hours times 60 plus minutes. For example, 08:15 (495) against 07:45 (465) gives
     * 30, so it sorts later; the temperature never affects the order.
     */
    @Override
    public int compareTo(ScheduleTemp o) {
        int compValue = o.getTimeHours() * 60 + o.getTimeMinutes();
        int thisValue = this.getTimeHours() * 60 + this.getTimeMinutes();

        return thisValue - compValue;
    }
}
