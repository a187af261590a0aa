/*
 * Base for app-level tests. Before each test, pointServerSettings aims the app at the test cloud's
 * port and freshAppState clears statics; freshAppState also runs after. Tests drive screens with
 * type and performClick and wait in three ways: waitFor polls with the app's clock still, until
 * moves the main looper on by a step per poll, and later moves it by a set time. Each clock move
 * also runs the UpdateDeviceService intents started meanwhile, so device writes reach the cloud.
 * Started screens are taken off the application's started-activity queue.
 */
package com.telletia.it500v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telletia.it500v2.account.ActivateUserActivity;
import com.telletia.it500v2.account.AddDeviceActivity;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingScheduleListActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.it500v2.services.UpdateDeviceService;
import com.telletia.it500v2.terms.UserTermsUpdate;
import com.telletia.it500v2.util.ServerSettings;
import com.wellevel.appengine.CloudTestCase;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.http.impl.HttpRequestManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the cloud stand-in: the three URL settings point at it and the SDK is begun
 * behind its licence check (CloudTestCase). Each test starts with the app's singletons and statics
 * as a new process has them; the app's clock is moved on by hand, and the device writes it hands to
 * UpdateDeviceService are run as the platform would run the service.
 */
public abstract class AppTestCase extends CloudTestCase {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointServerSettings() {
        // port comes from CloudTestCase; the three URLs share this base and differ only in path.
        String base = "http://127.0.0.1:" + port;
        // commit writes synchronously, so the values are stored before the app first reads
        // ServerSettings.
        RuntimeEnvironment.getApplication().getSharedPreferences(ServerSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ServerSettings.KEY_CLOUD_URL, base + "/zdk/services/zamapi/")
                .putString(ServerSettings.KEY_PORTAL_URL, base + "/public/")
                .putString(ServerSettings.KEY_FIRMWARE_URL, base + "/ota_iphone/trigger.php")
                .commit();
    }

    /**
     * The app's singletons and statics outlive a test in Robolectric's sandbox (their looper messages
     * do not): each test starts, and leaves them, as a new process has them.
     */
    @Before
    @After
    public void freshAppState() {
        // Null singletons are rebuilt on the next getInstance. The field names are looked up by
        // reflection, so renaming one makes every test fail at run time.
        ReflectionHelpers.setStaticField(DeviceManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ServiceUtility.class, "serviceUtilityInstance", null);
        ReflectionHelpers.setStaticField(ServiceUtility.class, "updateHandler", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ServiceUtility.class, "mRequestQueue")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(UpdateDeviceService.class, "mRequestQueue")).clear();
        ((Set<?>) ReflectionHelpers.getStaticField(HttpRequestManager.class, "mQueuedHTTPRequestSet")).clear();
        // Start values of SalusApplication's statics; keep them equal to the field initializers,
        // or a test begins in a state no new process has.
        SalusApplication.isUpdateSchedule = false;
        SalusApplication.SelectedDay = 1001;
        SalusApplication.SelectedWeekType = "FiveTwo";
        SalusApplication.isLoginActivityForeground = false;
        // Set by reflection, which also reaches a private field.
        ReflectionHelpers.setStaticField(SalusApplication.class, "sStartedActivities", 0);
        SalusApplication.isAddDevice = false;
        SalusApplication.isDevUpdate.clear();
        HeatingScheduleListActivity.isChangedSchedule = false;
        UserTermsUpdate.terms_and_conditions_updated_at = null;
        UserTermsUpdate.privacy_notice_updated_at = null;
    }

    /** Saves the logged-in user's consent answers as given earlier, so the heating screen shows no consent dialogs. */
    protected static void answerConsent() {
        HashMap<String, String> consent = new HashMap<>();
        for (String name : new String[]{"reg_date", "privacy_date", "terms_date", "marketing_date"}) {
            // All four consent dates get the current UTC date from the activation screen's helper.
            consent.put(name, ActivateUserActivity.getUTCDate());
        }
        consent.put("marketing_choice", "Opt OUT");
        Outcome<ReturnCodeResponse> saved = new Outcome<>();
        // The method references turn Outcome into the success and failure callbacks; value() is
        // read, and its result dropped, so the helper ends only after the call has an outcome.
        account().updateAccount(consent, saved::ok, saved::fail);
        saved.value();
    }

    /** Opens the sign-up step that adds a thermostat and types its code, password and name. */
    protected static AddDeviceActivity fillAddDevice(String code, String password, String name) {
        // setup runs create, start and resume, so the fields exist before they are typed into.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        type(add, R.id.editText_dev_code1, code);
        type(add, R.id.editText_dev_code2, password);
        type(add, R.id.editText_dev_typename, name);
        return add;
    }

    /** Adds the thermostat with this code (code-pin) to the logged-in user's account; gives its device id. */
    protected static int addDevice(String code) {
        Outcome<AddDeviceResponse> added = new Outcome<>();
        // Codes take the form the tests use, such as "SRT10000001-A1B2C3D4".
        ObjectFactory.getInstance().getDeviceMgmtInstance().addDeviceToAccount(code, "IT500", added::ok, added::fail);
        return added.value().getDevicesInfo().getId();
    }

    /** Types the email and the password "secret" on a new login screen and taps log in; gives the login screen. */
    protected static ActivityController<LoginActivity> submitLogin(String email) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.editText_email, email);
        type(login.get(), R.id.editText_password, "secret");
        // The click only starts the login; callers wait for its answer, for instance with
        // waitForStart.
        login.get().findViewById(R.id.button_login).performClick();
        return login;
    }

    /** Waits until the app starts a screen (the app's clock stands); gives its Intent. */
    protected static Intent waitForNextStart() {
        // A one-element array lets the lambda hand back the Intent it found.
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call removes the Intent from the queue, so a start once
        // found is not seen again.
        waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits as until does, moving the app's clock on, until a screen of this class is started (skipping others); gives its Intent. */
    protected static Intent waitForStart(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        until(type.getSimpleName(), () -> {
            // Drains the queue: starts of other classes are removed and lost, so a later wait
            // cannot find them.
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Compares full class names, so a class of the same name in another package does
                // not match.
                if (type.getName().equals(next[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /**
     * Waits until a screen of this class is started (skipping others) and brings it up over the covered
     * one, which pauses and stops first as on the platform (and ends, if it finished).
     */
    protected static <T extends Activity> ActivityController<T> cover(ActivityController<?> covered, Class<T> type) {
        Intent next = waitForStart(type);
        // Pause, then stop, as the platform does when a new screen covers this one, before the new
        // screen is built.
        covered.pause().stop();
        // Destroyed only when it finished itself; otherwise it stays stopped.
        if (covered.get().isFinishing()) {
            covered.destroy();
        }
        // Built from the started Intent, so the new screen sees its extras.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Runs the app's clock on in 0.1 s steps until the condition holds (at most 10 s of real time). */
    protected static void until(String what, BooleanSupplier condition) {
        until(what, Duration.ofMillis(100), condition);
    }

    /**
     * Like waitFor, but while the condition does not hold the app's clock moves on by a step each round
     * and the device writes it started are run.
     */
    protected static void until(String what, Duration step, BooleanSupplier condition) {
        // The condition is checked before any clock move, so a condition that already holds costs
        // no app time.
        waitFor(what, () -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            later(step);
            return false;
        });
    }

    /** Lets the given seconds (at least a tenth) pass on the app's clock, in 0.1 s steps that leave the cloud time to answer. */
    protected static void later(int seconds) {
        // Runs seconds × 10 steps of 0.1 s: later(3) runs 30 steps, 3 s of app time, and 0 or less
        // still runs one step.
        for (int i = 0; i < Math.max(1, seconds * 10); i++) {
            later(Duration.ofMillis(100));
            try {
                // A short real sleep per step gives the test cloud's threads time to answer.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on with the remaining steps.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Moves the app's clock on by this much and runs the device writes the app handed to UpdateDeviceService meanwhile. */
    protected static void later(Duration time) {
        // idleFor runs every main-looper task that falls due within this time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Intent service;
        // Drains all started services; those of other classes are removed and not run.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (UpdateDeviceService.class.getName().equals(service.getComponent().getClassName())) {
                runWrite(service);
            }
        }
    }

    /** Runs a device write the app handed to UpdateDeviceService, as the platform runs the service. */
    protected static void runWrite(Intent write) {
        // create, then handleIntent, runs the service's work on this thread, so the write is done
        // when this returns.
        Robolectric.buildIntentService(UpdateDeviceService.class, write).create().handleIntent();
    }

    /** Waits until the thermostat holds this value (written by the app). */
    protected void waitForDevice(String device, String name, String value) {
        // The label is built once, so a timeout message shows the device value from the start of
        // the wait.
        until(name + "=" + value + " (not " + cloud.deviceValue(device, name) + ")", () -> value.equals(cloud.deviceValue(device, name)));
    }

    /**
     * setText fires the field's text watchers as typing would; the id must name an EditText.
     */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Searches from the window's decor view, so views outside the content layout are found too.
     */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
