/*
 * Builds and lays out one month's grid. The seven weekday headers are the first children and one
 * NewDayView per day follows them. setMonth rebuilds the day cells and wires each cell's click to
 * the OnDateChangedListener. setRange stores the chosen ends and markRange re-marks every cell, so
 * the range survives a change of month. onMeasure and onLayout turn each child's index into a
 * square cell of a seven-column grid, shifting the days by the weekday of the 1st.
 */
package com.talmelin.materialcalendarview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletia.customviews.MaterialCalendarView;
import com.telletia.customviews.OnDateChangedListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Grid of one month: a row of weekday names, then six week rows of NewDayView cells, seven
 * columns each. A tap on a day reports it as the new start of the range while isFoucsStart is
 * true, otherwise as the new end. The chosen range is marked on the cells.
 */
public class MonthView extends ViewGroup {

    /**
     * True while a tap picks the start day, false while it picks the end day. Static, so it
     * outlives the screen that set it: the holiday screen sets it again in onCreate.
     */
    public static boolean isFoucsStart = true;

    private static final int COLUMNS = 7;
    private static final int WEEK_ROWS = 6;

    /**
     * Passed back as the widget argument of every listener call.
     */
    private final MaterialCalendarView widget;
    private final OnDateChangedListener listener;
    private final int firstDayOfWeek;
    /**
     * Day cells of the shown month in date order, index 0 being day 1; they are kept apart from
     * the header children so they can be replaced.
     */
    private final ArrayList<NewDayView> dayViews = new ArrayList<NewDayView>();
    // Empty cells before day 1 in the first week row
    private int firstDayOffset;
    private CalendarDay firstDay;
    private CalendarDay lastDay;

    public MonthView(Context context, MaterialCalendarView widget, OnDateChangedListener listener) {
        super(context);
        this.widget = widget;
        this.listener = listener;
        // Taken from the default locale's Calendar, so week rows start on the day the device
        // locale uses; setMonth's offset depends on it.
        firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        Locale locale = Locale.getDefault();
        // Chinese locales fall back to English, as the day and title formatters do.
        if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
            locale = Locale.ENGLISH;
        }
        // Indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        String[] weekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        for (int i = 0; i < COLUMNS; i++) {
            TextView weekdayView = new TextView(context);
            weekdayView.setGravity(Gravity.CENTER);
            // Maps column i to a weekday constant: with firstDayOfWeek Monday (2), column 0 gives
            // (1 + 0) % 7 + 1 = 2, Monday, and column 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            weekdayView.setText(weekdays[(firstDayOfWeek - 1 + i) % COLUMNS + 1]);
            addView(weekdayView);
        }
    }

    /**
     * Shows the month of the given day, with the range marks kept.
     */
    public void setMonth(CalendarDay month) {
        // Only the day cells are removed; the weekday headers stay as the first seven children,
        // which onLayout relies on.
        for (NewDayView dayView : dayViews) {
            removeView(dayView);
        }
        dayViews.clear();

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(month.getYear(), month.getMonth(), 1);
        // Number of blank cells before the 1st: if the 1st is a Wednesday (4) and weeks start on
        // Monday (2), (4 - 2 + 7) % 7 = 2, so day 1 lands in the third column.
        firstDayOffset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + COLUMNS) % COLUMNS;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int day = 1; day <= daysInMonth; day++) {
            NewDayView dayView = new NewDayView(getContext(),
                    new CalendarDay(month.getYear(), month.getMonth(), day));
            // The listener goes on the inner DayView, whose getDate gives the tapped day; the cast
            // in onClick relies on this.
            dayView.getDayView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarDay date = ((DayView) v).getDate();
                    if (isFoucsStart) {
                        listener.onStartDateChanged(widget, date);
                    } else {
                        listener.onEndDateChanged(widget, date);
                    }
                    // Sent after the start or end callback, for either kind of tap.
                    listener.onDateChanged(widget, date);
                }
            });
            dayViews.add(dayView);
            addView(dayView);
        }
        // Re-applies the stored firstDay and lastDay to the new cells, which is how the marks are
        // kept across months.
        markRange();
    }

    /**
     * Marks the days from firstDay to lastDay. Either may be null; a single day is then marked on
     * its own.
     */
    public void setRange(CalendarDay firstDay, CalendarDay lastDay) {
        this.firstDay = firstDay;
        this.lastDay = lastDay;
        markRange();
    }

    private void markRange() {
        // With one end missing, the other stands in for it, so a lone start or end day marks just
        // itself; with both ends null nothing is in range.
        CalendarDay from = firstDay != null ? firstDay : lastDay;
        CalendarDay to = lastDay != null ? lastDay : firstDay;
        for (NewDayView dayView : dayViews) {
            boolean inRange = false;
            if (from != null) {
                int key = key(dayView.getDayView().getDate());
                // min and max make the range inclusive in either order, so an end chosen before
                // the start still marks the days between them.
                inRange = key >= Math.min(key(from), key(to)) && key <= Math.max(key(from), key(to));
            }
            dayView.setDayInRange(inRange, from, to);
        }
    }

    /**
     * A number that orders days by date.
     */
    private static int key(CalendarDay day) {
        // Month stays below 12 and day below 32, so a later date always gets a larger key:
        // 2024-01-31 gives 24288 * 32 + 31 = 777247, and 2024-02-01 gives 24289 * 32 + 1 = 777249.
        return (day.getYear() * 12 + day.getMonth()) * 32 + day.getDay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square and one seventh of the width; any remainder of the division is left
        // unused at the right edge.
        int cellSize = width / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Seven rows tall: one row of weekday names plus six week rows, the most a month can span.
        // resolveSize lets a smaller height from the parent take precedence.
        setMeasuredDimension(width, resolveSize(cellSize * (WEEK_ROWS + 1), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellSize = (r - l) / COLUMNS;
        // The weekday names are the first children, then the days in order.
        for (int i = 0; i < getChildCount(); i++) {
            // Day cells start at cell 7, the second row, plus the offset: with firstDayOffset 2,
            // child 7 (day 1) goes to cell 9, row 1 column 2, and child 12 (day 6) goes to cell
            // 14, row 2 column 0.
            int cell = i < COLUMNS ? i : COLUMNS + firstDayOffset + (i - COLUMNS);
            int left = (cell % COLUMNS) * cellSize;
            int top = (cell / COLUMNS) * cellSize;
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
