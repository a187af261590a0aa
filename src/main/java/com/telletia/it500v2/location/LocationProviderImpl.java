/*
 * Turns LocationManager updates into Callback events. requestLocation registers this object on
 * every enabled provider, reports the newest cached fix, and onLocationChanged forwards each later
 * one. A lack of providers, permission or enabled location goes to onLocationRequired or
 * onLocationUnavailable. Registration persists until cancelLocation, so the owner must call it, or
 * this object and its callback stay registered.
 */
package com.telletia.it500v2.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Location from the platform's LocationManager, through the GPS and network providers. After
 * requestLocation, every fix is reported until cancelLocation. When both providers are off the
 * callback gets a Status whose resolution opens the location settings.
 */
public class LocationProviderImpl implements LocationProvider, LocationListener {

    /**
     * Throttles passed to each provider: at most one update a minute, and only after a move of
     * about 10 metres.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;
    /**
     * GPS is checked before network. With equal timestamps the GPS fix wins, because only a
     * strictly newer fix replaces it.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Callback callback;
    private final LocationManager locationManager;

    public LocationProviderImpl(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        // Fetched once; a device without the service makes every later call fail with a
        // NullPointerException.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reports the last known fix at once, if there is one, and then each new fix. Without the
     * location permission the callback gets onLocationUnavailable.
     */
    @Override
    public void requestLocation() {
        List<String> providers = getEnabledProviders();
        if (providers.isEmpty()) {
            callback.onLocationRequired(getLocationSettingsStatus());
            return;
        }
        try {
            // Clears earlier registrations first, so a repeated request does not keep listening on
            // a provider that has since been turned off.
            locationManager.removeUpdates(this);
            Location lastLocation = null;
            for (String provider : providers) {
                // The main looper makes every callback run on the UI thread, whichever thread
                // called requestLocation.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newest cached fix. With GPS at time 1000 and network at time 2000, the
                // network fix is reported.
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
            if (lastLocation != null) {
                callback.onLocationFound(lastLocation);
            }
        } catch (SecurityException e) {
            callback.onLocationUnavailable();
        }
    }

    @Override
    public void cancelLocation() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onLocationFound(location);
    }

    /**
     * Location turned off while updates run: no fix can come any more.
     */
    @Override
    public void onProviderDisabled(String provider) {
        // Turning off one of two providers is ignored, since the other can still deliver fixes.
        if (getEnabledProviders().isEmpty()) {
            callback.onLocationUnavailable();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private List<String> getEnabledProviders() {
        List<String> enabled = new ArrayList<>();
        for (String provider : PROVIDERS) {
            // Checking getAllProviders first skips a provider the device does not have, rather
            // than asking whether it is enabled.
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    private Status getLocationSettingsStatus() {
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE is
        // required on newer Android versions.
        PendingIntent resolution = PendingIntent.getActivity(context, 0, settings,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With RESOLUTION_REQUIRED, the caller can launch the resolution to take the user to the
        // location settings.
        return new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is turned off", resolution);
    }
}
