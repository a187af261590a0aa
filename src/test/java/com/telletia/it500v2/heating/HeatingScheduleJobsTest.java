/*
 * Checks the heating schedule list and its event editor for the one-zone thermostat, through the
 * real screens and the values the app writes for the thermostat. Each test starts in
 * openScheduleList, which seeds Saturday and Sunday, logs in and opens the list from the heating
 * screen. The test then presses buttons with click, taps rows with tapRow, and turns the editor's
 * pickers. times reads the list back, and waitForDevice checks each write. settle is called before
 * a test moves on to another mode, so that earlier writes have been answered before new ones
 * start.
 */
package com.telletia.it500v2.heating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telletia.customviews.HeatTextView;
import com.telletia.it500v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The heating schedule list and its event editor against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeatingScheduleJobsTest extends HeatingTestCase {

    /** The weekend of the one-zone thermostat starts at 05:00 instead of 06:00 (days A05 and A06). */
    private static final String WEEKEND = "50A580D0;0D5<0J0@0E0DXA5";
    /**
     * The value every day ends with when the week goes to one schedule: the weekday schedule,
     * which the list shows as six events from 06:00 to 21:00.
     */
    private static final String MONDAY = "60E080>0;0E0=0>0@0E0E0>0";
    /**
     * A Sunday that starts at 07:00, which is what Tuesday shows once Sunday has been pasted onto
     * it.
     */
    private static final String SUNDAY = "70E090>0<0E0>0>0A0E0F0>0";
    /**
     * Holds only five events, so the list adds an empty "+" row after them.
     */
    private static final String FIVE_EVENTS = "60E080>0;0E0=0>0@0E00000";

    @Test
    public void theWeekShowsPerModeAndAModeChangeIsSent() {
        // Saturday and Sunday are both WEEKEND here, so in individual mode Sunday shows the seeded
        // 05:00 and Tuesday shows the weekday schedule.
        HeatingScheduleListActivity list = openScheduleList(WEEKEND);
        assertTrue(list.findViewById(R.id.schedule_fivetwo_btn).isSelected()); // A86=1: weekdays and weekend
        click(list, R.id.schedule_individual_btn);
        click(list, R.id.sunday_btn);
        assertEquals("05:00", times(list).get(0));
        click(list, R.id.tuesday_btn);
        assertEquals(Arrays.asList("06:00", "08:00", "11:00", "13:00", "16:00", "21:00"), times(list));
        // Choosing individual days is written as A86=2 before the next mode is picked.
        waitForDevice(ONE_ZONE, "A86", "2");

        // All-days mode shows the weekday schedule (06:00 first, not the weekend's 05:00) and
        // writes it to every day, which is why Sunday's A06 ends up as MONDAY.
        click(list, R.id.schedule_all_btn);
        assertEquals("06:00", times(list).get(0));
        assertFalse(list.findViewById(R.id.saturday_btn).isEnabled()); // one schedule for all days: no day to pick
        waitForDevice(ONE_ZONE, "A86", "0");
        assertEquals(MONDAY, cloud.deviceValue(ONE_ZONE, "A06"));
    }

    @Test
    public void theWeekdaysOrWeekendADayOrAllDaysAreCopiedAndPasted() {
        HeatingScheduleListActivity list = openScheduleList(SUNDAY); // weekdays and weekend (A86=1)
        // In weekdays-and-weekend mode the weekend button shows Saturday's WEEKEND (05:00), not
        // the SUNDAY seeded for A06.
        click(list, R.id.saturday_btn);
        assertEquals("05:00", times(list).get(0));
        click(list, R.id.schedule_copy_btn);
        assertEquals(View.GONE, list.findViewById(R.id.copypaste).getVisibility()); // not onto the weekend itself
        click(list, R.id.monday_btn);
        click(list, R.id.schedule_paste_btn);
        // Pasting the weekend onto the weekdays writes A00 to A04. The test waits on A04, the last
        // of them, and Sunday's A06 is left unchanged.
        waitForDevice(ONE_ZONE, "A04", WEEKEND);
        assertEquals(WEEKEND, cloud.deviceValue(ONE_ZONE, "A00"));
        assertEquals(SUNDAY, cloud.deviceValue(ONE_ZONE, "A06"));
        // Lets the paste's writes finish before the mode changes, so the two sets of requests
        // don't overlap.
        settle();

        click(list, R.id.schedule_individual_btn);
        waitForDevice(ONE_ZONE, "A86", "2");
        click(list, R.id.sunday_btn);
        click(list, R.id.schedule_copy_btn);
        click(list, R.id.tuesday_btn);
        click(list, R.id.schedule_paste_btn);
        // Sunday pasted onto Tuesday writes only A01, and Monday keeps the WEEKEND value from the
        // first paste.
        waitForDevice(ONE_ZONE, "A01", SUNDAY);
        assertEquals("07:00", times(list).get(0));
        assertEquals(WEEKEND, cloud.deviceValue(ONE_ZONE, "A00"));
        settle();

        // Copy while Tuesday is shown copies Tuesday, which is now SUNDAY. Changing to all-days
        // mode keeps the copy, so the paste writes SUNDAY to every day, Saturday's A05 included.
        click(list, R.id.schedule_copy_btn);
        click(list, R.id.schedule_all_btn);
        waitForDevice(ONE_ZONE, "A86", "0");
        click(list, R.id.schedule_paste_btn);
        waitForDevice(ONE_ZONE, "A00", SUNDAY);
        assertEquals(SUNDAY, cloud.deviceValue(ONE_ZONE, "A05"));
    }

    @Test
    public void tappingAnEventOpensTheEditorAndTheListSendsTheEdit() {
        HeatingScheduleListActivity list = openScheduleList(WEEKEND);
        click(list, R.id.monday_btn); // the weekdays
        // Row 1 of the weekdays is the 08:00 event at 14.0.
        tapRow(list, 1);
        HeatingScheduleActivity editor = follow(list, HeatingScheduleActivity.class);
        assertEquals(8, picker(editor, R.id.numberPicker_hours).getValue());
        assertEquals("14.0", ((HeatTextView) editor.findViewById(R.id.temp_txt)).getText());

        // Moving the event onto an hour that another event already uses makes save show the
        // save_schedule_conflict alert, and the editor stays open.
        picker(editor, R.id.numberPicker_hours).setValue(11); // 11:00 is taken: refused
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals(editor.getString(R.string.save_schedule_conflict),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        picker(editor, R.id.numberPicker_hours).setValue(9);
        ((SeekBar) editor.findViewById(R.id.heatseekBar)).setProgress(20); // 15.0
        editor.findViewById(R.id.save_btn).performClick();
        // Saving starts the list again. The new list shows the edit in row 1, sends it for the
        // weekdays (the test waits on A04), and leaves Saturday's A05 as seeded.
        HeatingScheduleListActivity back = follow(editor, HeatingScheduleListActivity.class);
        assertEquals("09:00", times(back).get(1));
        waitForDevice(ONE_ZONE, "A04", "60E090?0;0E0=0>0@0E0E0>0");
        assertEquals(WEEKEND, cloud.deviceValue(ONE_ZONE, "A05"));
    }

    @Test
    public void theEmptyRowOpensTheEditorForANewEventAndSavingWritesTheDay() {
        HeatingScheduleListActivity list = openScheduleList(WEEKEND);
        // These values are reported after the list is open, so the list only shows them once it
        // has polled again, which the "+" row signals.
        for (int day = 0; day < 7; day++) {
            cloud.reportDeviceValue(ONE_ZONE, "A0" + day, FIVE_EVENTS); // set on the thermostat meanwhile
        }
        until("the next poll", () -> times(list).contains("+"));
        click(list, R.id.monday_btn); // the weekdays
        assertEquals(Arrays.asList("06:00", "08:00", "11:00", "13:00", "16:00", "+"), times(list));
        tapRow(list, 0);
        HeatingScheduleActivity first = follow(list, HeatingScheduleActivity.class);
        assertEquals(6, picker(first, R.id.numberPicker_hours).getValue());
        // Row 0 opens the editor at that event's hour 6. back then returns to the same list, which
        // is still registered.
        back(first, list);

        // Row 5 is the empty row, so the editor opens for a new event.
        tapRow(list, 5);
        HeatingScheduleActivity editor = follow(list, HeatingScheduleActivity.class);
        picker(editor, R.id.numberPicker_hours).setValue(8); // 08:00 is taken: moved on to 08:10
        picker(editor, R.id.numberPicker_minutes).setValue(0);
        // The editor only checks a collision once the hours picker's scroll goes idle. It then
        // moves the minutes picker from 0 to 1.
        editor.onScrollStateChange(picker(editor, R.id.numberPicker_hours), NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        later(1);
        assertEquals(1, picker(editor, R.id.numberPicker_minutes).getValue());
        picker(editor, R.id.numberPicker_hours).setValue(22);
        picker(editor, R.id.numberPicker_minutes).setValue(3);
        ((SeekBar) editor.findViewById(R.id.heatseekBar)).setProgress(30); // 20.0
        editor.findViewById(R.id.save_btn).performClick();
        follow(editor, HeatingScheduleListActivity.class);
        // The new 22:03 event at 20.0 is written for the weekdays (the test waits on A04), and
        // Saturday's A05 keeps FIVE_EVENTS.
        waitForDevice(ONE_ZONE, "A04", "60E080>0;0E0=0>0@0E0FND0");
        assertEquals(FIVE_EVENTS, cloud.deviceValue(ONE_ZONE, "A05"));
    }

    /** Opens the schedule list of the one-zone thermostat, whose Saturday is WEEKEND and whose Sunday is given. */
    private HeatingScheduleListActivity openScheduleList(String sunday) {
        // Seeded before logInWith, so the first read after login already holds both weekend days.
        cloud.reportDeviceValue(ONE_ZONE, "A05", WEEKEND);
        cloud.reportDeviceValue(ONE_ZONE, "A06", sunday);
        HeatingActivity heating = logInWith(ONE_ZONE);
        heating.findViewById(R.id.schedule_summary_layout).performClick();
        return follow(heating, HeatingScheduleListActivity.class);
    }

    private static void click(HeatingScheduleListActivity list, int id) {
        list.findViewById(id).performClick();
        // Every click is followed by later(1) before the test reads the list.
        later(1);
    }

    /** Taps a row of the list as the user does. */
    private static void tapRow(HeatingScheduleListActivity list, int position) {
        ListView rows = list.findViewById(R.id.templist_listView1);
        // Builds row view `position` from the adapter and passes it to performItemClick, with the
        // position also used as the id, so the list's item listener gets the same arguments as for
        // a real tap.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    private static NumberPicker picker(HeatingScheduleActivity editor, int id) {
        return editor.findViewById(id);
    }

    /** The start times of the event rows the list shows, in order ("+" for the empty row). */
    private static List<String> times(HeatingScheduleListActivity list) {
        ListView rows = list.findViewById(R.id.templist_listView1);
        List<String> times = new ArrayList<>();
        // Footer views count in the adapter's total, so they are taken off and only event rows are
        // read.
        for (int i = 0; i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView time = row.findViewById(R.id.starttime_textView1);
            // A row whose start time is hidden is the empty add row.
            times.add(time.getVisibility() == View.VISIBLE ? time.getText().toString() : "+");
        }
        return times;
    }
}
