/*
 * Sends start commands to LocationService. Each public method puts one action string under the
 * LOC_ACTION key in a Bundle and passes it to the shared private starter. The starter does nothing
 * for a null context. The service reads that key in onStartCommand and either requests a location
 * fix or cancels it and stops.
 */
package com.telletia.it500v2.location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION;
import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION_CANCEL_LOCATION;
import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION_GET_LOCATION;

public class LocationInteractor {

    /**
     * Only static methods are used, so no instances are made.
     */
    private LocationInteractor() {
    }

    public static void requestLocation(Context context) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString(LOC_ACTION, LOC_ACTION_GET_LOCATION);
            startLocationService(context, bundle);
        }

    }

    public static void cancelLocation(Context context) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString(LOC_ACTION, LOC_ACTION_CANCEL_LOCATION);
            startLocationService(context, bundle);
        }
    }

    private static void startLocationService(Context context, Bundle extras){
        if (context != null) {
            Intent intent = new Intent(context, LocationService.class);
            intent.putExtras(extras);
            // From Android O the service must be started with startForegroundService, and the
            // started service must then call startForeground, which LocationService does in
            // onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }

    }

}
