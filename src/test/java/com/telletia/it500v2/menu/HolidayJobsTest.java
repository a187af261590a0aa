/*
 * Drives the holiday screen through Robolectric against the fake cloud. The first test logs in,
 * opens holiday mode from the sliding menu, picks dates in the month grid with simulated taps and
 * saves them. It then checks the values the cloud received, the holiday notice on the heating and
 * hot-water screens, and cancellation. The pick helper opens the grid with tap, looks for the
 * day's shown cell with find, and presses the month arrows found by findText until the target
 * month is on screen. The second test replaces SalusApplication.devCalender before building the
 * holiday screen, because which dates are accepted is judged against that clock.
 */
package com.telletia.it500v2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.DayView;
import com.talmelin.materialcalendarview.NewDayView;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.hotwater.HotWaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Holiday mode, set in the calendar, shown on the heating and hot-water screens, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class HolidayJobsTest extends MenuTestCase {

    /**
     * Thermostat code used throughout; logIn gets it joined to its password as "code-password".
     */
    private static final String CODE = "SRT10000003";

    @Test
    public void holidayIsSavedShownAndCancelled() {
        ActivityController<HeatingActivity> heating = logIn(CODE + "-C9D0E1F2");
        HolidayActivity holiday = openFromMenu(heating, R.id.holiday_mode_item, HolidayActivity.class);
        // The clone lets the date arithmetic below move a copy, so SalusApplication.devCalender,
        // the clock the holiday screen checks against, stays where it is.
        Calendar clock = (Calendar) SalusApplication.devCalender.clone(); // the device's clock
        CalendarDay today = day(clock);
        clock.add(Calendar.DATE, 1);
        CalendarDay tomorrow = day(clock);
        // Going back two months from tomorrow gives a date that is surely before today: from 15
        // June, tomorrow is 16 June and past is 16 April.
        clock.add(Calendar.MONTH, -2);
        CalendarDay past = day(clock);

        // A past start date must raise the incorrect-start toast and keep save disabled; the valid
        // dates are then picked over it in the same fields.
        pick(holiday, R.id.from_date_editText, past);
        assertEquals(holiday.getString(R.string.incorrect_start_date), ShadowToast.getTextOfLatestToast());
        assertFalse(holiday.findViewById(R.id.textView_save_holiday).isEnabled());
        pick(holiday, R.id.from_date_editText, today);
        pick(holiday, R.id.to_date_editText, tomorrow);
        // The end-time field is opened by a touch rather than a click; the assertion on S12 below
        // expects hour 10 with minute value 3 to arrive as 1030.
        tap(holiday.findViewById(R.id.to_time_editText));
        ((NumberPicker) holiday.findViewById(R.id.np_hour)).setValue(10);
        ((NumberPicker) holiday.findViewById(R.id.np_minute)).setValue(3);
        holiday.findViewById(R.id.tv_ok).performClick();
        holiday.findViewById(R.id.textView_save_holiday).performClick();
        waitFor("the heating screen", holiday::isFinishing);
        // The saved holiday is read back from the cloud: S10 as "1", and S11 as year, 1-based
        // month and day followed by 0000, since no start time is set. CalendarDay months count
        // from 0 like Calendar, hence the +1; a start on 1 April 2027 gives "202704010000".
        assertEquals("1", cloud.deviceValue(CODE, "S10"));
        assertEquals(String.format("%d%02d%02d0000", today.getYear(), today.getMonth() + 1, today.getDay()),
                cloud.deviceValue(CODE, "S11"));
        assertEquals(String.format("%d%02d%02d1030", tomorrow.getYear(), tomorrow.getMonth() + 1, tomorrow.getDay()),
                cloud.deviceValue(CODE, "S12"));
        // Saving goes on to the heating screen; nextStarted drops any walkthrough start queued
        // before it.
        assertEquals(HeatingActivity.class.getName(), nextStarted(holiday).getComponent().getClassName());

        // Restarting and resuming makes the heating screen load its state again, so the holiday
        // notice reflects the saved holiday.
        heating.restart().resume();
        later(1);
        assertEquals(View.VISIBLE, heating.get().findViewById(R.id.txt_holiday_mode_active).getVisibility());
        heating.get().findViewById(R.id.hot_water_btn).performClick();
        Intent next = shadowOf(heating.get()).getNextStartedActivity();
        // The hot-water screen is built from the exact intent the heating screen fired, so it
        // receives whatever extras that button sets.
        ActivityController<HotWaterActivity> hotWater = Robolectric.buildActivity(HotWaterActivity.class, next).setup();
        assertEquals(holiday.getString(R.string.holiday_mode_active),
                ((TextView) hotWater.get().findViewById(R.id.hot_water_status_txt)).getText().toString());

        // Cancelling is done from the hot-water screen's own menu, which must reach the same
        // holiday screen.
        holiday = openFromMenu(hotWater, R.id.holiday_mode_item, HolidayActivity.class);
        holiday.findViewById(R.id.textView_deactive_holiday).performClick();
        later(2);
        // Cancellation is complete only once S10 returns to "0" on the cloud; after that the
        // holiday screen must close.
        waitFor("the end of the holiday", () -> "0".equals(cloud.deviceValue(CODE, "S10")));
        waitFor("the heating screen", holiday::isFinishing);
    }

    @Test
    public void holidayDaysAreCheckedAgainstTheDeviceDate() {
        // The login creates the user and device; the heating screen is then paused and stopped so
        // it is not in the foreground while the clock is swapped.
        logIn(CODE + "-C9D0E1F2").pause().stop();
        // Setting the clock to the last day of a month means the next valid days fall in the
        // following month, so the check must compare across the month change.
        SalusApplication.devCalender = new GregorianCalendar(2027, Calendar.MARCH, 31, 10, 0); // the device's clock at a month end
        HolidayActivity holiday = Robolectric.buildActivity(HolidayActivity.class).setup().get();
        // Clearing earlier toasts lets assertNull prove that the two valid picks raised none.
        ShadowToast.reset();
        pick(holiday, R.id.from_date_editText, CalendarDay.from(2027, Calendar.APRIL, 1));
        pick(holiday, R.id.to_date_editText, CalendarDay.from(2027, Calendar.APRIL, 2));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(holiday.findViewById(R.id.textView_save_holiday).isEnabled());

        // One day before the device date: refused as an end date.
        CalendarDay refused = CalendarDay.from(2027, Calendar.MARCH, 30);
        pick(holiday, R.id.to_date_editText, refused);
        assertEquals(holiday.getString(R.string.incorrect_end_date), ShadowToast.getTextOfLatestToast());
        assertFalse(holiday.findViewById(R.id.textView_save_holiday).isEnabled());
        // After the refusal the grid is reopened; the refused day's background must be
        // transparent, so it is not drawn as selected.
        tap(holiday.findViewById(R.id.to_date_editText));
        ImageView mark = ((NewDayView) find(holiday.findViewById(R.id.calendarView), refused).getParent()).getBackgroundImage();
        assertEquals(android.R.color.transparent, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /**
     * Builds a CalendarDay from the calendar's year, 0-based month and day of month.
     */
    private static CalendarDay day(Calendar clock) {
        return CalendarDay.from(clock.get(Calendar.YEAR), clock.get(Calendar.MONTH), clock.get(Calendar.DATE));
    }

    /** Taps the date field, turns the month grid to the day's month and taps the day. */
    private static void pick(HolidayActivity holiday, int field, CalendarDay day) {
        tap(holiday.findViewById(field));
        View calendar = holiday.findViewById(R.id.calendarView);
        DayView cell;
        // Loops until the day's cell is shown. Months are compared as year*12+month: with March
        // 2027 shown (24326) and a January 2027 target (24324), the shown month is later, so "‹"
        // is pressed.
        while ((cell = find(calendar, day)) == null) {
            // With a null day, find returns the first shown cell, whose date stands for the month
            // on screen.
            CalendarDay shown = find(calendar, null).getDate();
            boolean earlier = shown.getYear() * 12 + shown.getMonth() > day.getYear() * 12 + day.getMonth();
            findText(calendar, earlier ? "\u2039" : "\u203A").performClick();
        }
        cell.performClick();
    }

    private static void tap(View view) {
        // Sends a down and up pair at the same instant and point, so touch listeners run, which
        // performClick would bypass.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The shown cell of the day, or of any day when day is null. */
    private static DayView find(View view, CalendarDay day) {
        // Depth-first search; only cells that are shown count, so a matching cell in a hidden part
        // of the grid is passed over.
        if (view instanceof DayView && view.isShown() && (day == null || ((DayView) view).getDate().equals(day))) {
            return (DayView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DayView found = find(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // Matches the whole text exactly and returns the first match in depth-first order, or
        // null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
