/*
 * Checks the distance-alerts settings screen (permission, map circle, unit, save, clear, GPS off)
 * and the location service's notifications. Robolectric only queues the services the app starts.
 * runLocationService drains that queue into one ServiceController and destroys it once the service
 * stops itself, so service is null whenever no service is running. Fixes go through the shadow
 * LocationManager. idle and alertAt move the main looper's clock forward, so posted and delayed
 * work runs before each check.
 */
package com.telletia.it500v2.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.menu.DistanceAlertsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Distance alerts: the screen opened from the menu, and the location service with its alerts. Fixes
 * come through the platform's LocationManager as Robolectric hosts it; the services the app starts
 * are run as the platform would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class DistanceAlertsJobsTest extends AppTestCase {

    /**
     * The number of metres in one mile, used to check the radius in miles.
     */
    private static final double MILE = 1609.344;

    /**
     * Taken from the app's context, so these are the same LocationManager shadow and providers the
     * app uses.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ServiceController<LocationService> service;

    @Before
    public void enableGps() {
        // Runs before each test, so GPS is on unless a test turns it off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void screenAsksPermissionDrawsCirclesSavesAndClears() {
        HeatingActivity heating = Robolectric.buildActivity(HeatingActivity.class, logIn()).setup().get();
        heating.findViewById(R.id.settings_img_btn).performClick();
        heating.findViewById(R.id.distance_alerts_item).performClick();
        ActivityController<DistanceAlertsActivity> opened = Robolectric.buildActivity(DistanceAlertsActivity.class,
                shadowOf(heating).getNextStartedActivity()).setup();
        DistanceAlertsActivity screen = opened.get();
        CompoundButton toggle = screen.findViewById(R.id.distance_alerts_toggle);

        toggle.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The permission result is passed to the screen directly. A refusal shows a toast and
        // unchecks the toggle.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.location_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        toggle.performClick();
        // Turning alerts on starts the location service, and the first fix becomes the home circle
        // of 1 mile.
        runLocationService();
        shadowOf(locations).simulateLocation(at(52.0));
        idle();
        List<Circle> circles = map(screen).getCircles();
        assertEquals(1, circles.size());
        assertEquals(52.0, circles.get(0).getCenter().latitude, 0);
        assertEquals(MILE, circles.get(0).getRadius(), 0.01);
        ((SeekBar) screen.findViewById(R.id.distance_seek_bar)).setProgress(4);
        // Progress 4 on the seek bar gives a radius of 5 miles.
        assertEquals(5 * MILE, circles.get(0).getRadius(), 0.01);
        screen.findViewById(R.id.distance_unit_km).performClick();
        assertEquals(8000, circles.get(0).getRadius(), 0.01);
        screen.findViewById(R.id.save_btn).performClick();
        // The screen is torn down after saving, so the new screen below must read everything back
        // from the saved settings.
        opened.pause().stop().destroy();

        screen = Robolectric.buildActivity(DistanceAlertsActivity.class).setup().get();
        idle();
        toggle = screen.findViewById(R.id.distance_alerts_toggle);
        assertTrue(toggle.isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.distance_unit_km)).isChecked());
        Circle home = map(screen).getCircles().get(0);
        assertEquals(52.0, home.getCenter().latitude, 1e-5);
        assertEquals(8000, home.getRadius(), 0.01);

        toggle.performClick();
        runLocationService();
        // Turning alerts off clears the home location, and the circle goes from the map.
        assertFalse(DistanceAlertsHelper.isHomeLocationSet(app));
        assertEquals(0, map(screen).getCircles().size());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        toggle.performClick();
        runLocationService();
        idle();
        // With GPS off, turning alerts on sends the user to the location settings for a result
        // instead of waiting for a fix.
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    }

    @Test
    public void serviceNotifiesWhenTheRadiusIsCrossed() {
        logIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The settings are written directly, so this test needs no screen. requestLocation starts
        // the service, and runLocationService runs it.
        DistanceAlertsHelper.updateDistanceAlertsEnabled(app, true);
        DistanceAlertsHelper.updateHomeLocation(app, 52.0, 21.0);
        DistanceAlertsHelper.updateDistanceUnitMode(app, DistanceAlertsHelper.DISTANCE_UNIT_KM);
        LocationInteractor.requestLocation(app);
        runLocationService();

        String away = app.getString(R.string.distance_alert_away_from_home, "1 km");
        // A fix at 52.05°, about 5.6 km north of home (0.05° of latitude), raises the away alert,
        // and tapping it opens the heating screen.
        assertEquals(away + app.getString(R.string.distance_alert_common), alertAt(52.05, HeatingActivity.class));
        // A second fix further out raises nothing, since the user is already away.
        assertNull(alertAt(52.06, null));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network, coming back within about 0.3 km raises the alert with the heating-off
        // text, and tapping it opens the login screen instead.
        assertEquals(away + app.getString(R.string.distance_alert_inner_heating_off), alertAt(52.003, LoginActivity.class));

        // Removing the task makes the service stop itself, so runLocationService destroys it and
        // sets the field to null.
        service.get().onTaskRemoved(null);
        runLocationService();
        assertNull(service);
    }

    /**
     * A fix a minute after the one before (the provider's update interval); gives the text of the
     * alert it raised, checking which screen a tap opens, or null when it raised none.
     */
    private String alertAt(double latitude, Class<?> opens) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the last alert, so a null read below means this fix raised none.
        notifications.cancel(LocationDataReceiver.NOTIFICATION_ID);
        // Fixes closer together than the one-minute update interval would not count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        shadowOf(locations).simulateLocation(at(latitude));
        idle();
        Notification alert = shadowOf(notifications).getNotification(LocationDataReceiver.NOTIFICATION_ID);
        if (alert == null) {
            return null;
        }
        // opens is only checked when an alert was raised.
        assertEquals(opens.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        return alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Runs the LocationService intents the app started, on one service as the platform would. */
    private void runLocationService() {
        Intent intent;
        // getNextStartedService takes each Intent off the queue. Intents for other services are
        // dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    // The controller is created once and reused, so every start command reaches
                    // the same service, as it would on the platform.
                    service = Robolectric.buildService(LocationService.class, intent).create();
                }
                // Every command uses flags 0 and start id 1.
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            // A service that stopped itself is destroyed and forgotten, so the next start creates
            // a new one.
            service.destroy();
            service = null;
        }
    }

    private static GoogleMap map(DistanceAlertsActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private static Location at(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        // The longitude is fixed at the home longitude used by these tests, so only the latitude
        // changes the distance.
        location.setLongitude(21.0);
        // Stamped with the current elapsed time, so the fix is current rather than stale.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Signs up a user with one thermostat and logs in on the login screen; gives the heating screen's Intent. */
    private Intent logIn() {
        signUp("ann@example.com");
        addDevice("SRT10000001-A1B2C3D4");
        submitLogin("ann@example.com");
        // Returns the heating screen's Intent without running it, so the caller can build that
        // screen itself.
        return waitForNextStart();
    }

    /** Lets a second pass on the main looper: the screen draws a fix up to 500 ms after it comes. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
