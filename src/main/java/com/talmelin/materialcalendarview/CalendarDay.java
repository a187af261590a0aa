/*
 * Immutable value type for a single calendar day, passed between the month grid, its cells and the
 * pickers. getDate turns it into a Date at the start of that day in the default time zone.
 */
package com.talmelin.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar, kept as year, month and day of month. The month follows
 * java.util.Calendar, so 0 is January. Two days with the same year, month and day are equal.
 */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public int getYear() {
        return year;
    }

    /**
     * Zero-based: 0 is January and 11 is December.
     */
    public int getMonth() {
        return month;
    }

    /**
     * Day of month, 1 to 31.
     */
    public int getDay() {
        return day;
    }

    /**
     * Local midnight at the start of this day.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time of day that getInstance filled in, so getTime yields midnight
        // rather than the current moment.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Matches equals: with month 0 to 11 and day 1 to 31 each date gets its own number, e.g.
        // 2024, 2, 15 gives (202400 + 2) * 100 + 15 = 20240215.
        return (year * 100 + month) * 100 + day;
    }
}
