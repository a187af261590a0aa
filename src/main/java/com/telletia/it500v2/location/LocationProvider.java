/*
 * A location source with start and cancel calls. It reports back through Callback with a fix,
 * unavailability, or a resolvable Status.
 */
package com.telletia.it500v2.location;

import android.location.Location;

import com.google.android.gms.common.api.Status;

public interface LocationProvider {
    void requestLocation();
    void cancelLocation();

    interface Callback {
        void onLocationFound(Location location);
        void onLocationUnavailable();
        void onLocationRequired(Status status);
    }
}
