/*
 * Base for the menu tests: it builds on AppTestCase's sign-up, device and login helpers to reach a
 * live heating screen. It adds helpers that open menu items, pass over the walkthrough start, tap
 * device-list rows and drag LoopView wheels. openFromMenu needs a screen from logIn or logInAgain,
 * since it presses that screen's settings button.
 */
package com.telletia.it500v2.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.walkthrough.WalkthroughActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The menu jobs start on the heating screen of a user logged in through the login screen. */
public abstract class MenuTestCase extends AppTestCase {

    /**
     * Signs up ann@example.com with the given thermostats (code-password) and logs in through the
     * login screen; returns the heating screen that opens (through the device list with more than one).
     */
    protected ActivityController<HeatingActivity> logIn(String... deviceCodes) {
        signUp("ann@example.com");
        return logInAgain(deviceCodes);
    }

    /** As logIn, for a user already signed up. */
    protected ActivityController<HeatingActivity> logInAgain(String... deviceCodes) {
        for (String code : deviceCodes) {
            addDevice(code);
        }
        submitLogin("ann@example.com");
        // With one device the login opens the heating screen directly; with more it opens the
        // device list, handled below.
        Intent next = waitForNextStart();
        if (next.getComponent().getClassName().equals(DeviceListActivity.class.getName())) {
            DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
            ListView devices = list.findViewById(R.id.device_listView);
            // The rows are tapped only after the list shows more rows than there are codes.
            waitFor("the devices", () -> devices.getAdapter().getCount() > deviceCodes.length);
            // the first device that opens (taps on offline ones do nothing)
            next = null;
            // Rows are tried in order, and the first that starts a screen wins.
            for (int i = 0; next == null && i < deviceCodes.length; i++) {
                devices.performItemClick(null, i, i);
                next = shadowOf(list).getNextStartedActivity();
            }
        }
        // setup takes the heating screen through create, start and resume.
        return Robolectric.buildActivity(HeatingActivity.class, next).setup();
    }

    /**
     * Opens the sliding menu of the given screen, taps the item and follows it to the screen it
     * starts (skipping any other screen started before it); the given screen is left (paused).
     */
    protected static <T extends Activity> T openFromMenu(ActivityController<?> from, int item, Class<T> type) {
        Activity screen = from.get();
        screen.findViewById(R.id.settings_img_btn).performClick();
        screen.findViewById(item).performClick();
        return cover(from, type).get();
    }

    /** The screen the given one started last, past the walkthrough that the heating screen starts the first time. */
    protected static Intent nextStarted(Activity screen) {
        Intent started;
        do {
            started = shadowOf(screen).getNextStartedActivity();
        } while (started.getComponent().getClassName().equals(WalkthroughActivity.class.getName()));
        return started;
    }

    /** Taps a row of the menu's device list (0 is the group header). */
    protected static void tapRow(ExpandableListView list, int position) {
        // The row view comes from the adapter, so performItemClick gets the same kind of view a
        // tap would give.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // Running the main looper lets posted work from the tap, such as switching device or
        // closing the menu, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a LoopView wheel up by the given rows and lets go slowly, so it settles there. */
    protected static void turn(View wheel, int rows) {
        // One row is taken as 36 scaled pixels: at scaledDensity 2 and rows 2 the step is 72, so
        // the finger moves up from y 500 to 356.
        float step = 36 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // Stretching the move to 1000 ms and the release to 2000 ms keeps the speed low, so the
        // wheel stops where it was dragged instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 500 - rows * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 500 - rows * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
