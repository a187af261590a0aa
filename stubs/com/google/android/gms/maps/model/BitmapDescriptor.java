// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Maps
// (play-services-maps). The stand-in map draws nothing, so a marker icon is kept as its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
