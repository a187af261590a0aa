/*
 * Drives the login screen and the screens it opens with Robolectric: each test sets up its own
 * account and devices through the inherited signUp and addDevice helpers, builds an activity,
 * fills fields with type and clicks buttons. Cloud replies arrive asynchronously, so results are
 * checked only after the inherited waitFor or waitForStart helpers see a toast, a finished screen
 * or a started intent. Assertions then look at views, stored credentials, session values or the
 * records kept by the inherited cloud object. The two private helpers serve the log-out test:
 * logIn hands back a set-up HeatingActivity controller, which assertLoggedOut later pauses, stops
 * and destroys.
 */
package com.telletia.it500v2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.telletia.attribute.UserAtr;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.terms.PrivacyActivity;
import com.telletia.it500v2.terms.TermsActivity;
import com.telletia.it500v2.util.ServerSettings;
import com.telletia.utility.Utils;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Log in, demo tour, forgot password, manage account, log out and the remember toggle. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AccountTestCase {

    @Test
    public void logInChecksFieldsAndPasswordThenOpensTheOnlineThermostat() {
        // A device is added before logging in. The next test adds none, and there login ends on
        // DeviceListActivity instead of HeatingActivity.
        signUp("ann@example.com");
        addDevice("SRT10000001-A1B2C3D4");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The email has no domain suffix and the password has three characters, so both fail the
        // screen's own checks. Both error labels must show, and no dialog may open.
        type(login, R.id.editText_email, "ann@example");
        type(login, R.id.editText_password, "abc");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_msg_email_address).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_msg_password).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.editText_email, "ann@example.com");
        // This email and password pass the local checks, so the request reaches the cloud and the
        // refusal comes back later as a toast. That is why the test waits instead of asserting at
        // once.
        type(login, R.id.editText_password, "wrong1");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.invalid_credentials), ShadowToast.getTextOfLatestToast());

        type(login, R.id.editText_password, "secret");
        login.findViewById(R.id.button_login).performClick();
        waitForStart(HeatingActivity.class);
        // The saved password is encrypted with the phone's unique id as both key arguments.
        // Decrypting with the same id must give back the typed text.
        String phoneId = Utils.getPhoneUniqueId(app);
        assertEquals("ann@example.com", SalusApplication.getFileUtilInstance().getString("username", ""));
        assertEquals("secret", AlgorithmHelper.localDecryption(SalusApplication.getFileUtilInstance().getString("password", ""), phoneId, phoneId));
    }

    @Test
    public void logInSendsPendingUsersToActivationAndOthersToTheDeviceList() {
        // The account is registered but not activated, so login must send the user to
        // ActivateUserActivity with the email in the UserName extra.
        Outcome<ReturnCodeResponse> registered = new Outcome<>();
        account().registerUser("bea@example.com", PASSWORD, "bea@example.com", "Bea", 1, "en", registered::ok, registered::fail);
        registered.value();
        LoginActivity login = submitLogin("bea@example.com").get();
        assertEquals("bea@example.com", waitForStart(ActivateUserActivity.class).getStringExtra("UserName"));

        // After activating with the code the cloud issued, the same screen is clicked again with
        // its fields still filled. With no device on the account, it now opens the device list.
        Outcome<ReturnCodeResponse> activated = new Outcome<>();
        account().activateUser(cloud.activationCode("bea@example.com"), activated::ok, activated::fail);
        activated.value();
        login.findViewById(R.id.button_login).performClick();
        waitForStart(DeviceListActivity.class);
    }

    @Test
    public void demoTourShowsDemoDevicesWithoutTheCloud() {
        // No account is created here, and the final requestCount check proves the whole demo path
        // makes zero cloud calls.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_demo_tour).performClick();
        Intent list = shadowOf(login).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
        ListView listView = devices.findViewById(R.id.device_listView);
        // Idling the main looper lets the list's posted updates run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter count includes footer views, so they are subtracted before comparing with
        // the two demo devices.
        assertEquals(2, listView.getAdapter().getCount() - listView.getFooterViewsCount());
        shadowOf(listView).performItemClick(0);
        Intent heating = shadowOf(devices).getNextStartedActivity();
        assertEquals(HeatingActivity.class.getName(), heating.getComponent().getClassName());
        HeatingActivity screen = Robolectric.buildActivity(HeatingActivity.class, heating).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The demo heating screen must stay open rather than finish itself for want of a cloud
        // session.
        assertFalse(screen.isFinishing());
        assertEquals(0, cloud.requestCount());
    }

    @Test
    public void forgotPasswordRequestsTheResetMail() {
        signUp("bob@example.com");
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The address lacks a domain, so validation stops it: the error label shows and no dialog
        // opens.
        type(forgot, R.id.email_edit, "bob@");
        forgot.findViewById(R.id.submit_reset_pwd_btn).performClick();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.error_msg_email_address).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        type(forgot, R.id.email_edit, "bob@example.com");
        forgot.findViewById(R.id.submit_reset_pwd_btn).performClick();
        waitForStart(ResetPasswordActivity.class);
        // A recovery code stored on the cloud for this email proves the reset request was sent.
        assertNotNull(cloud.recoveryCode("bob@example.com"));
    }

    @Test
    public void manageAccountShowsAndSavesTheProfileAndChangesThePassword() {
        signUp("cy@example.com");
        submitLogin("cy@example.com");
        waitForStart(DeviceListActivity.class);
        // A thread-safe list is used because the finished-request listener and the waiting
        // assertions may run on different threads.
        List<String> urls = new CopyOnWriteArrayList<>();
        // ReflectionHelpers calls getRequestQueue by name. The listener then records the URL of
        // every request the app's queue finishes from here on.
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(SalusApplication.getInstance(), "getRequestQueue");
        queue.<Object>addRequestFinishedListener(request -> urls.add(request.getUrl()));
        ManageAccountActivity manage = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        EditText name = manage.findViewById(R.id.editText_acc_holder);
        // The holder name is filled only once the profile has loaded from the cloud, so the test
        // waits for it.
        waitFor("the profile", () -> "Ann Example".equals(name.getText().toString()));
        // Every captured log line is checked, so the loaded full name must never appear in any of
        // them.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("Ann Example")); // the profile stays out of the log
        }
        assertEquals("cy@example.com", ((TextView) manage.findViewById(R.id.manage_acc_email_adr)).getText().toString());
        // openedPage opens the linked screen. The page URL must end in the given path with
        // lang=en.
        assertTrue(openedPage(manage, R.id.terms_condition_link, TermsActivity.class).endsWith("terms_and_conditions.php?lang=en"));
        assertTrue(openedPage(manage, R.id.privacy_condition_link, PrivacyActivity.class).endsWith("privacy_notice.php?lang=en"));

        type(manage, R.id.editText_address1, "2 Low Road");
        type(manage, R.id.editText_address2, "York");
        type(manage, R.id.editText_address3, "United Kingdom");
        type(manage, R.id.editText_address4, "YO1 1AA");
        // The current password typed here is wrong. The toast is shown at once, without a cloud
        // reply, so there is no wait.
        type(manage, R.id.editText_mng_password, "secret1");
        type(manage, R.id.editText_mng_new_password, "Secret99");
        manage.findViewById(R.id.textView_save_account).performClick();
        assertEquals(manage.getString(R.string.wrong_current_password), ShadowToast.getTextOfLatestToast());

        type(manage, R.id.editText_mng_password, "secret");
        manage.findViewById(R.id.textView_save_account).performClick();
        // With the right current password, the save finishes the activity. Only then are the
        // recorded URLs and cloud values checked.
        waitFor("the save", manage::isFinishing);
        // The URL must equal the cloud base plus UPDATE_PWD exactly, so the password change
        // carries nothing in its query string.
        assertTrue(urls.toString(), urls.contains(ServerSettings.getCloudUrl(app) + UserAtr.UPDATE_PWD)); // no token or hashes in it
        // The fourth address field is stored as post_code and the second as city.
        waitFor("the profile on the cloud", () -> "YO1 1AA".equals(cloud.userAttribute("cy@example.com", "post_code")));
        assertEquals("York", cloud.userAttribute("cy@example.com", "city"));
        Outcome<UsersInfoResponse> relogin = new Outcome<>();
        // Logging in again through the API with the MD5 form of the new password proves the change
        // reached the cloud.
        account().login("cy@example.com", AlgorithmHelper.encrypted("Secret99", "MD5"), 1, relogin::ok, relogin::fail);
        relogin.value();
    }

    @Test
    public void logOutFromMenuAndHeatingKeepsTheLoginOnlyWhenRemembered() {
        signUp("dee@example.com");
        answerConsent();
        addDevice("SRT10000001-A1B2C3D4");
        ActivityController<HeatingActivity> heating = logIn("dee@example.com");
        CompoundButton remember = heating.get().findViewById(R.id.remember_login_item).findViewById(R.id.item_toggle);
        // After login, the remember toggle starts checked, so the menu's logout must keep the
        // email.
        assertTrue(remember.isChecked());
        heating.get().findViewById(R.id.logout_btn).performClick();
        assertLoggedOut(heating, "dee@example.com");

        heating = logIn("dee@example.com");
        ((CompoundButton) heating.get().findViewById(R.id.remember_login_item).findViewById(R.id.item_toggle)).performClick();
        // Clearing the active network and sending the connectivity broadcast makes the app show
        // its offline alert. The looper is idled so the receiver runs before the dialog is read.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The remember toggle was switched off before this log-out, so the login screen must show
        // an empty email.
        assertLoggedOut(heating, "");
    }

    /** The session ends, the heating screen closes and login shows the remembered email. */
    private void assertLoggedOut(ActivityController<HeatingActivity> heating, String email) {
        // The screen must finish itself first. The controller is then driven through pause, stop
        // and destroy so lifecycle cleanup runs before the session is checked.
        waitFor("the heating screen to close", heating.get()::isFinishing);
        heating.pause().stop().destroy();
        waitForStart(LoginActivity.class);
        // A null security token in SessionUtils shows the session was cleared, not only the screen
        // closed.
        assertNull(SessionUtils.getInstance().getString("customer_security_token", null));
        // A fresh LoginActivity reads the remembered email, so its field shows what log-out kept.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, ((EditText) login.findViewById(R.id.editText_email)).getText().toString());
    }

    private ActivityController<HeatingActivity> logIn(String email) {
        submitLogin(email);
        // HeatingActivity is built from the intent login started, so it receives the same extras
        // the app passed.
        return Robolectric.buildActivity(HeatingActivity.class, waitForStart(HeatingActivity.class)).setup();
    }
}
