/*
 * Drives the preset screens end to end against the cloud. The first test follows a sign-up whose
 * add-device step hands over to the preset list. The second chooses a preset, which is written to
 * every online device. The third previews a preset, edits one event and activates it. openPresets
 * registers the devices and records each one's cloud id in ids under its code, and assertSchedules
 * uses those ids to read every day's stored schedule back from the cloud. Screen changes are seen
 * through the intents each activity starts, and next waits for them because writes and replies
 * arrive asynchronously.
 */
package com.telletia.it500v2.presets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.telletia.customviews.ScheduleListTextView;
import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.AddDeviceActivity;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.heating.HeatingScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The presets: the sign-up's add-device step leads to them; choose one, preview, edit and activate it. */
@RunWith(RobolectricTestRunner.class)
public class PresetJobsTest extends AppTestCase {

    /**
     * Maps a device code, the part before the dash, to the id addDevice returned. openPresets
     * fills it and the schedule checks read it; a repeated code overwrites the earlier id.
     */
    private final Map<String, Integer> ids = new HashMap<>();

    /**
     * A thermostat that has not reported its schedules never completes the add's setup; when its deadline
     * (3 minutes on the app's clock, which the instrumented manager package puts under the test's control)
     * has passed, the presets open to give it some.
     */
    @Test
    @Config(instrumentedPackages = "com.telletia.it500v2.framework.manager")
    public void addDeviceStepOfSignUpLeadsToThePresets() {
        signUp("ann@example.com");
        AddDeviceActivity add = fillAddDevice("20000003", "3C4D5E6F", "Living room 2");
        add.findViewById(R.id.submit_button).performClick();
        // "Living room 2" is refused with the name-length message; the retry with "Lounge" below
        // is accepted.
        assertEquals(add.getString(R.string.valid_dev_name_length), text(add, R.id.error_msg_device_name));

        type(add, R.id.editText_dev_typename, "Lounge");
        add.findViewById(R.id.submit_button).performClick();
        assertEquals(PresetListActivity.class.getName(), next(add).getComponent().getClassName());
    }

    @Test
    public void choosingAPresetWritesItsSchedulesToTheOnlineDevices() {
        PresetListActivity presets = openPresets("SRT10000002-E5F6A7B8", "SRT10000003-C9D0E1F2", "STA20000002-9E8F7A6B");
        presets.findViewById(R.id.textView_select_work_week).performClick();
        assertEquals(HeatingActivity.class.getName(), next(presets).getComponent().getClassName());
        // Index 0 of each resource array is the weekday schedule and index 1 the weekend one,
        // which is how assertSchedules picks them.
        String[] heating = presets.getResources().getStringArray(R.array.working_week);
        String[] water = presets.getResources().getStringArray(R.array.hot_water);
        // Each call checks seven days, suffixes 0 to 6: "A03" must hold heating[0] and "A05"
        // heating[1]. SRT10000002 gets heating on A and B, while SRT10000003 gets heating on A and
        // hot water on C.
        assertSchedules("SRT10000002", "A00", "A06", heating);
        assertSchedules("SRT10000002", "B00", "B06", heating);
        assertSchedules("SRT10000003", "A00", "A06", heating);
        assertSchedules("SRT10000003", "C00", "C06", water);
        // Only A00 of the STA device is checked, against a fixed encoding rather than a resource
        // entry.
        assertEquals("60E080>0;0E0=0>0@0E0E0>0", cloud.deviceValue(ids.get("STA20000002"), "A00"));
    }

    @Test
    public void previewListsTheEventsAndAnEditedPresetIsActivated() {
        PresetListActivity presets = openPresets("SRT10000001-A1B2C3D4", "SRT10000003-C9D0E1F2");
        // The preview is built by hand from the intent presets started, so the test keeps its
        // controller for the pause and restart below.
        presets.findViewById(R.id.info_work_week).performClick();
        ActivityController<PresetScheduleListActivity> previewController =
                Robolectric.buildActivity(PresetScheduleListActivity.class, shadowOf(presets).getNextStartedActivity()).setup();
        PresetScheduleListActivity preview = previewController.get();
        ListView weekdays = preview.findViewById(R.id.templist_week_days);
        // Each row reads start time, then temperature. Index 1, the 08:30 event, is the one edited
        // below.
        assertArrayEquals(new String[] {"06:30 21.0", "08:30 16.0", "12:00 16.0", "16:00 16.0", "17:30 21.0", "22:30 16.0"}, rows(weekdays));
        assertEquals(6, ((ListView) preview.findViewById(R.id.templist_week_ends)).getAdapter().getCount());

        // Clicking the second row starts the editor for the 08:30 event.
        weekdays.performItemClick(weekdays.getChildAt(1), 1, 1);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals("preset", edit.getStringExtra("activity"));
        // The preview is paused and stopped while the editor runs; the restart and resume below
        // then show the edited schedule.
        previewController.pause().stop();
        HeatingScheduleActivity editor = Robolectric.buildActivity(HeatingScheduleActivity.class, edit).setup().get();
        ((NumberPicker) editor.findViewById(R.id.numberPicker_hours)).setValue(6);
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals(editor.getString(R.string.save_schedule_conflict), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((NumberPicker) editor.findViewById(R.id.numberPicker_hours)).setValue(8);
        SeekBar temperature = editor.findViewById(R.id.heatseekBar);
        // Five steps raise 16.0 to 18.5, so one step is 0.5 degrees: 16.0 + 5 × 0.5 = 18.5.
        temperature.setProgress(temperature.getProgress() + 5);
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals(PresetScheduleListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        previewController.restart().resume();
        // rows repopulates the list, so the row shows the edited temperature.
        assertEquals("08:30 18.5", rows(weekdays)[1]);

        preview.findViewById(R.id.textView_active_preset).performClick();
        assertEquals(HeatingActivity.class.getName(), next(preview).getComponent().getClassName());
        // The weekday schedule activated is the edited one in SalusApplication.scheduleEncList;
        // the weekend one is still the unedited resource entry.
        String[] heating = {SalusApplication.scheduleEncList[0], presets.getResources().getStringArray(R.array.working_week)[1]};
        // Pins the exact encoding the edit produced, so a change in the encoder fails here before
        // the cloud checks.
        assertEquals("6NE08NB5<0@0@0@0ANE0FN@0", heating[0]);
        // Waits up to one second until both thermostats hold the edited weekday schedule on A04;
        // assertSchedules then checks all seven days.
        until("both devices", Duration.ofSeconds(1), () -> heating[0].equals(cloud.deviceValue(ids.get("SRT10000001"), "A04"))
                && heating[0].equals(cloud.deviceValue(ids.get("SRT10000003"), "A04")));
        assertSchedules("SRT10000001", "A00", "A06", heating);
        assertSchedules("SRT10000003", "C00", "C06", presets.getResources().getStringArray(R.array.hot_water));
        // next already consumed the heating screen's intent, so the preview started nothing else.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    /** Signs a user up with these devices (code-pin) and opens the presets once they have the device list. */
    private PresetListActivity openPresets(String... devices) {
        signUp("ann@example.com");
        for (String device : devices) {
            // For example, "SRT10000001-A1B2C3D4" is stored under "SRT10000001". A device string
            // without a dash makes indexOf return -1, and substring throws.
            ids.put(device.substring(0, device.indexOf('-')), addDevice(device));
        }
        // deviceId is static, so a value left from earlier would end the wait at once. -1 marks it
        // unset until the preset list has the device list.
        SalusApplication.deviceId = -1;
        PresetListActivity presets = Robolectric.buildActivity(PresetListActivity.class).setup().get();
        waitFor("the devices", () -> SalusApplication.deviceId != -1);
        return presets;
    }

    /** Mondays to Fridays hold the weekday schedule, Saturdays and Sundays the weekend one. */
    private void assertSchedules(String code, String monday, String sunday, String[] schedules) {
        // Steps the third character from monday's to sunday's, for example '0' to '6', and keeps
        // monday's two-letter prefix.
        for (char day = monday.charAt(2); day <= sunday.charAt(2); day++) {
            String name = monday.substring(0, 2) + day;
            // Days '0' to '4' take schedules[0]; '5' and '6' take schedules[1]. The message names
            // the device and the day, so a failure shows which one differs.
            assertEquals(code + " " + name, schedules[day < '5' ? 0 : 1], cloud.deviceValue(ids.get(code), name));
        }
    }

    private static String[] rows(ListView list) {
        // Has Robolectric create the adapter's row views as children of the list, which getChildAt
        // reads below.
        shadowOf(list).populateItems();
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            // For example, "06:30 21.0": the start time, a space, then the temperature view's
            // text.
            rows[i] = text(list.getChildAt(i), R.id.starttime_textView1) + " "
                    + ((ScheduleListTextView) list.getChildAt(i).findViewById(R.id.temparature_textView2)).getText();
        }
        return rows;
    }

    /** The screen this one starts next, once the writes and answers it waits for have come. */
    private static Intent next(Activity from) {
        // A one-element array lets the lambda hand back the intent it took.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a second next on the same
        // activity waits for a further start.
        until("the next screen", Duration.ofSeconds(1), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
