package com.telletia.customviews;

import com.talmelin.materialcalendarview.CalendarDay;

/**
 * Choices the user makes in MaterialCalendarView. Days and times set from code are not reported.
 */
public interface OnDateSelectedListener {

    /**
     * A start day was tapped in the month grid
     */
    void fromDateSelected(CalendarDay day);

    /**
     * An end day was tapped in the month grid
     */
    void toDateSelected(CalendarDay day);

    /**
     * A start time was confirmed in the time picker; hour is 0..23
     */
    void fromTimeSelected(int hour, int minute);

    /**
     * An end time was confirmed in the time picker; hour is 0..23
     */
    void toTimeSelected(int hour, int minute);
}
