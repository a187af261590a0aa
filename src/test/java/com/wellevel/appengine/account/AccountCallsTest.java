/*
 * Runs the account API calls in one ordered test, because later calls depend on the session and
 * state earlier ones leave. The account is registered, activated, logged into, updated, read,
 * reset, logged into again with the V2 API, then logged out; a second account is created and
 * deleted after a system login. Each call receives an Outcome's ok and fail methods as its
 * callbacks. value() then gives the response, and errorCode() gives the failure code.
 */
package com.wellevel.appengine.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.appengine.CloudTestCase;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.GetUserAttrListInfoResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UserAttributesInfoResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.database.UserAttributeDetailInfo;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Job 22: the account calls against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest extends CloudTestCase {

    /**
     * Passed as-is to login and reset as a second password value distinct from PASSWORD.
     */
    private static final String NEW_PASSWORD = "0d7494bec6b2c12e0cebf562d4cc656e";

    @Test
    public void accountLifeCycle() {
        String email = "ann@example.com";
        Outcome<ReturnCodeResponse> registered = new Outcome<>();
        account().registerUser(email, PASSWORD, email, "Ann Example", 1, "en", registered::ok, registered::fail);
        registered.value();
        // Before activation, login with the correct password fails with code 181.
        assertEquals(181, login(email, PASSWORD).errorCode());
        Outcome<ReturnCodeResponse> activated = new Outcome<>();
        account().activateUser(cloud.activationCode(email), activated::ok, activated::fail);
        activated.value();
        // The new password is not yet the account's, so this login fails with 101.
        assertEquals(101, login(email, NEW_PASSWORD).errorCode());
        // This login opens the session that updateAccount relies on, since that call takes no user
        // id.
        int userId = login(email, PASSWORD).value().getUsersInfo().getId();

        HashMap<String, String> city = new HashMap<>();
        city.put("city", "Gent");
        Outcome<ReturnCodeResponse> updated = new Outcome<>();
        account().updateAccount(city, updated::ok, updated::fail);
        updated.value();
        Outcome<GetAccountResponse> got = new Outcome<>();
        account().getAccount(userId, got::ok, got::fail);
        HashMap<String, String> values = new HashMap<>();
        // Flattens the returned attribute list into a name-to-value map.
        for (UserAttributesInfoResponse attribute : got.value().getUserAttributesInfoResponseList()) {
            values.put(attribute.getName(), attribute.getValue());
        }
        assertEquals("Gent", values.get("city"));
        assertEquals("Ann Example", values.get("full_name"));
        Outcome<GetUserAttrListInfoResponse> names = new Outcome<>();
        account().getUserAttributesList(names::ok, names::fail);
        boolean hasPostCode = false;
        for (UserAttributeDetailInfo name : names.value().getAttrList()) {
            // ORs over every name, so a single post_code entry anywhere is enough.
            hasPostCode |= name.getName().equals("post_code");
        }
        assertTrue(hasPostCode);

        Outcome<ReturnCodeResponse> recovery = new Outcome<>();
        account().requestPasswordRecoveryCode(email, recovery::ok, recovery::fail);
        recovery.value();
        Outcome<ReturnCodeResponse> reset = new Outcome<>();
        account().updateUserPassword(email, NEW_PASSWORD, cloud.recoveryCode(email), reset::ok, reset::fail);
        reset.value();
        Wellevel.getInstance().setApplicationName("SalusService");
        Outcome<UsersInfoResponse> v2 = new Outcome<>();
        // The V2 login with the reset password must return the same user id, proving the reset
        // worked.
        ObjectFactory.getInstance().getAccountMgmtV2Instance().login(email, NEW_PASSWORD, v2::ok, v2::fail);
        assertEquals(userId, (int) v2.value().getUsersInfo().getId());

        // The token is saved before logout and restored after it. The next call then sends the old
        // token, so code 106 shows the cloud ended the session, not only the app's local copy.
        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        SessionUtils.getInstance().setString("cloud_version", "1.11.0"); // clouds before 1.12 end the session themselves
        Outcome<ReturnCodeResponse> loggedOut = new Outcome<>();
        account().logout(loggedOut::ok, loggedOut::fail);
        loggedOut.value();
        SessionUtils.getInstance().setString("customer_security_token", token);
        Outcome<GetAccountResponse> afterLogout = new Outcome<>();
        account().getAccount(userId, afterLogout::ok, afterLogout::fail);
        assertEquals(106, afterLogout.errorCode());

        Outcome<UsersInfoResponse> system = new Outcome<>();
        // Account creation and deletion run after this system login.
        account().systemLogin("system@standin.local", "5f4dcc3b5aa765d61d8327deb882cf99", system::ok, system::fail);
        system.value();
        Outcome<UsersInfoResponse> created = new Outcome<>();
        account().createAccount("bob@example.com", PASSWORD, created::ok, created::fail);
        int bobId = created.value().getUsersInfo().getId();
        login("bob@example.com", PASSWORD).value();
        Outcome<ReturnCodeResponse> deleted = new Outcome<>();
        account().deleteAccount(bobId, deleted::ok, deleted::fail);
        deleted.value();
        // A deleted account fails login with the same code 101 as a wrong password.
        assertEquals(101, login("bob@example.com", PASSWORD).errorCode());
    }

    /**
     * Returns the Outcome unread, so callers choose between value() and errorCode().
     */
    private Outcome<UsersInfoResponse> login(String email, String password) {
        Outcome<UsersInfoResponse> login = new Outcome<>();
        account().login(email, password, 1, login::ok, login::fail);
        return login;
    }
}
