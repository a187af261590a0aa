/*
 * Exercises the device settings screen and the frost protection screen, reached through the
 * inherited logIn and openFromMenu helpers. Each test first sets values on the inherited cloud
 * object, since those decide which rows show and what they start with. It then changes settings by
 * clicking or with choose, saves, waits for the screen to finish and checks the values stored
 * under S-keys on the cloud. choose opens a selector dialog fragment by its tag, turns its wheel
 * with the inherited turn helper and closes it with the done button.
 */
package com.telletia.it500v2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.telletia.customviews.HeatTextView;

import com.telletia.it500v2.R;
import com.telletia.it500v2.heating.HeatingActivity;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The device settings screen and its selector dialogs, and frost protection. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends MenuTestCase {

    /**
     * Logged in below with its pin as CODE-E5F6A7B8, and the screen opened from the menu belongs
     * to this device.
     */
    private static final String CODE = "SRT10000002";

    @Test
    public void deviceSettingsSendOnlyChangedValues() {
        // firmware 11.5 shows every setting, the accuracy as a selector; 11.0 only the basic ones
        cloud.reportDeviceValue(CODE, "S13", "11.5");
        cloud.reportDeviceValue("SRT10000003", "S13", "11.0");
        ActivityController<HeatingActivity> heating = logIn(CODE + "-E5F6A7B8", "SRT10000003-C9D0E1F2");
        SettingsActivity settings = openFromMenu(heating, R.id.settings_item, SettingsActivity.class);
        // Picking 12 then 24 returns the clock to its starting value, so save stays disabled.
        settings.findViewById(R.id.clockState12).performClick();
        settings.findViewById(R.id.clockState24).performClick();
        assertFalse("no change, nothing to save", settings.findViewById(R.id.save_button).isEnabled());

        settings.findViewById(R.id.clockState12).performClick();
        settings.findViewById(R.id.tolerance2).performClick();
        settings.findViewById(R.id.dsBtn).performClick();
        choose(settings, R.id.timezone_names, "TimezoneSelectorDialog", 2);            // GMT0 -> GMT+2
        // Offsets move in steps of 0.5 from -3.0 and are stored as the wheel index. Six rows give
        // -3.0 + 6 × 0.5 = 0, saved as "6".
        choose(settings, R.id.Temperature_offset_CH1_names, "TemperatureOffsetSelectorDialog", 6); // -3.0 -> 0
        choose(settings, R.id.Temperature_offset_CH2_names, "TemperatureOffsetSelectorDialog", 7); // -3.0 -> 0.5
        choose(settings, R.id.temperature_accuracy_names, "TemperatureAccuracySelectorDialog", 1); // 0.5 -> 1.0
        ((EditText) settings.findViewById(R.id.et_zone1_name)).setText("Kitchen");
        cloud.reportDeviceValue(CODE, "S05", "1"); // changed meanwhile elsewhere; not touched here

        // Unsaved changes make back ask first instead of closing.
        settings.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.holiday_alert_save_msg), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "no": stay
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.save_button).performClick();
        waitFor("the save", settings::isFinishing);
        // Each changed control has its own key. The 12-hour clock saves as S08 "0", the offsets as
        // S17 and S18, and the accuracy as S15.
        assertEquals("0", cloud.deviceValue(CODE, "S08"));
        assertEquals("1", cloud.deviceValue(CODE, "S16"));
        assertEquals("1", cloud.deviceValue(CODE, "S14"));
        assertEquals("2", cloud.deviceValue(CODE, "S04"));
        assertEquals("6", cloud.deviceValue(CODE, "S17"));
        assertEquals("7", cloud.deviceValue(CODE, "S18"));
        assertEquals("2", cloud.deviceValue(CODE, "S15"));
        assertEquals("Kitchen", cloud.deviceValue(CODE, "CH1Name"));
        // The second zone name was not edited and keeps its old value.
        assertEquals("First floor", cloud.deviceValue(CODE, "CH2Name"));
        // S05 keeps the value the cloud reported after the screen opened, so the save sent only
        // changed keys.
        assertEquals("1", cloud.deviceValue(CODE, "S05"));

        // the zone-and-hot-water thermostat: cooling and the hot-water name
        heating.restart().resume();
        heating.get().findViewById(R.id.settings_img_btn).performClick();
        ExpandableListView others = heating.get().findViewById(R.id.device_list_view);
        others.expandGroup(0);
        tapRow(others, 1);
        settings = openFromMenu(heating, R.id.settings_item, SettingsActivity.class);
        settings.findViewById(R.id.mode_state_cool).performClick();
        ((EditText) settings.findViewById(R.id.et_hw_name)).setText("Boiler");
        settings.findViewById(R.id.save_button).performClick();
        waitFor("the save", settings::isFinishing);
        // The cooling button stores S05 as "1" on this thermostat.
        assertEquals("1", cloud.deviceValue("SRT10000003", "S05"));
        assertEquals("Boiler", cloud.deviceValue("SRT10000003", "HWName"));
    }

    @Test
    public void olderFirmwareKeepsTheSettingsItDoesNotShow() {
        String older = "SRT10000001"; // firmware 10.5: no time zone or offset rows
        cloud.reportDeviceValue(older, "S04", "2");
        cloud.reportDeviceValue(older, "S17", "8");
        SettingsActivity settings = openFromMenu(logIn(older + "-A1B2C3D4"), R.id.settings_item, SettingsActivity.class);
        settings.findViewById(R.id.clockState12).performClick();
        settings.findViewById(R.id.save_button).performClick();
        // Only the clock was changed, so S04 and S17, set before login and not shown, must come
        // through the save unchanged.
        waitFor("the save", settings::isFinishing);
        assertEquals("0", cloud.deviceValue(older, "S08"));
        assertEquals("2", cloud.deviceValue(older, "S04"));
        assertEquals("8", cloud.deviceValue(older, "S17"));
    }

    @Test
    public void anEmptyOffsetIsSetAndShownAsZero() {
        cloud.reportDeviceValue(CODE, "S13", "11.5");
        cloud.reportDeviceValue(CODE, "S17", "");
        SettingsActivity settings = openFromMenu(logIn(CODE + "-E5F6A7B8"), R.id.settings_item, SettingsActivity.class);
        // An empty offset shows as 0 and is saved as index "6", the same index as the 0 offset in
        // the first test.
        assertEquals("0℃", text(settings, R.id.Temperature_offset_CH1_names));
        settings.findViewById(R.id.clockState12).performClick();
        settings.findViewById(R.id.save_button).performClick();
        waitFor("the save", settings::isFinishing);
        assertEquals("6", cloud.deviceValue(CODE, "S17"));
    }

    @Test
    public void theTimeZoneWheelComesBackAfterARotation() {
        cloud.reportDeviceValue(CODE, "S13", "11.5");
        ActivityController<HeatingActivity> heating = logIn(CODE + "-E5F6A7B8");
        heating.get().findViewById(R.id.settings_img_btn).performClick();
        heating.get().findViewById(R.id.settings_item).performClick();
        ActivityController<SettingsActivity> settings = cover(heating, SettingsActivity.class);
        // The looper is idled after opening the wheel and again after recreate. The dialog
        // fragment must then be found again under its tag and be showing.
        settings.get().findViewById(R.id.timezone_names).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.get().getFragmentManager().findFragmentByTag("TimezoneSelectorDialog");
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void frostSetPointIsSavedInHundredths() {
        cloud.reportDeviceValue(CODE, "S16", "1"); // shown in steps of 0.1 °C
        FrostSettingActivity frost = openFromMenu(logIn(CODE + "-E5F6A7B8"), R.id.frost_protection_item, FrostSettingActivity.class);
        HeatTextView shown = frost.findViewById(R.id.heatTextView);
        // The seekbar starts at 5.0, and each step adds 0.1 at this S16 value.
        assertEquals("5.0", shown.getText());
        ((SeekBar) frost.findViewById(R.id.heatseekBar)).setProgress(1);
        assertEquals("5.1", shown.getText());
        frost.findViewById(R.id.textView_save_frost).performClick();
        waitFor("the save", frost::isFinishing);
        // The set point is saved in hundredths: progress 1 gives 5.1, stored as 510.
        assertEquals("510", cloud.deviceValue(CODE, "S09"));
    }

    /** Taps the setting, turns the selector dialog's wheel by the given rows and closes it. */
    private static void choose(SettingsActivity settings, int setting, String tag, int rows) {
        settings.findViewById(setting).performClick();
        // Idling lets the fragment transaction commit, so findFragmentByTag can find the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag(tag);
        LoopView wheel = dialog.getDialog().findViewById(R.id.loopView);
        turn(wheel, rows);
        dialog.getDialog().findViewById(R.id.done_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every use of choose changes a value, so the save button must now be enabled.
        assertTrue(settings.findViewById(R.id.save_button).isEnabled());
    }
}
