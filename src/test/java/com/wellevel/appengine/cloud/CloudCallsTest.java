/*
 * Tests the client's cloud calls end to end against CloudStandIn: the reported cloud version and
 * the version comparison, the HTTP timeout setting, the periodic update timers and the ecosystem
 * name refresh. Each call is given an Outcome's ok and fail methods as callbacks, and the test
 * then reads the value or error code from it. The first test depends on its order of steps. The
 * customer token is swapped out and then restored. The device types must reach the local cache
 * before a device is added. The update timer must tick once before the attribute is changed.
 */
package com.wellevel.appengine.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.appengine.CloudTestCase;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.cloud.response.GetServiceBuildTagsResponse;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.database.utils.DeviceTypesDBUtils;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 25: the cloud version, the request timeout and the periodic updates against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudCallsTest extends CloudTestCase {

    @Test
    public void versionTimeoutAndPeriodicUpdates() {
        signUp("fay@example.com");
        // The token that signUp left in the session is kept here so it can be put back after the
        // refused call.
        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        // An unknown token makes the cloud refuse the call; 106 is the code CloudStandIn gives
        // when a token matches no session.
        SessionUtils.getInstance().setString("customer_security_token", "not-a-token");
        Outcome<GetServiceBuildTagsResponse> refused = new Outcome<>();
        CloudMgmt.getCloudVersion(refused::ok, refused::fail, APICallerOrigin.ACO_APP);
        assertEquals(106, refused.errorCode());
        SessionUtils.getInstance().setString("customer_security_token", token);
        Outcome<GetServiceBuildTagsResponse> version = new Outcome<>();
        CloudMgmt.getCloudVersion(version::ok, version::fail, APICallerOrigin.ACO_APP);
        assertEquals("1.17.0", version.value().getImplementationVersion());
        Outcome<Boolean> atLeast = new Outcome<>();
        // The cloud reports 1.17.0, which is not older than 1.16.1 (17 > 16 in the second part),
        // so false is expected.
        CloudMgmt.isCloudOlderThanVersion("1.16.1", atLeast::ok, APICallerOrigin.ACO_APP);
        assertFalse(atLeast.value());
        Outcome<Boolean> newer = new Outcome<>();
        // Against 1.18, which has only two parts, 1.17.0 is older (17 < 18 in the second part), so
        // true is expected.
        CloudMgmt.isCloudOlderThanVersion("1.18", newer::ok, APICallerOrigin.ACO_APP);
        assertTrue(newer.value());

        AtomicBoolean timeoutRefused = new AtomicBoolean();
        // A timeout of 0 is refused: the failure callback runs and sets the flag.
        CloudMgmt.setHTTPRequestTimeout(() -> { }, () -> timeoutRefused.set(true), 0);
        assertTrue(timeoutRefused.get());
        CloudMgmt.setHTTPRequestTimeout(() -> { }, () -> { }, 2500);
        assertEquals(2500, CloudMgmt.getHTTPRequestTimeout());

        IDeviceMgmt devices = ObjectFactory.getInstance().getDeviceMgmtInstance();
        Outcome<GetDeviceTypesResponse> types = new Outcome<>();
        devices.getDeviceTypes(types::ok, types::fail);
        // This only checks that the response arrived; the cache is then polled so IT500 is stored
        // before a device of that type is added.
        types.value();
        waitFor("the types in the cache", () -> DeviceTypesDBUtils.getDeviceTypeByName("IT500") != null);
        Outcome<AddDeviceResponse> added = new Outcome<>();
        devices.addDeviceToAccount("SRT10000001-A1B2C3D4", "IT500", added::ok, added::fail);
        int id = added.value().getDevicesInfo().getId();

        IPeriodicUpdate updates = ObjectFactory.getInstance().getPeriodicUpdateInstance();
        // With 0 as the third argument no timer is started and null comes back; the calls below
        // pass 1 and get a running timer.
        assertNull(updates.startTimerForUpdates(APIType.IDEV_GETDEVICES, 0, 0, null, null, null));
        AtomicInteger lists = new AtomicInteger();
        // Each tick adds the size of the device list; with the one device added above, a total of
        // 2 means at least two ticks have answered.
        Timer listTimer = updates.startTimerForUpdates(APIType.IDEV_GETDEVICES, 0, 1, null,
                (GetDevicesSuccessCallback) response -> lists.addAndGet(response.getDevicesInfoList().size()), e -> { });
        waitFor("two device lists", () -> lists.get() >= 2);
        // Cancelled so this timer stops before the next one is started.
        listTimer.cancel();

        AtomicInteger ticks = new AtomicInteger();
        AtomicBoolean onlyTarget = new AtomicBoolean();
        // The arguments give the device id, its type name and a start time of 0, so the first
        // answer covers every attribute changed since time 0.
        Timer sinceTimer = updates.startTimerForUpdates(APIType.IDEV_GETDEVICEUPDATESSINCE, 0, 1,
                new ArrayList<>(Arrays.asList((Object) id, "IT500", 0L)), (GetDeviceSuccessCallback) response -> {
                    ArrayList<String> names = new ArrayList<>();
                    for (DeviceDetailInfo attribute : response.getDeviceDetailInfoList()) {
                        names.add(attribute.getAttrName());
                    }
                    // The first tick is skipped because it carries all attributes. A later tick
                    // counts only when its answer names A85 alone, so the test passes only if
                    // later ticks ask for changes after earlier ones rather than since 0.
                    if (ticks.incrementAndGet() > 1 && names.equals(Arrays.asList("A85"))) {
                        onlyTarget.set(true);
                    }
                }, e -> { });
        // Waiting for the first tick puts the A85 write after the full answer, so the change can
        // only show up in a later tick.
        waitFor("a first update", () -> ticks.get() >= 1);
        HashMap<String, String> target = new HashMap<>();
        target.put("A85", "2222");
        Outcome<ReturnCodeResponse> updated = new Outcome<>();
        devices.updateDevice(id, target, updated::ok, updated::fail);
        updated.value();
        waitFor("an update holding only the changed attribute", onlyTarget::get);
        sinceTimer.cancel();
    }

    @Test
    public void ecosystemNamesUnderTheCloudBase() {
        signUp("fay@example.com");
        IDeviceMgmt devices = ObjectFactory.getInstance().getDeviceMgmtInstance();
        Outcome<AddDeviceResponse> added = new Outcome<>();
        devices.addDeviceToAccount("SRT10000001-A1B2C3D4", "IT500", added::ok, added::fail);
        int id = added.value().getDevicesInfo().getId();
        // No ecosystem URL is set, so the names come from the cloud's base.
        Outcome<Void> names = new Outcome<>();
        devices.refreshEcosystemNames("IT500", id, names::ok, names::fail);
        names.value();
        // The expected structure name is the device code; CloudStandIn's largestrings answer uses
        // the code as the label when the device holds no desc value.
        assertEquals(Collections.singletonList("SRT10000001"), devices.getStructuresNameByDeviceId(id));
    }
}
