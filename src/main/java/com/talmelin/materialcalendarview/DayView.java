/*
 * A centred text cell that remembers its CalendarDay, so a click listener can read back the tapped
 * day through getDate. Its text comes from the default DayFormatter.
 */
package com.talmelin.materialcalendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.talmelin.materialcalendarview.format.DayFormatter;

/**
 * One cell of the month grid: shows the day of month of its day, centred.
 */
public class DayView extends TextView {

    private final CalendarDay date;

    public DayView(Context context, CalendarDay day) {
        super(context);
        this.date = day;
        setGravity(Gravity.CENTER);
        setText(DayFormatter.DEFAULT.format(day));
    }

    public CalendarDay getDate() {
        return date;
    }
}
