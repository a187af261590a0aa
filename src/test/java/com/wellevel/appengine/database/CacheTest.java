/*
 * Checks the local cache as the account and device calls fill it, reading rows straight through
 * the content provider rather than through the SDK. After each call's response the test waits
 * until the expected cell appears, since the rows can land after the response. Once the cache
 * holds a device, the active network is removed so the same calls must answer from it. Two further
 * tests show the list calls adding display names to rows that earlier calls stored with their
 * names only.
 */
package com.wellevel.appengine.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.wellevel.appengine.CloudTestCase;
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.GetUserAttrListInfoResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceAttrListInfoResponse;
import com.wellevel.appengine.device.response.GetDevicePresenceResponse;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.factory.ObjectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Job 26: the local cache, read through the content provider, as the calls fill it and serve it offline. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest extends CloudTestCase {

    @Test
    public void callsFillTheCacheThatServesOffline() {
        int userId = signUp("gus@example.com");
        // Ids are compared as text because the cell helper returns every column through getString.
        String user = String.valueOf(userId);
        waitFor("the user row", () -> "gus@example.com".equals(cell("Users", "Name", "Id = ?", user)));
        Outcome<GetAccountResponse> account = new Outcome<>();
        account().getAccount(userId, account::ok, account::fail);
        account.value();
        // The full_name row is picked by both user id and attribute name, since one user has many
        // attribute rows.
        waitFor("the user attributes", () -> "Ann Example".equals(cell("UserAttributes", "Value", "UserId = ? AND Name = ?", user, "full_name")));

        IDeviceMgmt devices = ObjectFactory.getInstance().getDeviceMgmtInstance();
        Outcome<GetDeviceTypesResponse> types = new Outcome<>();
        devices.getDeviceTypes(types::ok, types::fail);
        types.value();
        // The type row, whose id reads as the text 9, must be present before the device is added.
        waitFor("the device type row", () -> "9".equals(cell("DeviceTypes", "Id", "Name = ?", "IT500")));
        Outcome<AddDeviceResponse> added = new Outcome<>();
        devices.addDeviceToAccount("SRT10000003-C9D0E1F2", "IT500", added::ok, added::fail);
        String id = String.valueOf(added.value().getDevicesInfo().getId());
        Outcome<GetDevicesDetailResponse> details = new Outcome<>();
        devices.getDevicesDetails(details::ok, details::fail);
        details.value();
        // The details call is checked through both the device row, linked to the signed-up user,
        // and its attribute rows, where C42 starts at 0.
        waitFor("the device row", () -> user.equals(cell("Devices", "UserId", "Id = ?", id)));
        waitFor("the device attributes", () -> "0".equals(cell("DeviceAttributes", "AttrValue", "DeviceID = ? AND AttrName = ?", id, "C42")));
        HashMap<String, String> boost = new HashMap<>();
        boost.put("C42", "2");
        Outcome<ReturnCodeResponse> updated = new Outcome<>();
        devices.updateDevice(Integer.parseInt(id), boost, updated::ok, updated::fail);
        updated.value();
        // After the write the cached C42 moves from 0 to 2, which the offline read below must
        // return.
        waitFor("the written attribute", () -> "2".equals(cell("DeviceAttributes", "AttrValue", "DeviceID = ? AND AttrName = ?", id, "C42")));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the calls that follow must be answered from the cache.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Outcome<GetDevicesResponse> list = new Outcome<>();
        devices.getDevices(list::ok, list::fail);
        // The data source marks the list as served from the cache, not the cloud.
        assertEquals(APIDataSource.SDK_CACHE, list.value().getApiDataSource());
        assertEquals("SRT10000003", list.value().getDevicesInfoList().get(0).getName());
        Outcome<GetDeviceResponse> device = new Outcome<>();
        devices.getDevice(Integer.parseInt(id), "IT500", device::ok, device::fail);
        String c42 = null;
        for (DeviceDetailInfo attribute : device.value().getDeviceDetailInfoList()) {
            // Keeps the value of the last C42 entry, and null stays when there is none.
            c42 = attribute.getAttrName().equals("C42") ? attribute.getAttrValue() : c42;
        }
        assertEquals("2", c42);
        Outcome<GetDevicePresenceResponse> unknown = new Outcome<>();
        devices.getDevicePresenceInfo(4242, unknown::ok, unknown::fail);
        // A device id that was never added has no cache row, so the offline call fails with code
        // 2000.
        assertEquals(2000, unknown.errorCode());
    }

    @Test
    public void attributeListNamesTheCachedTypeAttributes() {
        signUp("gus@example.com");
        IDeviceMgmt devices = ObjectFactory.getInstance().getDeviceMgmtInstance();
        Outcome<GetDeviceTypesResponse> types = new Outcome<>();
        devices.getDeviceTypes(types::ok, types::fail);
        types.value();
        waitFor("the device type row", () -> cell("DeviceTypes", "Id", "Name = ?", "IT500") != null);
        Outcome<AddDeviceResponse> added = new Outcome<>();
        devices.addDeviceToAccount("SRT10000003-C9D0E1F2", "IT500", added::ok, added::fail);
        Outcome<GetDeviceResponse> device = new Outcome<>();
        devices.getDevice(added.value().getDevicesInfo().getId(), "IT500", device::ok, device::fail);
        device.value();
        // Reading the device stores the type attribute row with its name only, which the list call
        // below completes.
        waitFor("the bare type attribute", () -> cell("DeviceTypesAttributes", "AttrName", "TypeName = ? AND AttrName = ?", "IT500", "C42") != null);
        Outcome<UsersInfoResponse> system = new Outcome<>();
        // The type's attribute list below is requested under this system login.
        account().systemLogin("system@standin.local", "5f4dcc3b5aa765d61d8327deb882cf99", system::ok, system::fail);
        system.value();
        Outcome<GetDeviceAttrListInfoResponse> attributes = new Outcome<>();
        devices.getDeviceAttributesList("IT500", attributes::ok, attributes::fail);
        attributes.value();
        // The list call fills in the display name of the row the device read left bare; here it
        // equals the attribute name.
        waitFor("its display name", () -> "C42".equals(cell("DeviceTypesAttributes", "DisplayName", "TypeName = ? AND AttrName = ?", "IT500", "C42")));
    }

    @Test
    public void attributeListNamesTheCachedUserDetails() {
        int userId = signUp("gus@example.com");
        Outcome<GetAccountResponse> account = new Outcome<>();
        account().getAccount(userId, account::ok, account::fail);
        account.value();
        // The account call leaves the detail row with its name only, and the list call below adds
        // the display name.
        waitFor("the bare detail", () -> cell("UserAttributeDetail", "Name", "Name = ?", "full_name") != null);
        Outcome<GetUserAttrListInfoResponse> details = new Outcome<>();
        account().getUserAttributesList(details::ok, details::fail);
        details.value();
        waitFor("its display name", () -> "Full name".equals(cell("UserAttributeDetail", "DisplayName", "Name = ?", "full_name")));
    }

    /**
     * Returns the first row's single projected column as text, or null when the provider gives no
     * cursor or the query matches no row.
     */
    private static String cell(String table, String column, String selection, String... args) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.telletia.it500v2.provider/" + table), new String[] {column}, selection, args, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
