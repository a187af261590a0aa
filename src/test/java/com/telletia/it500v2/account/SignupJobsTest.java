/*
 * Drives the sign-up chain one screen at a time: each screen is built from the Intent that the
 * previous screen started, its fields are filled through type(), and the outcome is checked both
 * on the screen and on the inherited cloud object. The first test walks sign-up, activation and
 * address entry. The other two start from the signUp() and fillAddDevice() helpers and exercise
 * the add-device screens. waitForStart and waitFor come before every assertion that depends on
 * work a click set going, so the checks after them see that work's result.
 */
package com.telletia.it500v2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.menu.SettingsActivity;
import com.telletia.it500v2.terms.PrivacyActivity;
import com.telletia.it500v2.terms.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The four sign-up steps, from the sign-up screen to the screen the last step opens. */
@RunWith(RobolectricTestRunner.class)
public class SignupJobsTest extends AccountTestCase {

    @Test
    public void signUpRegistersActivatesAndSavesTheAddress() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Only the ending of each opened page address is compared, so both links must carry the
        // English language query.
        assertTrue(openedPage(signup, R.id.terms_condition_link, TermsActivity.class).endsWith("terms_and_conditions.php?lang=en"));
        assertTrue(openedPage(signup, R.id.privacy_condition_link, PrivacyActivity.class).endsWith("privacy_notice.php?lang=en"));
        type(signup, R.id.email_editText, "cat@example.com");
        // The confirmation differs from the address on purpose (.org against .com), so the first
        // submit must stop at validation.
        type(signup, R.id.confirm_email_editText, "cat@example.org");
        type(signup, R.id.password_editText, "Secret12");
        type(signup, R.id.confirm_password_editText, "Secret12");
        signup.findViewById(R.id.cb_terms_conditions).performClick();
        signup.findViewById(R.id.cb_privacy_policy).performClick();
        signup.findViewById(R.id.rb_yes).performClick();
        signup.findViewById(R.id.signup_button).performClick();
        // The mismatch shows only the inline error, and the refused submit opens no dialog.
        assertEquals(View.VISIBLE, signup.findViewById(R.id.error_msg_confirm_email_address).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // Only the confirmation is corrected. The password, checkboxes and radio choice keep their
        // state from the first attempt.
        type(signup, R.id.confirm_email_editText, "cat@example.com");
        signup.findViewById(R.id.signup_button).performClick();
        // The started Intent is reused to build the next screen, so whatever extras it carries
        // reach ActivateUserActivity.
        Intent next = waitForStart(ActivateUserActivity.class);
        ActivateUserActivity activate = Robolectric.buildActivity(ActivateUserActivity.class, next).setup().get();
        type(activate, R.id.activate_code_editText, "WRONG123");
        activate.findViewById(R.id.confirm_code_button).performClick();
        // The code check answers later, so the test waits for a toast before reading its text.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activate.getString(R.string.valid_auth_code_not), ShadowToast.getTextOfLatestToast());
        // activationCode reads the code the cloud issued for this address, so this second try must
        // pass.
        type(activate, R.id.activate_code_editText, cloud.activationCode("cat@example.com"));
        activate.findViewById(R.id.confirm_code_button).performClick();
        next = waitForStart(UserAddressActivity.class);
        UserAddressActivity address = Robolectric.buildActivity(UserAddressActivity.class, next).setup().get();
        type(address, R.id.name_address_editText, "Cat Example");
        type(address, R.id.editText_address1, "1 High Street");
        type(address, R.id.editText_address2, "Leeds");
        type(address, R.id.editText_address3, "United Kingdom");
        type(address, R.id.editText_address4, "LS1 1AA");
        address.findViewById(R.id.address_button).performClick();
        // The address save is complete once AddDeviceActivity starts, which is why full_name and
        // post_code can be read straight afterwards.
        waitForStart(AddDeviceActivity.class);
        assertEquals("Cat Example", cloud.userAttribute("cat@example.com", "full_name"));
        assertEquals("LS1 1AA", cloud.userAttribute("cat@example.com", "post_code"));
        // The marketing choice arrives on the cloud separately and can land after the screen
        // change, so it is waited for. The rb_yes click earlier is what should store "Opt IN".
        waitFor("the consent on the cloud", () -> "Opt IN".equals(cloud.userAttribute("cat@example.com", "marketing_choice")));
    }

    @Test
    public void addDeviceSetsUpTheThermostatAndOpensItsSettings() {
        signUp("dan@example.com");
        // "Living room 1" is refused: the submit shows the device-name error and opens no dialog.
        AddDeviceActivity add = fillAddDevice("20000001", "5A6B7C8D", "Living room 1");
        add.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.error_msg_device_name).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        type(add, R.id.editText_dev_typename, "Living room");
        add.findViewById(R.id.submit_button).performClick();
        waitForStart(SettingsActivity.class);
        // The add flow leaves its result in the static SalusApplication.isAddDevice and deviceId.
        // The stored device name is the code with the "STA" prefix.
        assertTrue(SalusApplication.isAddDevice);
        SalusDevice device = DeviceManager.getInstance().getDeviceForId(SalusApplication.deviceId);
        assertEquals("STA20000001", device.getDeviceDetail().getmDeviceName());
        assertEquals("Living room", device.getDeviceDetail().getmDeviceDesc());
    }

    @Test
    public void addAnotherDeviceAddsTheQueuedDevicesAndRefusesAWrongPin() {
        signUp("eve@example.com");
        AddDeviceActivity add = fillAddDevice("20000001", "5A6B7C8D", "Hall");
        // The start of AddAnotherDeviceActivity is read at once without waiting, so that click
        // must start it synchronously.
        add.findViewById(R.id.add_another_dev_button).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AddAnotherDeviceActivity.class.getName(), next.getComponent().getClassName());

        AddAnotherDeviceActivity another = Robolectric.buildActivity(AddAnotherDeviceActivity.class, next).setup().get();
        type(another, R.id.editText_dev_code1, "20000003");
        // The wrong pin makes the toast name the refused device, "STA20000003" followed by
        // invalid_device_code. Only the queued "Hall" device reaches the list.
        type(another, R.id.editText_dev_code2, "00000000");
        type(another, R.id.editText_dev_typename, "Loft");
        another.findViewById(R.id.submit_button).performClick();
        waitForStart(DeviceListActivity.class);
        assertEquals("STA20000003 " + another.getString(R.string.invalid_device_code), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DeviceManager.getInstance().getDeviceList().size());
        assertEquals("Hall", DeviceManager.getInstance().getPrimaryDevice().getDeviceDetail().getmDeviceDesc());
    }
}
