/*
 * Base class for the heating tests. logInWith takes a new account through sign-up, consent,
 * pairing and login, then returns the heating screen. Every screen brought up is kept in shown
 * together with its ActivityController. This lets open and follow cover one screen with the next,
 * and lets back tear the top screen down and resume the one below. A screen must already be in
 * shown before it can be covered or returned to. settle polls three static request collections
 * until all of them are empty.
 */
package com.telletia.it500v2.heating;

import android.app.Activity;
import android.content.Intent;

import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.it500v2.services.UpdateDeviceService;
import com.wellevel.appengine.http.impl.HttpRequestManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Heating jobs: a user with one thermostat of the stand-in's data file logs in on the login screen and
 * lands on the heating screen; the screens are kept, so that one covered by another pauses and comes back.
 */
public abstract class HeatingTestCase extends AppTestCase {

    static final String ONE_ZONE = "SRT10000001";
    static final String TWO_ZONES = "SRT10000002";

    /** Signs up a user who owns the thermostat with this code, logs in and opens the heating screen. */
    HeatingActivity logInWith(String device) {
        signUp("ann@example.com");
        answerConsent();
        // ONE_ZONE is paired with one suffix, and any other code, such as TWO_ZONES, with the
        // other.
        addDevice(device + (ONE_ZONE.equals(device) ? "-A1B2C3D4" : "-E5F6A7B8"));
        ActivityController<LoginActivity> login = submitLogin("ann@example.com");
        // Registers the login screen so that follow can find its controller in shown.
        shown.put(login.get(), login);
        return follow(login.get(), HeatingActivity.class);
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
        // `from` must be in shown, because its controller is what gets covered.
        ActivityController<T> controller = cover(shown.get(from), type);
        if (from.isFinishing()) {
            // Only a screen that finished is dropped, so a paused screen can still be returned to
            // with back.
            shown.remove(from);
        }
        shown.put(controller.get(), controller);
        return controller.get();
    }

    /** The user presses back on a screen, which ends; the screen below it comes back. */
    <T extends Activity> T back(Activity from, T below) {
        from.onBackPressed();
        // Runs the top screen's remaining lifecycle, then brings `below` back through restart,
        // start and resume, as the platform does. `below` must be in shown.
        shown.remove(from).pause().stop().destroy();
        shown.get(below).restart().start().resume();
        settle();
        return below;
    }

    /** Waits until the app's writes and the SDK's requests in flight are answered. */
    static void settle() {
        // Succeeds only once the SDK's queued HTTP requests and both request queues of the app's
        // services are empty at the same check.
        until("the answers to the app's requests", () -> ((Set<?>) inFlight(HttpRequestManager.class, "mQueuedHTTPRequestSet")).isEmpty()
                && ((Map<?, ?>) inFlight(ServiceUtility.class, "mRequestQueue")).isEmpty()
                && ((Map<?, ?>) inFlight(UpdateDeviceService.class, "mRequestQueue")).isEmpty());
    }

    /** A static collection of the app's or the SDK's requests in flight. */
    private static Object inFlight(Class<?> type, String name) {
        // Reads a private static field by name, so renaming that field or changing its type breaks
        // settle.
        return ReflectionHelpers.getStaticField(type, name);
    }
}
