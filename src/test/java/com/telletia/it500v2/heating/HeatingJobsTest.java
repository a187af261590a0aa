/*
 * Drives HeatingActivity after logInWith logs in with a thermostat constant from HeatingTestCase,
 * either the one-zone or the two-zone device. Clicks and dial turns are checked in two places: on
 * the screen through current() and target(), and on the cloud through waitForDevice and
 * deviceValue. later(n) moves time forward so delayed sends and polls run, and follow/open pick up
 * the next HeatingActivity after a zone switch. The static helpers at the end are package-visible
 * so other heating tests can use them. turnDial turns a list step into a touch point on the dial.
 */
package com.telletia.it500v2.heating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.telletia.circularslider.HeatCircularSlider;
import com.telletia.customviews.HeatTextView;
import com.telletia.dao.HeatZone;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The heating screen against the cloud stand-in, with a one-zone and a two-zone thermostat. */
@RunWith(RobolectricTestRunner.class)
public class HeatingJobsTest extends HeatingTestCase {

    @Test
    public void showsTemperaturesAndTheDialSendsTheTarget() {
        // A fresh login shows current "21.5" and target "2000", which is step 30 at 0.5 °C a step
        // from 5.0 °C.
        HeatingActivity screen = logInWith(ONE_ZONE);
        assertEquals("21.5", current(screen));
        assertEquals("2000", target(screen));

        turnDial(screen, 60); // more than 20 steps away: the dial refuses the jump
        assertEquals("2000", target(screen));
        turnDial(screen, 32);
        // The dial's write is checked only after time moves on. Step 32 gives 5.0 + 32 × 0.5 =
        // 21.0, so "2100".
        later(2);
        waitForDevice(ONE_ZONE, "A85", "2100");

        cloud.reportDeviceValue(ONE_ZONE, "A84", "1990");
        // The reported value shows only after the next poll, which later(35) lets run. The target
        // stays "2100" because only A84 changed.
        later(35);
        until("the next poll", () -> "20.0".equals(current(screen)));
        assertEquals("2100", target(screen));
    }

    @Test
    public void scheduleManualAndOffSendTheModeWrites() {
        HeatingActivity screen = logInWith(ONE_ZONE);
        screen.findViewById(R.id.manual_btn).performClick();
        waitForDevice(ONE_ZONE, "A92", "1");

        screen.findViewById(R.id.off_btn).performClick();
        waitForDevice(ONE_ZONE, "A89", "1");
        waitForDevice(ONE_ZONE, "A92", "0");
        // Step 40 would give "2500". The cloud keeping "2000" shows the turn was not sent.
        turnDial(screen, 40); // the dial is locked while off
        later(3);
        assertEquals("2000", cloud.deviceValue(ONE_ZONE, "A85"));

        screen.findViewById(R.id.schedule_btn).performClick();
        waitForDevice(ONE_ZONE, "A89", "0");
        assertEquals("0", cloud.deviceValue(ONE_ZONE, "A88"));
        assertEquals("0", cloud.deviceValue(ONE_ZONE, "A92"));
    }

    @Test
    public void zoneButtonsSwitchZones() {
        HeatingActivity zone1 = logInWith(TWO_ZONES);
        assertEquals("Ground floor", text(zone1, R.id.tv_name));
        zone1.findViewById(R.id.header_set_zone1).performClick(); // already shown: refused
        // A click on the zone already shown does not finish the screen.
        assertFalse(zone1.isFinishing());

        zone1.findViewById(R.id.header_set_zone2).performClick();
        HeatingActivity zone2 = follow(zone1, HeatingActivity.class);
        assertEquals("First floor", text(zone2, R.id.tv_name));
        assertEquals("20.0", current(zone2));
        assertEquals("1900", target(zone2));
        // Step 29 gives 19.5, so "1950", written under the B keys. A85 keeps "2000", so zone 1 is
        // left alone.
        turnDial(zone2, 29);
        later(2);
        waitForDevice(TWO_ZONES, "B85", "1950");
        assertEquals("1", cloud.deviceValue(TWO_ZONES, "B88"));
        assertEquals("2000", cloud.deviceValue(TWO_ZONES, "A85"));

        zone2.findViewById(R.id.header_set_zone1).performClick();
        assertEquals("Ground floor", text(follow(zone2, HeatingActivity.class), R.id.tv_name));
    }

    @Test
    public void energySavingShowsPerZoneAndItsBannerEndsIt() {
        HeatingActivity zone1 = logInWith(TWO_ZONES);
        cloud.reportDeviceValue(TWO_ZONES, "S00", "1");
        cloud.reportDeviceValue(TWO_ZONES, "S01", "1");
        until("the energy-saving banner", () -> zone1.findViewById(R.id.holiday_energy_saving_ll).getVisibility() == View.VISIBLE);
        assertEquals(zone1.getString(R.string.end_energy_saving_mode), text(zone1, R.id.holiday_energy_saving_btn));
        assertEquals("1750", target(zone1)); // the lowest of zone 1's day

        zone1.findViewById(R.id.header_set_zone2).performClick();
        HeatingActivity zone2 = open(zone1, HeatingActivity.class);
        assertEquals("1400", target(zone2)); // the lowest of zone 2's day, as drawn before its first poll
        settle();
        // The banner button ends energy saving for zone 2 alone, so S01 drops to "0".
        zone2.findViewById(R.id.holiday_energy_saving_btn).performClick();
        waitForDevice(TWO_ZONES, "S01", "0");
        until("the banner to go", () -> zone2.findViewById(R.id.holiday_energy_saving_ll).getVisibility() == View.GONE);
    }

    @Test
    public void holidayBannerEndsHolidayMode() {
        HeatingActivity screen = logInWith(ONE_ZONE);
        cloud.reportDeviceValue(ONE_ZONE, "S11", "201801010000");
        cloud.reportDeviceValue(ONE_ZONE, "S12", "209912312359");
        // The holiday banner should show once these three values are on the cloud.
        cloud.reportDeviceValue(ONE_ZONE, "S10", "1");
        until("the holiday banner", () -> screen.findViewById(R.id.holiday_energy_saving_ll).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.end_holiday_mode), text(screen, R.id.holiday_energy_saving_btn));

        screen.findViewById(R.id.holiday_energy_saving_btn).performClick();
        waitForDevice(ONE_ZONE, "S10", "0");
        until("the banner to go", () -> screen.findViewById(R.id.holiday_energy_saving_ll).getVisibility() == View.GONE);
    }

    @Test
    public void signalPanelAndRefreshSendTheirWritesAndStop() {
        HeatingActivity screen = logInWith(ONE_ZONE);
        // The click shows the progress HUD and sends the request. The device's answer "-58" then
        // appears along with imageView_3.
        screen.findViewById(R.id.rfrssi_img_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rfrssiProgressHud).getVisibility());
        waitForDevice(ONE_ZONE, "rfrssi", "1");
        until("the device's answer", () -> "-58".equals(text(screen, R.id.rfrssi_txt)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_3).getVisibility());
        // A click on the HUD hides it. The value reported afterwards is never overwritten, which
        // proves the requests stopped.
        screen.findViewById(R.id.rfrssiProgressHud).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rfrssiProgressHud).getVisibility());
        later(3);
        cloud.reportDeviceValue(ONE_ZONE, "rfrssi", "-70");
        later(5);
        assertEquals("-70", cloud.deviceValue(ONE_ZONE, "rfrssi")); // no more requests

        View refresh = screen.findViewById(R.id.update_img_btn);
        refresh.performClick();
        Animation spinning = refresh.getAnimation();
        // A second click during the spin is refused, so the same animation object stays set.
        refresh.performClick(); // still spinning: refused
        assertSame(spinning, refresh.getAnimation());
        waitForDevice(ONE_ZONE, "sys-reboot", "1");
        until("the refresh answer", () -> "Refresh Success".equals(ShadowToast.getTextOfLatestToast()));
        // The animation is cleared once the answer arrives.
        assertNull(refresh.getAnimation());
    }

    @Test
    public void anOfflineDeviceSendsTheUserToTheDeviceList() {
        HeatingActivity screen = logInWith(ONE_ZONE);
        cloud.reportDeviceValue(ONE_ZONE, "online", "0");
        // Both checks are needed, since a dialog object can exist without being shown.
        until("the offline dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.device_not_online), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(DeviceListActivity.class);
    }

    @Test
    public void inDemoModeTheControlsChangeTheDemoDeviceLocally() {
        SalusApplication.getFileUtilInstance().setInt(Constants.OVERVIEW_DEVICE_ID, 101); // the two-zone demo device
        LoginActivity login = show(LoginActivity.class, new Intent());
        // The demo tour goes straight to HeatingActivity with no cloud login.
        login.findViewById(R.id.textView_demo_tour).performClick();
        HeatingActivity zone1 = follow(login, HeatingActivity.class);
        // The request count is taken before any demo control is used, so the last assertion can
        // prove nothing was sent.
        int requests = cloud.requestCount();
        HeatZone demoZone1 = DeviceManager.getInstance().getDeviceForId(101).getZone1();
        zone1.findViewById(R.id.manual_btn).performClick();
        later(1);
        assertEquals("1", demoZone1.getZoneManualMode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no answer to wait for
        // Step 34 gives 22.0, so "2200", stored on the local zone object.
        turnDial(zone1, 34);
        later(3);
        assertEquals("2200", demoZone1.getZoneTargetTemp());
        assertEquals("2200", target(zone1));

        zone1.findViewById(R.id.header_set_zone2).performClick();
        HeatingActivity zone2 = follow(zone1, HeatingActivity.class);
        zone2.findViewById(R.id.off_btn).performClick();
        later(1);
        assertEquals("1", DeviceManager.getInstance().getDeviceForId(101).getZone2().getZoneRunOption());
        assertEquals(requests, cloud.requestCount()); // nothing reached the cloud
    }

    /**
     * Reads the HeatTextView text, such as "21.5".
     */
    static String current(HeatingActivity screen) {
        return ((HeatTextView) screen.findViewById(R.id.temp_current)).getText();
    }

    /** The target the dial shows, in hundredths of a degree. */
    static String target(HeatingActivity screen) {
        HeatCircularSlider dial = screen.findViewById(R.id.heat_picker);
        // The value the dial reports, minus 6, indexes temparaturearray. A value outside the array
        // throws ArrayIndexOutOfBoundsException.
        return screen.getResources().getStringArray(R.array.temparaturearray)[dial.getDesiredTemp() - 6];
    }

    /** Drags the dial's handle to the given step of the temperature list (0 = 5.0 °C, 0.5 °C a step). */
    static void turnDial(HeatingActivity screen, int step) {
        HeatCircularSlider dial = screen.findViewById(R.id.heat_picker);
        int w = dial.getWidth();
        // The circle is split into 61 positions, and the +0.5 aims at the middle of a step.
        // Because screen y grows downward, 90° is straight below the centre.
        double angle = Math.toRadians(90 + (step + 0.5) * 360.0 / 61);
        float x = (float) (w / 2 + w * 0.38 * Math.cos(angle));
        // The width is used for both axes, so the dial is taken as square, with the handle 0.38 ×
        // width from the centre. For step 32 the angle is 90 + 32.5 × 360/61 ≈ 281.8°, giving x ≈
        // w/2 + 0.078w and y ≈ w/2 − 0.372w, near the top and slightly right.
        float y = (float) (w / 2 + w * 0.38 * Math.sin(angle));
        // Down, move and up all hit the same point at time 0, so the dial sees one drag that ends
        // at that step.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }
}
