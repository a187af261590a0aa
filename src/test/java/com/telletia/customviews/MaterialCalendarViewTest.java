/*
 * Drives the calendar view as a user picks a holiday range: tap the from field, then a day cell,
 * then the to field and another day. It checks the picked days, their British-formatted field
 * text, the from time and the order of the listener calls. Touch reaches the text fields as raw
 * down and up events, while day cells are found by walking the view tree and clicked directly.
 */
package com.telletia.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.DayView;
import com.talmelin.materialcalendarview.MonthView;
import com.telletia.it500v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The en-GB locale gives the ordinal day form asserted below, such as "21st March 2024".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class MaterialCalendarViewTest {

    /**
     * Both the from and to callbacks append here, so its order is the order in which the listener
     * was called.
     */
    private final List<CalendarDay> reported = new ArrayList<CalendarDay>();

    @Test
    public void pickingStartThenEndDayFillsFromAndTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCalendarView calendarView = new MaterialCalendarView(activity);
        activity.setContentView(calendarView);
        // Wired as HolidayActivity does
        MonthView.isFoucsStart = true;
        PickDateView pickDateView = calendarView.getPickDateView();
        calendarView.setHourFormat(true);
        calendarView.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void fromDateSelected(CalendarDay day) {
                reported.add(day);
            }

            @Override
            public void toDateSelected(CalendarDay day) {
                reported.add(day);
            }

            @Override
            public void fromTimeSelected(int hour, int minute) {
            }

            @Override
            public void toTimeSelected(int hour, int minute) {
            }
        });
        // Month index 2 renders as March in the asserted texts, so CalendarDay months count from
        // 0.
        calendarView.setTodayDate(CalendarDay.from(2024, 2, 10));

        CalendarDay start = new CalendarDay(2024, 2, 21);
        CalendarDay end = new CalendarDay(2024, 2, 28);
        // The field tapped last decides whether the next day click fills the from day or the to
        // day.
        tap(pickDateView.findViewById(R.id.from_date_editText));
        clickDay(calendarView, start);
        tap(pickDateView.findViewById(R.id.to_date_editText));
        clickDay(calendarView, end);

        assertEquals(start, pickDateView.getSelectedDayFrom());
        assertEquals(end, pickDateView.getSelectedDayTo());
        assertEquals("21st March 2024", fieldText(pickDateView, R.id.from_date_editText));
        assertEquals("28th March 2024", fieldText(pickDateView, R.id.to_date_editText));
        // times still empty are set to midnight
        assertEquals("0000", pickDateView.getFromTimeString());
        // Exactly one call per pick, the from call before the to call.
        assertEquals(2, reported.size());
        assertEquals(start, reported.get(0));
        assertEquals(end, reported.get(1));
    }

    private static String fieldText(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant and at point (1, 1) inside the view make a tap for its
        // touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Clicks the day's cell, which must be on screen.
     */
    private static void clickDay(View root, CalendarDay day) {
        DayView dayView = findDay(root, day);
        // A missing or hidden cell fails here with a message instead of a NullPointerException on
        // the click.
        assertTrue("day cell shown", dayView != null && dayView.isShown());
        dayView.performClick();
    }

    /**
     * Searches depth-first in child order and gives the first cell whose date equals day, or null
     * if none does.
     */
    private static DayView findDay(View view, CalendarDay day) {
        if (view instanceof DayView && ((DayView) view).getDate().equals(day)) {
            return (DayView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DayView found = findDay(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
