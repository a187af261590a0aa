/*
 * Gives each SDK test a fresh cloud server and fresh SDK state, plus helpers that wait for
 * asynchronous replies. Before each test, startCloud starts the server on a port the system picks,
 * points the SDK at it through SdkTestState and resets the object factory; after it, stopCloud
 * shuts the server down. SDK calls answer through callbacks, so Outcome collects one reply and
 * waitFor idles the main looper until it arrives, failing after ten seconds.
 */
package com.wellevel.appengine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.factory.ObjectFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import standin.cloud.CloudStandIn;

/**
 * Starts the cloud stand-in on a free port and begins the SDK behind its licence check, pointed at it.
 */
public abstract class CloudTestCase {

    /** What the app sends as a password: the MD5 hex of the typed one. */
    protected static final String PASSWORD = "5eb65d433a752f20d1da4eb86c784c8a";

    protected CloudStandIn cloud;
    protected int port;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudStandIn(Paths.get("stubs/standin/cloud/devices.json"));
        // Port 0 asks for any free port; the one actually bound is returned and used in the URL.
        port = cloud.start(0);
        SdkTestState.begin(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/zdk/services/zamapi/");
        ObjectFactory.getInstance().resetObjectFactory();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    protected static IAccountMgmt account() {
        return ObjectFactory.getInstance().getAccountMgmtInstance();
    }

    /** Registers, activates and logs in a new user; returns the user id the cloud gave. */
    protected int signUp(String email) {
        Outcome<ReturnCodeResponse> registered = new Outcome<>();
        account().registerUser(email, PASSWORD, email, "Ann Example", 1, "en", registered::ok, registered::fail);
        registered.value();
        Outcome<ReturnCodeResponse> activated = new Outcome<>();
        // The activation code is read from the cloud server's record of the registration.
        account().activateUser(cloud.activationCode(email), activated::ok, activated::fail);
        activated.value();
        Outcome<UsersInfoResponse> login = new Outcome<>();
        account().login(email, PASSWORD, 1, login::ok, login::fail);
        return login.value().getUsersInfo().getId();
    }

    /** Idles the main looper, where Volley and the SDK deliver, until the condition holds or 10 s pass. */
    protected static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        // A real-time deadline, since replies come from the server's threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Replies are delivered as main-looper tasks, so the looper must run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the HTTP threads time to answer.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the condition holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The result of one SDK call: its success value or its error. */
    public static final class Outcome<T> {
        /**
         * The fields are volatile because callbacks may run on another thread. done is written
         * last, so a thread that sees done also sees value or error.
         */
        private volatile boolean done;
        private volatile T value;
        private volatile WellevelError error;

        public void ok(T result) {
            value = result;
            done = true;
        }

        /**
         * For callbacks that carry no result; value() then returns null.
         */
        public void ok() {
            done = true;
        }

        public void fail(WellevelError e) {
            error = e;
            done = true;
        }

        public T value() {
            waitFor("a reply", () -> done);
            if (error != null) {
                // A refusal fails the test, showing the error code and message.
                throw new AssertionError("refused: " + error.getErrorCode() + " " + error.getErrorMessage());
            }
            return value;
        }

        public int errorCode() {
            waitFor("a reply", () -> done);
            // A success here fails the test, naming the value that came instead.
            assertNotNull("expected a refusal, got " + value, error);
            return error.getErrorCode();
        }
    }
}
