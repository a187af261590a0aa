/*
 * Exercises the alert manager against the cloud. The first test takes triggers through add,
 * update, disable, listing, removal, re-enabling by device and clearing. It then registers the
 * phone for push, reads, updates and unregisters it, and ends with an application configuration
 * update after a system login. The second test runs the periodic update timer on a device's
 * triggers until a reply lists the one trigger added. Both start with a signed-up user and one
 * thermostat, whose id the triggers name; cold builds the email trigger both use.
 */
package com.wellevel.appengine.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellevel.appengine.CloudTestCase;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.alert.callback.GetTriggersByDeviceSuccessCallback;
import com.wellevel.appengine.alert.response.AddTriggerResponse;
import com.wellevel.appengine.alert.response.GetMobileDevicesByUserId;
import com.wellevel.appengine.alert.response.GetTriggersListResponse;
import com.wellevel.appengine.alert.response.IsMobilePhoneRegisteredResponse;
import com.wellevel.appengine.alert.response.RegisterDeviceResponse;
import com.wellevel.appengine.alert.response.UnregisterDeviceResponse;
import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationResponse;
import com.wellevel.appengine.alert.response.UpdateDeviceResponse;
import com.wellevel.appengine.database.AlertsInfo;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.utils.PushNotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 24: the trigger, phone registration, application configuration and push calls against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlertCallsTest extends CloudTestCase {

    @Test
    public void triggersAndPush() {
        signUp("eve@example.com");
        Outcome<AddDeviceResponse> added = new Outcome<>();
        ObjectFactory.getInstance().getDeviceMgmtInstance().addDeviceToAccount("SRT10000003-C9D0E1F2", "IT500", added::ok, added::fail);
        int id = added.value().getDevicesInfo().getId();
        IAlertMgmt alerts = ObjectFactory.getInstance().getAlertMgmtInstance();

        Outcome<AddTriggerResponse> unknownDevice = new Outcome<>();
        alerts.addTrigger(cold(9999), unknownDevice::ok, unknownDevice::fail);
        // 9999 is not a device of this account, so the trigger is refused, with code 5.
        assertEquals(5, unknownDevice.errorCode());
        Outcome<AddTriggerResponse> first = new Outcome<>();
        TriggerConfig cold = cold(id);
        alerts.addTrigger(cold, first::ok, first::fail);
        int coldId = first.value().getTriggerId();
        Outcome<AddTriggerResponse> second = new Outcome<>();
        // An attribute trigger on C45 whose target sets C43 to "1" on the same device.
        alerts.addTrigger(new TriggerConfig(id, "attribute", "C45", "equals", null, "0", "eve@example.com", "Hot water off", false, false,
                false, true, new TargetDeviceAttribute(id, "C43", "1")), second::ok, second::fail);
        int boostId = second.value().getTriggerId();
        // The config object is reused for the update, so it must carry the id the cloud assigned.
        cold.setTriggerId(coldId);
        // The threshold changes from 1500.0 to 1200; the listing below checks it together with the
        // disabled state.
        cold.setThreshold(1200);
        Outcome<ReturnCodeResponse> updated = new Outcome<>();
        alerts.updateTrigger(cold, updated::ok, updated::fail);
        updated.value();
        Outcome<ReturnCodeResponse> disabled = new Outcome<>();
        alerts.enableTrigger(coldId, false, disabled::ok, disabled::fail);
        disabled.value();
        Outcome<GetTriggersListResponse> listed = new Outcome<>();
        alerts.getTriggers(listed::ok, listed::fail);
        assertEquals(2, listed.value().getTriggersList().size());
        for (AlertsInfo trigger : listed.value().getTriggersList()) {
            // The two triggers are told apart by the cold trigger's id.
            if (trigger.getId() == coldId) {
                assertEquals(1200.0, trigger.getThreshold(), 0);
                assertFalse(trigger.getEnable());
            } else {
                // For device id 7 this would be "7,C43:1".
                assertEquals(id + ",C43:1", trigger.getTargetDeviceAttributesStr());
            }
        }
        Outcome<ReturnCodeResponse> removed = new Outcome<>();
        alerts.removeTrigger(boostId, removed::ok, removed::fail);
        removed.value();
        Outcome<ReturnCodeResponse> enabled = new Outcome<>();
        // Turns the remaining cold trigger back on through its device rather than its own id.
        alerts.enableTriggersByDeviceId(id, true, enabled::ok, enabled::fail);
        enabled.value();
        Outcome<GetTriggersListResponse> byDevice = new Outcome<>();
        alerts.getTriggersByDeviceId(id, byDevice::ok, byDevice::fail);
        assertEquals(1, byDevice.value().getTriggersList().size());
        assertTrue(byDevice.value().getTriggersList().get(0).getEnable());
        Outcome<ReturnCodeResponse> cleared = new Outcome<>();
        // Removes every trigger, which the empty list below confirms.
        alerts.removeTriggers(cleared::ok, cleared::fail);
        cleared.value();
        Outcome<GetTriggersListResponse> none = new Outcome<>();
        alerts.getTriggers(none::ok, none::fail);
        assertTrue(none.value().getTriggersList().isEmpty());

        // initPush takes an activity, so a bare one is built and set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome<RegisterDeviceResponse> pushed = new Outcome<>();
        Wellevel.getInstance().initPush("sender-1", "IT500 app", activity, pushed::ok, pushed::fail);
        assertEquals(0, pushed.value().getRetCode());
        Outcome<GetMobileDevicesByUserId> phones = new Outcome<>();
        alerts.getMobilePhonesByUserId(phones::ok, phones::fail);
        // The phone's native security token in the cloud is the registration id the SDK obtained.
        assertEquals(PushNotificationUtil.getRegistrationId(), phones.value().getMobileDevices().get(0).getNativeSecurityToken());
        Outcome<IsMobilePhoneRegisteredResponse> registered = new Outcome<>();
        alerts.isMobilePhoneRegistered(registered::ok, registered::fail);
        assertTrue(registered.value().isDeviceRegistered());
        Outcome<UpdateDeviceResponse> phoneUpdated = new Outcome<>();
        alerts.updateDevice(phoneUpdated::ok, phoneUpdated::fail);
        phoneUpdated.value();
        Outcome<UnregisterDeviceResponse> unregistered = new Outcome<>();
        alerts.unRegisterDevice(unregistered::ok, unregistered::fail);
        unregistered.value();
        Outcome<GetMobileDevicesByUserId> noPhones = new Outcome<>();
        alerts.getMobilePhonesByUserId(noPhones::ok, noPhones::fail);
        // After unregistering, the phone is gone from the user's list.
        assertTrue(noPhones.value().getMobileDevices().isEmpty());

        Outcome<UsersInfoResponse> system = new Outcome<>();
        // The configuration update below is made after this system login.
        account().systemLogin("system@standin.local", "5f4dcc3b5aa765d61d8327deb882cf99", system::ok, system::fail);
        system.value();
        Outcome<UpdateApplicationConfigurationResponse> configured = new Outcome<>();
        alerts.updateApplicationConfiguration("push-server-key", configured::ok, configured::fail, "IT500 app");
        configured.value();
    }

    @Test
    public void periodicTriggersByDevice() {
        signUp("eve@example.com");
        Outcome<AddDeviceResponse> added = new Outcome<>();
        ObjectFactory.getInstance().getDeviceMgmtInstance().addDeviceToAccount("SRT10000003-C9D0E1F2", "IT500", added::ok, added::fail);
        int id = added.value().getDevicesInfo().getId();
        Outcome<AddTriggerResponse> trigger = new Outcome<>();
        ObjectFactory.getInstance().getAlertMgmtInstance().addTrigger(cold(id), trigger::ok, trigger::fail);
        trigger.value();
        // -1 until the first reply, so an empty list (0) is not mistaken for no reply. The atomic
        // holder is what the callback writes to.
        AtomicInteger triggers = new AtomicInteger(-1);
        // The device id is the call's only argument; the (Object) cast keeps the list an
        // ArrayList<Object>.
        Timer timer = ObjectFactory.getInstance().getPeriodicUpdateInstance().startTimerForUpdates(APIType.IALT_GETTRIGGERSBYDEVICEID, 0, 1,
                new ArrayList<>(Collections.singletonList((Object) id)),
                (GetTriggersByDeviceSuccessCallback) response -> triggers.set(response.getTriggersList().size()), e -> { });
        // Waits until a reply lists exactly the one trigger added.
        waitFor("the device's triggers", () -> triggers.get() == 1);
        // Cancelled so that the timer stops once the test has its answer.
        timer.cancel();
    }

    private static TriggerConfig cold(int deviceId) {
        // An email trigger on A84, using "<" and threshold 1500.0, for the given device.
        return new TriggerConfig(deviceId, "email", "A84", "<", 1500.0, null, "eve@example.com", "Too cold", false, false,
                false, true, null);
    }
}
