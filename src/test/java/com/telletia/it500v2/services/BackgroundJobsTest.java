/*
 * Exercises the heating screen's background work against the cloud: a queued write sent through
 * UpdateDeviceService and its answer, device polling and its pause after a write, the connection
 * detector's no-network alert and logout, and the silent re-login after a session expires.
 * openHeatingScreen builds the common start: a signed-up user with remembered credentials and one
 * thermostat reporting S01 as "1". By the time it returns, the device list is loaded and a first
 * poll has been answered. idle and idleMillis advance the main looper's clock, while waitFor also
 * sleeps in real time so that network replies can arrive.
 */
package com.telletia.it500v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.telletia.customviews.HeatTextView;
import com.telletia.dao.SalusDevice;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.utility.ConnectionDetectorService;
import com.telletia.utility.Utils;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.database.utils.DeviceTypesDBUtils;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Batched writes, device polling, connection loss and the silent re-login, on the heating screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends AppTestCase {

    private static final String EMAIL = "ann@example.com";
    private static final String CODE = "SRT10000001";
    /**
     * Cloud id of the thermostat that openHeatingScreen adds.
     */
    private int deviceId;
    /**
     * The service intent the application started at launch.
     */
    private Intent detectorStart;

    @Before
    public void takeDetectorStart() {
        // Taking this intent out of the started-service queue keeps the later checks that no other
        // service started from seeing it.
        detectorStart = shadowOf(app).getNextStartedService();
    }

    @Test
    public void writesAreBatchedSentAndAnswered() {
        HeatingActivity screen = openHeatingScreen();
        // No polls here (the polling test has them): any device answer reaches the screen's write
        // listener, and one landing before the refused write would take its place.
        DeviceManager.getInstance().stopDeviceUpdateTimer();
        // The refresh is only queued: no service starts until the one-second tick.
        screen.findViewById(R.id.update_img_btn).performClick();
        assertNull(shadowOf(app).peekNextStartedService());
        runQueuedWrite();
        waitFor("the refresh result", () -> "Refresh Success".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh reaches the cloud as sys-reboot set to "1".
        assertEquals("1", cloud.deviceValue(CODE, "sys-reboot"));

        Outcome<ReturnCodeResponse> removed = new Outcome<>();
        // Removes the device directly through the SDK, so the screen's next write names a device
        // the cloud no longer knows.
        ObjectFactory.getInstance().getDeviceMgmtInstance().removeDevice(deviceId, removed::ok, removed::fail);
        removed.value();
        screen.findViewById(R.id.holiday_energy_saving_btn).performClick();
        runQueuedWrite();
        // The cloud's refusal, carrying the device id, shows as the latest toast.
        waitFor("the refusal", () -> ("unknown device " + deviceId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pollingShowsCloudValuesAndPausesAfterAWrite() {
        HeatingActivity screen = openHeatingScreen();
        // Energy saving was reported on as "1", so this button writes "0" to S01.
        screen.findViewById(R.id.holiday_energy_saving_btn).performClick();
        runQueuedWrite();
        waitFor("the write", () -> "0".equals(cloud.deviceValue(CODE, "S01")));
        // A new value reported right after the write; 2450 shows as "24.5" once a poll fetches it.
        cloud.reportDeviceValue(CODE, "A84", "2450");
        // Five seconds after a write the polling is still paused, so no poll should be sent.
        idle(5);
        long answered = System.currentTimeMillis() + 500; // the stand-in answers a poll within milliseconds
        waitFor("a poll's answer, had one been sent", () -> System.currentTimeMillis() > answered);
        idleMillis(200);
        // Still the temperature from before the write, so no poll reached the screen.
        assertEquals("21.5", currentTemperature(screen));
        idle(30);
        // The extra 30 seconds let polling resume. idleMillis in the condition moves the looper on
        // 100 ms per check so that the delayed redraw can happen.
        waitFor("the polled value", () -> "24.5".equals(currentTemperature(screen)) || idleMillis(100));
    }

    @Test
    public void lostConnectionOffersLogout() {
        assertEquals(ConnectionDetectorService.class.getName(), detectorStart.getComponent().getClassName());
        openHeatingScreen();
        // Built from the very intent the application sent, then given a start command; destroyed
        // in finally so it stops with the test.
        ServiceController<ConnectionDetectorService> detector =
                Robolectric.buildService(ConnectionDetectorService.class, detectorStart).create().startCommand(0, 1);
        try {
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // The saved network info is put back below to end the outage.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            AlertDialog alert = waitForNoNetworkAlert();
            shadowOf(connectivity).setActiveNetworkInfo(network);
            // Restoring the network dismisses the alert without any click.
            waitFor("the alert to go", () -> !alert.isShowing());

            shadowOf(connectivity).setActiveNetworkInfo(null);
            // The second outage is answered with the positive button, which must lead to the login
            // screen.
            waitForNoNetworkAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForStart(LoginActivity.class);
        } finally {
            detector.destroy();
        }
    }

    @Test
    public void expiredSessionLogsInAgainSilently() {
        HeatingActivity screen = openHeatingScreen();
        cloud.reportDeviceValue(CODE, "A84", "2450");
        // The token from before the expiry, compared below to prove a new login happened.
        String oldToken = SessionUtils.getInstance().getString("customer_security_token", null);
        cloud.expireSessions(EMAIL);
        // The next poll meets the expired session. The app logs in again with the remembered
        // credentials, and the poll then delivers 24.5.
        idle(5);
        waitFor("a new session", () -> !oldToken.equals(SessionUtils.getInstance().getString("customer_security_token", null)));
        waitFor("the polled value", () -> "24.5".equals(currentTemperature(screen)) || idleMillis(100));

        cloud.expireSessions(EMAIL);
        // With a wrong password remembered, the silent login fails and the app falls back to the
        // login screen.
        remember("wrong1");
        idle(5);
        waitForStart(LoginActivity.class);
    }

    /** A signed-up user with a remembered login and thermostat CODE (reporting energy saving on) on its heating screen. */
    private HeatingActivity openHeatingScreen() {
        signUp(EMAIL);
        answerConsent();
        Wellevel.getInstance().setApplicationName("SalusService"); // as the login screen sets it
        remember("secret");
        SalusApplication.getFileUtilInstance().setBoolean("walkthrough_shown", true);
        deviceId = addDevice(CODE + "-A1B2C3D4");
        // Energy saving reported on, the state the write tests toggle.
        cloud.reportDeviceValue(CODE, "S01", "1");
        // The SDK stores the device types in the background after answering; the list fetch needs them stored.
        Outcome<GetDeviceTypesResponse> types = new Outcome<>();
        ObjectFactory.getInstance().getDeviceMgmtInstance().getDeviceTypes(types::ok, types::fail);
        types.value();
        waitFor("the device types stored", () -> DeviceTypesDBUtils.getDeviceTypeByName("IT500") != null);
        DeviceManager.getInstance().fetchInitialFullDeviceList();
        waitFor("the device list", () -> DeviceManager.getInstance().getDeviceForId(deviceId) != null);
        // The heating screen reads the device to show from this static id.
        SalusApplication.deviceId = deviceId;
        // The wait below compares identity: it passes once the first poll has replaced this object
        // with a new one.
        SalusDevice listed = DeviceManager.getInstance().getDeviceForId(deviceId);
        HeatingActivity screen = Robolectric.buildActivity(HeatingActivity.class).setup().get();
        waitFor("the first poll", () -> DeviceManager.getInstance().getDeviceForId(deviceId) != listed);
        return screen;
    }

    private void remember(String password) {
        String imei = Utils.getPhoneUniqueId(app);
        SalusApplication.getFileUtilInstance().setString("username", EMAIL);
        // The password is stored encrypted with the phone's unique id next to the username; the
        // silent re-login reads these two values.
        SalusApplication.getFileUtilInstance().setString("password", AlgorithmHelper.localEntrypted(password, imei, imei));
    }

    /** Lets ServiceUtility's one-second tick pass and runs the UpdateDeviceService it starts. */
    private void runQueuedWrite() {
        // One second of looper time lets the tick start the batched service.
        idle(1);
        Intent write = shadowOf(app).getNextStartedService();
        assertEquals(UpdateDeviceService.class.getName(), write.getComponent().getClassName());
        // Exactly one service is started for the batch.
        assertNull(shadowOf(app).peekNextStartedService());
        runWrite(write);
    }

    private AlertDialog waitForNoNetworkAlert() {
        String message = app.getString(R.string.no_internet_connection);
        AlertDialog[] alert = new AlertDialog[1];
        waitFor("the no-network alert", () -> {
            // Re-reads the latest dialog on each pass, because a later dialog replaces an earlier
            // one.
            alert[0] = ShadowAlertDialog.getLatestAlertDialog();
            return alert[0] != null && alert[0].isShowing()
                    && message.equals(shadowOf(alert[0]).getMessage().toString());
        });
        return alert[0];
    }

    private static String currentTemperature(HeatingActivity screen) {
        return ((HeatTextView) screen.findViewById(R.id.temp_current)).getText();
    }

    /** Lets a little time pass (the screen redraws 100 ms after an update); false, to keep waiting. */
    private static boolean idleMillis(int millis) {
        // Returns false so that, placed after ||, it never ends a wait by itself; it only advances
        // the looper on each call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return false;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
