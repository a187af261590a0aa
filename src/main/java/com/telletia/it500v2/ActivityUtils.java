/*
 * Static helpers that start screens, differing only in what happens to the back stack: the current
 * screen is kept, finished, cleared with its whole task, or unwound to an earlier screen. Some
 * overloads also put the device id under Constants.KEY_DEVICE_ID, and one builds a spinner dialog
 * for those screens.
 */
package com.telletia.it500v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.telletia.utility.Constants;

/**
 * Navigation between the screens. The device id extras are informative only: the screens read the
 * current device from SalusApplication.deviceId.
 */
public class ActivityUtils {

    /**
     * A spinning progress dialog, not shown yet and not cancelable.
     *
     * @param message text next to the spinner, may be null
     */
    public static ProgressDialog create(Activity activity, String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so Back does not dismiss it; the caller has to dismiss it when the work
        // ends.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Starts the screen on top of the current one.
     */
    public static void newSimpleActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    /**
     * Starts the screen on top of the current one; the caller decides whether to finish.
     */
    public static void newActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    /**
     * Starts the screen with the extras of the given intent.
     */
    public static void newActivity(Activity activity, Class<?> target, Intent intent) {
        // setClass replaces any target already in the intent, and changes the caller's intent
        // object itself.
        intent.setClass(activity, target);
        activity.startActivity(intent);
    }

    /**
     * Adds the device id and then goes through the extras-keeping overload above, so the current
     * screen stays open.
     */
    public static void newActivity(Activity activity, Class<?> target, Intent intent, int deviceId) {
        intent.putExtra(Constants.KEY_DEVICE_ID, deviceId);
        newActivity(activity, target, intent);
    }

    /**
     * Same as building the intent with getNewActivityWithDeviceId and starting it at once; the
     * current screen stays open.
     */
    public static void newActivityWithDeviceId(Activity activity, Class<?> target, int deviceId) {
        activity.startActivity(getNewActivityWithDeviceId(activity, target, deviceId));
    }

    /**
     * The intent that opens the screen for the device; the caller adds extras and starts it.
     */
    public static Intent getNewActivityWithDeviceId(Activity activity, Class<?> target, int deviceId) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(Constants.KEY_DEVICE_ID, deviceId);
        return intent;
    }

    /**
     * Replaces the current screen with the target.
     */
    public static void newCloseActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }

    /**
     * Closes every screen of the task and starts the target as the only one.
     */
    public static void newCloseAllActivity(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        // CLEAR_TASK only works together with NEW_TASK; the pair removes every screen of the task
        // before the target starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Replaces the current screen with the target, keeping the extras of the given intent (for
     * example "zoneType" when the heating screen restarts on the other zone).
     */
    public static void newHotWaterActivity(Activity activity, Class<?> target, Intent intent) {
        // The passed intent keeps its extras, and only its target is replaced before it is
        // started.
        intent.setClass(activity, target);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns to the target: screens above it are closed, and a target still in the back stack is
     * reused as it is; otherwise a new one is started. The current screen finishes.
     */
    public static void backActivity(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        // With CLEAR_TOP alone, an instance still in the stack would be recreated. SINGLE_TOP
        // makes it stay and get onNewIntent instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void backActivityWithDeviceId(Activity activity, Class<?> target, int deviceId) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(Constants.KEY_DEVICE_ID, deviceId);
        // A reused instance gets this intent through onNewIntent; its getIntent() still returns
        // the old extras unless it replaces them there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
