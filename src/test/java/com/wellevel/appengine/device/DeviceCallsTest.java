/*
 * Walks one thermostat through its whole life against CloudStandIn. It reads the device types,
 * links the device with a wrong and then a right pin, and reads the list and details. It writes
 * attributes through V1 and queries changes and a time series. It runs a V2 operation and reads
 * its events, fetches the attribute list under a system session, refreshes ecosystem names and
 * finally removes the device. Every step uses the id returned on linking, and later steps read
 * back what earlier ones wrote, so the order of the calls matters.
 */
package com.wellevel.appengine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.appengine.CloudTestCase;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.database.DeviceDataInfo;
import com.wellevel.appengine.database.DeviceTypeAttributesInfo;
import com.wellevel.appengine.database.DeviceTypesInfo;
import com.wellevel.appengine.database.utils.DeviceTypesDBUtils;
import com.wellevel.appengine.device.impl.DeviceMgmtV2;
import com.wellevel.appengine.device.internal.DeviceTimeSeriesConfig;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceAttrListInfoResponse;
import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;
import com.wellevel.appengine.device.response.GetDevicePresenceResponse;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.utils.MultiMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** Job 23: the device calls against the cloud stand-in, on its two-zone thermostat. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest extends CloudTestCase {

    @Test
    public void deviceLifeCycle() throws Exception {
        signUp("dan@example.com");
        IDeviceMgmt devices = ObjectFactory.getInstance().getDeviceMgmtInstance();
        Outcome<GetDeviceTypesResponse> types = new Outcome<>();
        devices.getDeviceTypes(types::ok, types::fail);
        List<String> typeNames = new ArrayList<>();
        for (DeviceTypesInfo type : types.value().getDeviceTypesInfoList()) {
            typeNames.add(type.getName());
        }
        assertTrue(typeNames.contains("IT500"));
        // The test polls until IT500 is in the local type cache before linking a device of that
        // type.
        waitFor("the types in the cache", () -> DeviceTypesDBUtils.getDeviceTypeByName("IT500") != null);

        Outcome<AddDeviceResponse> wrongPin = new Outcome<>();
        // With the wrong digits after the dash the link fails with 3, the code CloudStandIn gives
        // for a wrong device password.
        devices.addDeviceToAccount("SRT10000002-00000000", "IT500", wrongPin::ok, wrongPin::fail);
        assertEquals(3, wrongPin.errorCode());
        Outcome<AddDeviceResponse> added = new Outcome<>();
        devices.addDeviceToAccount("SRT10000002-E5F6A7B8", "IT500", added::ok, added::fail);
        int id = added.value().getDevicesInfo().getId();
        Outcome<AddDeviceResponse> again = new Outcome<>();
        // Linking the same device a second time fails with 346, the code CloudStandIn gives when
        // the device is already linked to the same user.
        devices.addDeviceToAccount("SRT10000002-E5F6A7B8", "IT500", again::ok, again::fail);
        assertEquals(346, again.errorCode());

        Outcome<GetDevicesResponse> list = new Outcome<>();
        devices.getDevices(list::ok, list::fail);
        // The listed name is the part of the linking string before the dash.
        assertEquals("SRT10000002", list.value().getDevicesInfoList().get(0).getName());
        assertEquals(1, (int) list.value().getDevicesInfoList().get(0).getState());
        Outcome<GetDevicesDetailResponse> details = new Outcome<>();
        devices.getDevicesDetails(details::ok, details::fail);
        // No step has written S06 yet, so this is the value the device started with.
        assertEquals("1", value(details.value().getDevicesDetailInfoList().get(0).getDeviceDetailInfoList(), "S06"));

        // before is taken and then 5 ms pass, so every write below carries a later time; the since
        // query keeps only attributes whose update time is strictly greater.
        long before = System.currentTimeMillis();
        Thread.sleep(5);
        HashMap<String, String> target = new HashMap<>();
        target.put("B85", "2250");
        Outcome<ReturnCodeResponse> updated = new Outcome<>();
        devices.updateDevice(id, target, updated::ok, updated::fail);
        updated.value();
        MultiMap<String, String> zone1 = new MultiMap<>();
        zone1.put("A85", "1950");
        Outcome<ReturnCodeResponse> updated2 = new Outcome<>();
        // A85 goes through updateDevice2 with a MultiMap, and B85 above went through updateDevice,
        // so the checks below cover both write paths.
        devices.updateDevice2(id, zone1, updated2::ok, updated2::fail);
        updated2.value();
        Outcome<GetDeviceResponse> device = new Outcome<>();
        devices.getDevice(id, "IT500", device::ok, device::fail);
        assertEquals("2250", value(device.value().getDeviceDetailInfoList(), "B85"));
        Outcome<GetDeviceResponse> since = new Outcome<>();
        // Only A85 and B85 were written after before, so the since answer should name exactly
        // those two.
        devices.getDeviceUpdatesSince(id, "IT500", before, since::ok, since::fail);
        List<String> changed = new ArrayList<>();
        for (DeviceDetailInfo attribute : since.value().getDeviceDetailInfoList()) {
            changed.add(attribute.getAttrName());
        }
        // Sorted so the check does not depend on the order in which the answer lists the
        // attributes.
        Collections.sort(changed);
        assertEquals(java.util.Arrays.asList("A85", "B85"), changed);
        assertEquals("1950", attribute(devices, id, "A85"));
        Outcome<GetDevicePresenceResponse> presence = new Outcome<>();
        devices.getDevicePresenceInfo(id, presence::ok, presence::fail);
        assertEquals(1, (int) presence.value().getState());
        Outcome<GetDeviceDecimatedTS2Response> series = new Outcome<>();
        // The range from 0 to now with a limit of 10 covers B85's whole history; in time order the
        // first value is the one it started with and the last is the 2250 written above.
        devices.getDeviceTS2(new DeviceTS2Config(id, "B85", 0, System.currentTimeMillis(), 10), series::ok, series::fail);
        assertEquals("1900", series.value().getDeviceDataInfoList().getFirst().getAttrValue());
        assertEquals("2250", series.value().getDeviceDataInfoList().getLast().getAttrValue());

        Wellevel.getInstance().setApplicationName("SalusService");
        DeviceMgmtV2 v2 = new DeviceMgmtV2();
        HashMap<String, String> manual = new HashMap<>();
        manual.put("B93", "2300");
        manual.put("B86", "0");
        Outcome<ReturnCodeResponse> operated = new Outcome<>();
        // The manual operation goes through the V2 interface; CloudStandIn writes each body field
        // to the device, so B93 can be read back through the V1 attribute call below.
        v2.performOperation(id, "manual", manual, operated::ok, operated::fail);
        operated.value();
        assertEquals("2300", attribute(devices, id, "B93"));
        Outcome<GetDeviceDecimatedTS2Response> events = new Outcome<>();
        v2.getDeviceTimeSeriesData(new DeviceTimeSeriesConfig(id, new HashSet<>(java.util.Arrays.asList("B93", "B86")), before,
                System.currentTimeMillis(), 10), events::ok, events::fail);
        HashMap<String, String> latest = new HashMap<>();
        // Each put keeps the last value seen for an attribute; only the operation wrote B93 and
        // B86 after before, so the map should equal manual.
        for (DeviceDataInfo event : events.value().getDeviceDataInfoList()) {
            latest.put(event.getAttrName(), event.getAttrValue());
        }
        assertEquals(manual, latest); // both values of the one event

        Outcome<UsersInfoResponse> system = new Outcome<>();
        // CloudStandIn answers the device attribute list only for a system session, so a system
        // login comes first.
        account().systemLogin("system@standin.local", "5f4dcc3b5aa765d61d8327deb882cf99", system::ok, system::fail);
        system.value();
        Outcome<GetDeviceAttrListInfoResponse> attributes = new Outcome<>();
        devices.getDeviceAttributesList("IT500", attributes::ok, attributes::fail);
        List<String> attributeNames = new ArrayList<>();
        for (DeviceTypeAttributesInfo attribute : attributes.value().getAttrList()) {
            attributeNames.add(attribute.getAttrName());
        }
        // In CloudStandIn the list holds the attribute names found on devices of that type, so C42
        // must be one of them.
        assertTrue(attributeNames.contains("C42"));

        // The ecosystem base is pointed at /eco/ on the same port; CloudStandIn serves the
        // largestrings call under any base path.
        Wellevel.getInstance().setEcoCloudUrl("http://127.0.0.1:" + port + "/eco/");
        Outcome<Void> names = new Outcome<>();
        devices.refreshEcosystemNames("IT500", id, names::ok, names::fail);
        names.value();
        assertEquals(Collections.singletonList("SRT10000002"), devices.getStructuresNameByDeviceId(id));

        Outcome<ReturnCodeResponse> removed = new Outcome<>();
        devices.removeDevice(id, removed::ok, removed::fail);
        removed.value();
        Outcome<GetDeviceResponse> gone = new Outcome<>();
        devices.getDevice(id, "IT500", gone::ok, gone::fail);
        // Once unlinked the device has no owner, so reading it fails with 5, CloudStandIn's code
        // for an unknown device.
        assertEquals(5, gone.errorCode());
    }

    /**
     * Fetches one attribute through getAttributeOfDevice and returns its value from the successful
     * response.
     */
    private static String attribute(IDeviceMgmt devices, int id, String name) {
        Outcome<GetAttributeOfDeviceResponse> attribute = new Outcome<>();
        devices.getAttributeOfDevice(id, name, attribute::ok, attribute::fail);
        return attribute.value().getValue();
    }

    /**
     * Returns the value of the first entry whose name matches exactly (case-sensitive), or null
     * when none does.
     */
    private static String value(List<DeviceDetailInfo> attributes, String name) {
        for (DeviceDetailInfo attribute : attributes) {
            if (attribute.getAttrName().equals(name)) {
                return attribute.getAttrValue();
            }
        }
        return null;
    }
}
