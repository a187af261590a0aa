// Stand-in for com.google.maps.android.SphericalUtil of the Google Maps Android utility library
// (android-maps-utils), which is built on the real play-services-maps classes that stubs/ stands in
// for. Distances on a sphere of the Earth's mean radius.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public class SphericalUtil {

    /**
     * Mean radius of the Earth in metres.
     */
    private static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * Great-circle distance between two points in metres (haversine formula).
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
