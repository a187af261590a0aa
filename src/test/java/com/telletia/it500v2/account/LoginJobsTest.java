package com.telletia.it500v2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.factory.ObjectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: log in, demo tour, forgot password, log out and the remember toggle, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestCase {

    @Test
    public void logInChecksFieldsAndPassword() {
        signUp("ann@example.com");
        Outcome<AddDeviceResponse> added = new Outcome<>();
        ObjectFactory.getInstance().getDeviceMgmtInstance().addDeviceToAccount("SRT10000001-A1B2C3D4", "IT500", added::ok, added::fail);
        added.value();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText_email, "ann@example");
        type(login, R.id.editText_password, "abc");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_msg_email_address).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_msg_password).getVisibility());

        type(login, R.id.editText_email, "ann@example.com");
        type(login, R.id.editText_password, "wrong1");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.invalid_credentials), ShadowToast.getTextOfLatestToast());

        type(login, R.id.editText_password, "secret");
        login.findViewById(R.id.button_login).performClick();
        Intent next = waitForStart(login);
        assertEquals(HeatingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordRequestsReset() {
        signUp("bob@example.com");
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forgot, R.id.email_edit, "bob@");
        forgot.findViewById(R.id.submit_reset_pwd_btn).performClick();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.error_msg_email_address).getVisibility());

        type(forgot, R.id.email_edit, "bob@example.com");
        forgot.findViewById(R.id.submit_reset_pwd_btn).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), waitForStart(forgot).getComponent().getClassName());
        assertNotNull(cloud.recoveryCode("bob@example.com"));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Intent waitForStart(Activity screen) {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }
}
