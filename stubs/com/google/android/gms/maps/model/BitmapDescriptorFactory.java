// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Maps
// (play-services-maps): marker icons given by a hue in degrees on the colour wheel.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_AZURE = 210.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
