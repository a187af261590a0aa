/*
 * Tests the device list screen: open signs a user up, adds devices, records each code's id and
 * waits until the list shows one row per device besides its footers. row lays out the list and
 * finds a row by the device code it shows, and the tests click that row's buttons and answer the
 * dialogs. Results are checked on the screen, on toasts, and on the cloud through the inherited
 * cloud object or accountDevices. The fields are filled by open and shared by the helpers, so
 * every test calls open before anything else. Cloud updates arrive asynchronously, so changes are
 * awaited with until or waitFor, the former bounded to one second.
 */
package com.telletia.it500v2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.menu.SettingsActivity;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.factory.ObjectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The device list: list and open, rename, delete, firmware update, add a device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends AppTestCase {

    /**
     * Kept so the add-device test can start a screen on top of the list with cover.
     */
    private ActivityController<DeviceListActivity> screenController;
    private DeviceListActivity screen;
    private ListView list;
    /**
     * Maps the code before the dash, for example STA20000001 from STA20000001-5A6B7C8D, to the id
     * addDevice returned.
     */
    private final Map<String, Integer> ids = new HashMap<>();

    @Test
    public void listShowsDevicesAndOpensAnOnlineOne() {
        open("STA20000001-5A6B7C8D", "STA20000002-9E8F7A6B");
        View online = row("STA20000001");
        View offline = row("STA20000002");
        // The firmware text combines two version values reported for the device.
        assertEquals("IT500", text(online, R.id.text_device_name));
        assertEquals("Firmware version: 10.4 + 1.0.3.1", text(online, R.id.text_firmware_ver));
        // Which device shows as online or offline comes from the status background: the first code
        // is online, the second offline.
        assertEquals(R.drawable.device_online, shadowOf(online.findViewById(R.id.device_status).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.device_offfline, shadowOf(offline.findViewById(R.id.device_status).getBackground()).getCreatedFromResId());

        // Clicking the offline row must start nothing. The online row opens HeatingActivity and
        // stores its id in SalusApplication.deviceId.
        list.performItemClick(offline, list.indexOfChild(offline), 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.performItemClick(online, list.indexOfChild(online), 0);
        assertEquals(HeatingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SalusApplication.deviceId, id("STA20000001"));
    }

    @Test
    public void renameSendsTheNameAndTheListShowsIt() {
        open("STA20000001-5A6B7C8D");
        rename("STA20000001", "Living room 2");
        // The first name is refused with the length toast. The six-letter name on the next call is
        // accepted.
        assertEquals(screen.getString(R.string.valid_dev_name_length), ShadowToast.getTextOfLatestToast());
        rename("STA20000001", "Lounge");
        until("the new name", Duration.ofSeconds(1), () -> "Lounge".equals(text(row("STA20000001"), R.id.text_device_name)));
        // Besides the row text, the cloud must hold the new name under desc.
        assertEquals("Lounge", cloud.deviceValue(id("STA20000001"), "desc"));
    }

    @Test
    public void deleteAsksFirstAndRemovesTheDevice() {
        open("STA20000001-5A6B7C8D", "STA20000002-9E8F7A6B");
        row("STA20000001").findViewById(R.id.dev_delete_button).performClick();
        // Declining keeps both devices on the account.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, accountDevices());
        row("STA20000001").findViewById(R.id.dev_delete_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Once confirmed, the row goes and the adapter holds one device plus its footers.
        until("the row to go", Duration.ofSeconds(1), () -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
        assertEquals(1, accountDevices());
    }

    @Test
    public void noToDeleteKeepsTheListFollowingTheThermostat() {
        open("STA20000001-5A6B7C8D");
        row("STA20000001").findViewById(R.id.dev_delete_button).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // After a declined delete, a name the cloud reports must still reach the row, so the list
        // keeps updating.
        cloud.reportDeviceValue("STA20000001", "desc", "Hall");
        until("the thermostat's name", Duration.ofSeconds(1), () -> "Hall".equals(text(row("STA20000001"), R.id.text_device_name)));
    }

    @Test
    public void firmwareUpdateCallsTheTriggerAndShowsProgress() {
        open("STA20000001-5A6B7C8D", "SRT10000003-C9D0E1F2");
        row("SRT10000003").findViewById(R.id.dev_update_firm_ll).performClick();
        // For the SRT device, the click shows the signal message instead of a confirmation. Its
        // version on the cloud stays as it was.
        assertEquals(screen.getString(R.string.mng_dev_dialog_signal), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        row("STA20000001").findViewById(R.id.dev_update_firm_ll).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The progress text shows right after confirming, before the cloud answers. The updated
        // toast follows later.
        assertEquals(screen.getString(R.string.mng_dev_firm_update_progress), text(row("STA20000001"), R.id.firmware_txt));
        until("the update", Duration.ofSeconds(1), () -> screen.getString(R.string.mng_dev_firm_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.0.3.2 (Sep 26 2016)", cloud.deviceValue(id("STA20000001"), "version"));
        assertEquals("1.0.3.1 (Jun 14 2016)", cloud.deviceValue(id("SRT10000003"), "version"));
    }

    @Test
    public void addButtonAddsADeviceFromTheDataFile() {
        open("SRT10000003-C9D0E1F2");
        screen.findViewById(R.id.adddevice_button).performClick();
        AddDeviceListActivity add = cover(screenController, AddDeviceListActivity.class).get();
        type(add, R.id.editText_dev_code1, "20000001");
        // This pin does not match the code, so the screen shows the invalid-code toast and its
        // error label.
        type(add, R.id.editText_dev_code2, "00000000");
        type(add, R.id.editText_dev_typename, "Hall");
        add.findViewById(R.id.submit_button).performClick();
        until("the refusal", Duration.ofSeconds(1), () -> add.getString(R.string.invalid_device_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, add.findViewById(R.id.error_msg_device_code).getVisibility());

        type(add, R.id.editText_dev_code2, "5A6B7C8D");
        add.findViewById(R.id.submit_button).performClick();
        // while the setup waits for its own write, the poller reports on the other thermostat
        waitFor("the new device", () -> DeviceManager.getInstance().getDeviceList().size() == 2);
        // The current device object is kept, and the poll is forced to run now. A new object for
        // the same id then proves the poller ran while the setup was waiting.
        Object polled = DeviceManager.getInstance().getDeviceForId(id("SRT10000003"));
        DeviceManager.getInstance().startTimerDeviceUpdaterNow(id("SRT10000003"), 60);
        waitFor("the poll", () -> DeviceManager.getInstance().getDeviceForId(id("SRT10000003")) != polled);
        ArrayList<View> said = new ArrayList<>();
        // Collects every view in the latest dialog showing the success text. None may show it.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(said, add.getString(R.string.add_device_success), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, said.size());
        // A one-element array lets the lambda store the started intent for the assertions after
        // the wait.
        Intent[] settings = new Intent[1];
        until("the settings screen", Duration.ofSeconds(1), () -> (settings[0] = shadowOf(add).getNextStartedActivity()) != null);
        assertEquals(SettingsActivity.class.getName(), settings[0].getComponent().getClassName());
        assertTrue(SalusApplication.isAddDevice);
        assertEquals("Hall", cloud.deviceValue(SalusApplication.deviceId, "desc"));
        assertEquals(2, accountDevices());
    }

    /** Signs a user up with these devices (code-pin) and opens the device list once it shows them. */
    private void open(String... devices) {
        signUp("ann@example.com");
        for (String device : devices) {
            // A device string without a dash gives indexOf -1, and substring then throws.
            ids.put(device.substring(0, device.indexOf('-')), addDevice(device));
        }
        screenController = Robolectric.buildActivity(DeviceListActivity.class).setup();
        screen = screenController.get();
        list = screen.findViewById(R.id.device_listView);
        waitFor("the devices", () -> list.getAdapter().getCount() == devices.length + list.getFooterViewsCount());
    }

    private View row(String code) {
        // populateItems lays out the list so its child rows exist before they are searched.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_device_id);
            if (name != null && code.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no laid-out row shows the code.
        throw new AssertionError("no row for " + code);
    }

    private int id(String code) {
        // An unknown code returns null from the map, and unboxing it throws NullPointerException.
        return ids.get(code);
    }

    private void rename(String code, String name) {
        row(code).findViewById(R.id.dev_edit_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks the positive button posted, so the refusal toast or request
        // happens before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog shown last and runs its listener, and nothing else yet. */
    private static void answer(int button) {
        // Idles first so the dialog from the last click is actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // runOneTask runs only the next queued task. Work posted after it stays queued until a
        // later idle or wait.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private int accountDevices() {
        Outcome<GetDevicesResponse> devices = new Outcome<>();
        // Asks the cloud API directly, so the count does not depend on what the list shows.
        ObjectFactory.getInstance().getDeviceMgmtInstance().getDevices(devices::ok, devices::fail);
        return devices.value().getDevicesInfoList().size();
    }
}
