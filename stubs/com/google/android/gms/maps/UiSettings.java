// Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (play-services-maps): the
// map's on-screen controls, of which the stand-in keeps only the toolbar switch.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        // Stored only; no toolbar is drawn.
        this.mapToolbarEnabled = enabled;
    }
}
