/*
 * Callback for calendar selections: one hook for a single chosen day, and separate hooks for a
 * range's start and end days.
 */
package com.telletia.customviews;

import com.talmelin.materialcalendarview.CalendarDay;

public interface OnDateChangedListener {
    /**
     * Notify when a new day is selected (clicked)
     *
     * @param widget the calendar view
     * @param date   the day that was selected
     */
    void onDateChanged(final MaterialCalendarView widget, final CalendarDay date);

    void onStartDateChanged(final MaterialCalendarView widget, final CalendarDay date);

    void onEndDateChanged(final MaterialCalendarView widget, final CalendarDay date);
}
