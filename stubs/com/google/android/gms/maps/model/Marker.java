// Stand-in for com.google.android.gms.maps.model.Marker of Google Maps (play-services-maps): a marker
// the map keeps, built from MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final boolean draggable;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        draggable = options.draggable;
        icon = options.icon;
    }
}
