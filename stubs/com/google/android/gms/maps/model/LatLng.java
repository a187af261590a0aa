// Stand-in for com.google.android.gms.maps.model.LatLng of Google Maps (play-services-maps), which
// no registry here serves and which needs Google Play services on the device. A point in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; the real LatLng clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
