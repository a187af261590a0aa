/*
 * Callback contract that PickDateView uses to pass taps on its four fields to the calendar widget,
 * which then opens the month grid or the time picker.
 */
package com.talmelin.materialcalendarview;

/**
 * Taps on the date and time fields of PickDateView. A "Foucus" call means the finger was lifted
 * on that field.
 */
public interface OnPickDayPickerButtons {

    /**
     * The "from" date field was tapped.
     */
    void onFoucusFrom();

    /**
     * The "from" day already chosen, sent after onFoucusFrom when there is one.
     */
    void onPickButtonFrom(CalendarDay day);

    /**
     * The "from" time field was tapped; hour (0..23) and minute are the time it holds.
     */
    void onFoucusFromTime(int hour, int minute);

    /**
     * Counterpart of onFoucusFrom for the "to" date field.
     */
    void onFoucusTo();

    void onPickButtonTo(CalendarDay day);

    void onFoucusToTime(int hour, int minute);
}
