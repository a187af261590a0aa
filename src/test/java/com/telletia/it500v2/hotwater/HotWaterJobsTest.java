/*
 * Checks the hot-water screen, its schedule list and the on/off editor against thermostat values
 * that tests report with device. logIn signs up, pairs CODE and logs in. openHotWater then builds
 * HotWaterActivity and waits until the screen's first refresh has replaced the cached device.
 * Screens started from other screens are not run automatically. A test takes the started Intent
 * from the shadow and builds the next activity itself, or covers the kept hotWater controller with
 * the list. cachedDevice reads the app's device cache, and a new object there marks a finished
 * refresh.
 */
package com.telletia.it500v2.hotwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The hot-water screen, its schedule list and the on/off editor, on a thermostat with hot water. */
@RunWith(RobolectricTestRunner.class)
public class HotWaterJobsTest extends AppTestCase {

    private static final String CODE = "SRT10000003";

    /**
     * Set by openHotWater, so that openList can cover this controller with the schedule list.
     */
    private ActivityController<HotWaterActivity> hotWater;

    @Test
    public void modeIsShownAndSent() {
        device("C42", "1");
        // Fixes the thermostat's hour, so the expected status and next-change texts don't depend
        // on when the test runs.
        deviceClockAt(7);
        HotWaterActivity screen = openHotWater();
        assertTrue(screen.findViewById(R.id.water_once_txt).isSelected());
        assertEquals("On once from 06:00 AM to 10:00 PM", text(screen, R.id.hot_water_status_txt));
        assertEquals("Next: off at 10:00 PM", text(screen, R.id.water_next_schedule_txt));

        screen.findViewById(R.id.water_schedule_txt).performClick();
        // Tapping schedule is written as C42=0, and the status changes to match.
        waitForDevice(CODE, "C42", "0");
        assertEquals("On until 08:00 AM", text(screen, R.id.hot_water_status_txt));
        assertEquals("Next: off at 08:00 AM", text(screen, R.id.water_next_schedule_txt));

        screen.findViewById(R.id.water_off_txt).performClick();
        waitForDevice(CODE, "C42", "3");
        assertEquals("Hot water is off", text(screen, R.id.hot_water_status_txt));
        // Off has no schedule to open.
        screen.findViewById(R.id.schedule_summary_layout).performClick();
        // getNextStartedActivity returning null shows that the tap started no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void screenFollowsTheThermostatAfterAModeTap() {
        device("C42", "1");
        HotWaterActivity screen = openHotWater();
        screen.findViewById(R.id.water_off_txt).performClick();
        waitForDevice(CODE, "C42", "3");
        device("C42", "0");
        // After the screen's own mode write, a later value reported for the thermostat must still
        // reach the screen within a second.
        until("the reported schedule mode", Duration.ofSeconds(1), () -> screen.findViewById(R.id.water_schedule_txt).isSelected());
    }

    @Test
    public void screenFollowsTheThermostatAfterTheBoostMenuCloses() {
        device("C42", "1");
        HotWaterActivity screen = openHotWater();
        screen.findViewById(R.id.fab).performClick();
        later(1); // the menu's opening animation
        // The second tap closes the boost menu. A mode reported after that must still show.
        screen.findViewById(R.id.fab).performClick();
        assertFalse(screen.findViewById(R.id.fab).isSelected());
        device("C42", "3");
        until("the reported off mode", Duration.ofSeconds(1), () -> screen.findViewById(R.id.water_off_txt).isSelected());
    }

    @Test
    public void boostAndCancelRestoresMode() {
        device("C42", "1");
        HotWaterActivity screen = openHotWater();
        // Kept so the wait below can tell, by object identity, that opening the menu brought a new
        // device into the cache.
        SalusDevice before = cachedDevice();
        screen.findViewById(R.id.fab).performClick();
        // Opening the menu refreshes the device.
        until("the boost menu", () -> screen.findViewById(R.id.boost_arc_layout).getVisibility() == View.VISIBLE
                && cachedDevice() != before);
        screen.findViewById(R.id.boost_2hrs_btn).performClick();
        // Waits for the cached device rather than the cloud value, because the screen texts follow
        // the cache.
        until("the boost's answer", () -> "2".equals(cachedDevice().getHotWater().getHotwaterBoostRemaningHours()));
        assertEquals("2", cloud.deviceValue(CODE, "C43"));
        assertEquals("Hot water boost is on", text(screen, R.id.hot_water_status_txt));
        assertEquals("Cancel boost", text(screen, R.id.fab));
        // While boosting, the mode buttons take no choice.
        assertFalse(screen.findViewById(R.id.water_off_txt).isEnabled());

        later(1); // the menu's closing animation
        screen.findViewById(R.id.fab).performClick();
        // Cancelling the boost sets C43 back to 0. The mode chosen before, "once" with C42 still
        // 1, shows again.
        waitForDevice(CODE, "C43", "0");
        assertTrue(screen.findViewById(R.id.water_once_txt).isSelected());
        assertEquals("1", cloud.deviceValue(CODE, "C42"));
        assertEquals("Boost", text(screen, R.id.fab));
    }

    @Test
    public void holidayBannerEndsHolidayAndZoneButtonGoesToHeating() {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar when = Calendar.getInstance();
        // The holiday runs from two days ago at 08:00 to two days ahead at 18:00, since -2 and
        // then +4 leaves the date at +2. Each value is a yyyyMMdd date followed by an hour and
        // minute.
        when.add(Calendar.DAY_OF_MONTH, -2);
        device("S11", day.format(when.getTime()) + "0800");
        when.add(Calendar.DAY_OF_MONTH, 4);
        device("S12", day.format(when.getTime()) + "1800");
        device("S10", "1");
        HotWaterActivity screen = openHotWater();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.holiday_energy_saving_ll).getVisibility());
        assertEquals("Holiday mode is active", text(screen, R.id.hot_water_status_txt));
        // No boost while on holiday.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.boost_menu_layout).getVisibility());

        screen.findViewById(R.id.holiday_energy_saving_btn).performClick();
        // The banner's button writes S10=0. The banner goes and the boost menu comes back only
        // after that answer.
        waitForDevice(CODE, "S10", "0");
        until("the banner to go", () -> screen.findViewById(R.id.holiday_energy_saving_ll).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.boost_menu_layout).getVisibility());

        screen.findViewById(R.id.header_set_zone1).performClick();
        assertEquals(HeatingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceWithoutHotWaterGoesToHeating() {
        HotWaterActivity screen = openHotWater();
        // Before S06=0 is reported the screen stays where it is.
        assertNull(shadowOf(screen).getNextStartedActivity());
        cloud.reportDeviceValue(CODE, "S06", "0");
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the Intent off the queue, so the array keeps the one that
        // ended the wait.
        until("the heating screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HeatingActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void scheduleListShowsDaysSendsModeCopiesAndOpensSlots() {
        device("C44", "2");
        device("C00", "606N6X7NB0F0");
        // C44=2 opens the list with individual days selected.
        HotWaterScheduleListActivity list = openList(openHotWater());
        assertTrue(list.findViewById(R.id.schedule_individual_btn).isSelected());
        list.findViewById(R.id.monday_btn).performClick();
        assertEquals("06:00 AM-06:30 AM 06:40 AM-07:30 AM 06:00 PM-10:00 PM", rows(list));

        list.findViewById(R.id.schedule_copy_btn).performClick();
        // The copy button's text names the copied day.
        assertEquals("Monday COPIED", text(list, R.id.schedule_copy_btn));
        // The copied day itself offers no paste.
        assertEquals(View.GONE, list.findViewById(R.id.copypaste).getVisibility());
        list.findViewById(R.id.tuesday_btn).performClick();
        list.findViewById(R.id.schedule_paste_btn).performClick();
        waitForDevice(CODE, "C01", "606N6X7NB0F0");

        list.findViewById(R.id.schedule_all_btn).performClick();
        waitForDevice(CODE, "C44", "0");
        // All-days mode writes C44=0, and Monday's schedule is now on Sunday's C06 too.
        assertEquals("606N6X7NB0F0", cloud.deviceValue(CODE, "C06"));

        // Row 1 is Monday's second period. Its index goes to the editor as the "listpos" extra.
        Intent edit = tapRow(list, 1);
        assertEquals(1, edit.getIntExtra("listpos", -1));
        // The started editor is built from the Intent, so it reads the same extras the platform
        // would pass.
        HotWaterScheduleActivity editor = Robolectric.buildActivity(HotWaterScheduleActivity.class, edit).setup().get();
        assertEquals("06:40 AM", text(editor, R.id.ontime_textView1));
        assertEquals("07:30 AM", text(editor, R.id.offtime_textView1));
    }

    @Test
    public void blankDayGetsHotWaterDefault() {
        device("C44", "2");
        HotWaterScheduleListActivity list = openList(openHotWater());
        // Reported after the list is open, so the wait below is for the refresh that brings the
        // empty Monday into the cache.
        device("C00", "");
        until("the list's refresh", () -> "".equals(cachedDevice().getHotWater().getScheduleMon()));
        list.findViewById(R.id.monday_btn).performClick();
        assertEquals("06:00 AM-08:00 AM 10:00 AM-12:00 PM 06:00 PM-10:00 PM", rows(list));
    }

    @Test
    public void onOffEditorRefusesClashesAndSavesTheDay() {
        // With S08 set to 1, the times in this test show without AM/PM.
        device("S08", "1");
        device("C44", "2");
        device("C01", "6080:0<00000");
        device("C02", "00006080:0<0");
        logIn();
        // Opened as the hot-water screen opens it; that screen would first rewrite days with fewer than three slots.
        HotWaterScheduleListActivity list = Robolectric.buildActivity(HotWaterScheduleListActivity.class).setup().get();
        list.findViewById(R.id.tuesday_btn).performClick();
        // Tuesday has two periods and then the add row.
        assertEquals("06:00-08:00 10:00-12:00 +", rows(list));
        HotWaterScheduleActivity editor = Robolectric.buildActivity(HotWaterScheduleActivity.class, tapRow(list, 2)).setup().get();
        // Off at 8 and on at 9 is refused as off before on. Both 7–9 and 8–9 are refused as
        // overlapping 06:00–08:00, so ending one period exactly when the next starts also counts
        // as an overlap.
        assertEquals("The off time must be later than the on time.", refusal(editor, 9, 8));
        assertEquals("This period overlaps the period from 06:00 to 08:00.", refusal(editor, 7, 9));
        assertEquals("This period overlaps the period from 06:00 to 08:00.", refusal(editor, 8, 9));
        editor.findViewById(R.id.hot_water_cancel_btn).performClick();
        // Cancel on a new slot starts the list again and writes nothing.
        assertEquals(HotWaterScheduleListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor = Robolectric.buildActivity(HotWaterScheduleActivity.class, tapRow(list, 2)).setup().get();
        pickTimes(editor, 14, 15);
        editor.findViewById(R.id.hot_water_save_btn).performClick();
        assertEquals(HotWaterScheduleListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The cancelled slot left no trace.
        waitForDevice(CODE, "C01", "6080:0<0>0?0");

        list.findViewById(R.id.wednesday_btn).performClick();
        // Row 1 is Wednesday's second period, so this saves an edit of an existing slot rather
        // than a new one.
        editor = Robolectric.buildActivity(HotWaterScheduleActivity.class, tapRow(list, 1)).setup().get();
        pickTimes(editor, 10, 13);
        editor.findViewById(R.id.hot_water_save_btn).performClick();
        waitForDevice(CODE, "C02", "00006080:0=0");

        // An existing slot's editor offers delete.
        list.findViewById(R.id.monday_btn).performClick();
        // Monday was never seeded, so row 0 is the first period of the default day.
        editor = Robolectric.buildActivity(HotWaterScheduleActivity.class, tapRow(list, 0)).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hot_water_cancel_btn).getVisibility());
        editor.findViewById(R.id.hot_water_cancel_btn).performClick();
        // Deleting that period rewrites Monday without it.
        waitForDevice(CODE, "C00", ":0<0B0F00000");
    }

    /** Picks whole-hour on and off times in the editor, saves, and returns the refusal shown. */
    private static String refusal(HotWaterScheduleActivity editor, int on, int off) {
        pickTimes(editor, on, off);
        editor.findViewById(R.id.hot_water_save_btn).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Dismissing the dialog leaves the editor clear for the next attempt.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // No started screen means the editor stayed open after the refusal.
        assertNull(shadowOf(editor).getNextStartedActivity());
        return message;
    }

    /** Turns the editor's 24-hour pickers as a user's scroll does: each picker's listener hears the change. */
    private static void pickTimes(HotWaterScheduleActivity editor, int on, int off) {
        pick(editor, editor.findViewById(R.id.start_numberPicker_hours), on);
        pick(editor, editor.findViewById(R.id.start_numberPicker_minutes), 0);
        pick(editor, editor.findViewById(R.id.end_numberPicker_hours), off);
        pick(editor, editor.findViewById(R.id.end_numberPicker_minutes), 0);
        // The editor checks the times once the end-hours picker's scroll goes idle, as at the end
        // of a real scroll.
        editor.onScrollStateChange(editor.findViewById(R.id.end_numberPicker_hours), NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pick(HotWaterScheduleActivity editor, NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // Passes the value from before the change, so the listener sees an old-to-new change just
        // as it does from a scroll.
        editor.onValueChange(picker, old, value);
    }

    /** The list's rows as "on-off", "+" for the add row. */
    private static String rows(HotWaterScheduleListActivity list) {
        ListView view = list.findViewById(R.id.hotwater_list_listView1);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount() - view.getFooterViewsCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            // Rows are joined with single spaces. A row whose add button is visible reads "+", and
            // every other row reads "start-end" from its two time texts.
            rows.append(i > 0 ? " " : "").append(row.findViewById(R.id.addScheduleBtn).getVisibility() == View.VISIBLE ? "+"
                    : text(row, R.id.starttime_textView1) + "-" + text(row, R.id.endtime_textView1));
        }
        return rows.toString();
    }

    /** Taps a row of the list and returns the editor it starts. */
    private static Intent tapRow(HotWaterScheduleListActivity list, int position) {
        ListView view = list.findViewById(R.id.hotwater_list_listView1);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // The started Intent is taken off the queue but not run, and it must target the editor.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HotWaterScheduleActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private HotWaterActivity openHotWater() {
        logIn();
        SalusDevice atLogin = cachedDevice();
        hotWater = Robolectric.buildActivity(HotWaterActivity.class).setup();
        // A refresh already under way when the user acts would redraw the state from before.
        until("the screen's first refresh", () -> cachedDevice() != atLogin);
        return hotWater.get();
    }

    private HotWaterScheduleListActivity openList(HotWaterActivity screen) {
        screen.findViewById(R.id.schedule_summary_layout).performClick();
        return cover(hotWater, HotWaterScheduleListActivity.class).get();
    }

    private static SalusDevice cachedDevice() {
        // Looks the device up under SalusApplication.deviceId, the id the app holds for the
        // logged-in thermostat.
        return DeviceManager.getInstance().getDeviceForId(SalusApplication.deviceId);
    }

    private void logIn() {
        signUp("ann@example.com");
        addDevice(CODE + "-C9D0E1F2");
        submitLogin("ann@example.com");
        // Login starts the heating screen, and taking that Intent here keeps it from being read as
        // a start made by a later screen.
        assertEquals(HeatingActivity.class.getName(), waitForNextStart().getComponent().getClassName());
    }

    private void device(String name, String value) {
        cloud.reportDeviceValue(CODE, name, value);
    }

    /** Sets the thermostat's time zone so that its clock reads the given hour now. */
    private void deviceClockAt(int hour) {
        // offset is the wanted hour minus the current UTC hour. For example, at 10 UTC with hour 7
        // it is -3, which is sent as -3 + 256 = 253. At 02 UTC it is 5, which is sent as it is.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        device("S04", String.valueOf(offset < 0 ? offset + 256 : offset));
    }
}
