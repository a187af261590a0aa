package com.telletia.it500v2.heating;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.ActivateUserActivity;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.it500v2.services.UpdateDeviceService;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.http.impl.HttpRequestManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Heating jobs: a user with one thermostat of the stand-in's data file logs in on the login screen and
 * lands on the heating screen; the app's clock is moved on by hand, and the writes it hands to
 * UpdateDeviceService are run as the platform would run the service.
 */
public abstract class HeatingTestCase extends AppTestCase {

    static final String ONE_ZONE = "SRT10000001";
    static final String TWO_ZONES = "SRT10000002";

    /** The app's singletons outlive a test in Robolectric's sandbox: each test starts with new ones. */
    @Before
    public void freshAppState() throws Exception {
        for (Object[] f : new Object[][]{{DeviceManager.class, "sInstance"}, {AccountManager.class, "sInstance"},
                {ServiceUtility.class, "serviceUtilityInstance"}, {ServiceUtility.class, "updateHandler"}}) {
            field((Class<?>) f[0], (String) f[1]).set(null, null);
        }
        ((Map<?, ?>) inFlight(ServiceUtility.class, "mRequestQueue")).clear();
        ((Map<?, ?>) inFlight(UpdateDeviceService.class, "mRequestQueue")).clear();
        ((Set<?>) inFlight(HttpRequestManager.class, "mQueuedHTTPRequestSet")).clear();
        SalusApplication.isUpdateSchedule = false;
        SalusApplication.SelectedDay = 1001;
        SalusApplication.SelectedWeekType = "FiveTwo";
        HeatingScheduleListActivity.isChangedSchedule = false;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Signs up a user who owns the thermostat with this code, logs in and opens the heating screen. */
    HeatingActivity logInWith(String device) {
        signUp("ann@example.com");
        HashMap<String, String> consent = new HashMap<>(); // answered earlier: no consent dialogs
        for (String name : new String[]{"reg_date", "privacy_date", "terms_date", "marketing_date"}) {
            consent.put(name, ActivateUserActivity.getUTCDate());
        }
        consent.put("marketing_choice", "Opt OUT");
        Outcome<ReturnCodeResponse> saved = new Outcome<>();
        account().updateAccount(consent, saved::ok, saved::fail);
        saved.value();
        Outcome<AddDeviceResponse> added = new Outcome<>();
        String code = device + (ONE_ZONE.equals(device) ? "-A1B2C3D4" : "-E5F6A7B8");
        ObjectFactory.getInstance().getDeviceMgmtInstance().addDeviceToAccount(code, "IT500", added::ok, added::fail);
        added.value();
        LoginActivity login = show(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.editText_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.editText_password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        return follow(login, HeatingActivity.class);
    }

    private final Map<Activity, ActivityController<?>> shown = new HashMap<>();

    /** Brings up a screen as the platform does for this Intent. */
    <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.put(controller.get(), controller);
        return controller.get();
    }

    /** Like open, then waits until the new screen has its answers. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        T shownNow = open(from, type);
        settle();
        return shownNow;
    }

    /** Waits until the screen starts one of the given class and brings it up over it (the first one pauses, or ends if it finished). */
    <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = started(from, type);
        ActivityController<?> covered = shown.get(from);
        if (covered != null) {
            covered.pause().stop();
            if (from.isFinishing()) {
                shown.remove(from).destroy();
            }
        }
        return show(type, next);
    }

    /** The user presses back on a screen, which ends; the screen below it comes back. */
    <T extends Activity> T back(Activity from, T below) {
        from.onBackPressed();
        shown.remove(from).pause().stop().destroy();
        shown.get(below).restart().start().resume();
        settle();
        return below;
    }

    /** Waits until the app's writes and the SDK's requests in flight are answered. */
    static void settle() {
        until("the answers to the app's requests", () -> ((Set<?>) inFlight(HttpRequestManager.class, "mQueuedHTTPRequestSet")).isEmpty()
                && ((Map<?, ?>) inFlight(ServiceUtility.class, "mRequestQueue")).isEmpty()
                && ((Map<?, ?>) inFlight(UpdateDeviceService.class, "mRequestQueue")).isEmpty());
    }

    /** A static collection of the app's or the SDK's requests in flight. */
    private static Object inFlight(Class<?> type, String name) {
        try {
            return field(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the screen has started a screen of the given class (skipping others) and gives its Intent. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        until(type.getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && type.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** Lets the given seconds pass on the app's clock, in 0.1 s steps that leave the cloud time to answer. */
    static void later(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            step(2);
        }
    }

    /** Runs the app's clock on in 0.1 s steps until the condition holds (at most 10 s of real time). */
    static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            step(5);
        }
    }

    /** 0.1 s on the app's clock; the writes the app handed to UpdateDeviceService run as the platform would run them. */
    private static void step(int realMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (UpdateDeviceService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(UpdateDeviceService.class, service).create().handleIntent();
            }
        }
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until the thermostat holds this value (written by the app). */
    void waitForDevice(String device, String name, String value) {
        until(name + "=" + value + " (not " + cloud.deviceValue(device, name) + ")", () -> value.equals(cloud.deviceValue(device, name)));
    }
}
