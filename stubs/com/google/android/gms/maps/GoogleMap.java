// Stand-in for com.google.android.gms.maps.GoogleMap of Google Maps (play-services-maps), which needs
// Google Play services on the device. This map draws no tiles: it keeps the circles and markers
// added to it and where its camera looks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    // The whole world fits the view at this zoom level.
    private static final float MIN_ZOOM_LEVEL = 2.0f;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = MIN_ZOOM_LEVEL;
    // The box the camera was last fitted to, or null after a move to a point and zoom
    private LatLngBounds cameraBounds;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every circle and marker; the camera stays.
     */
    public void clear() {
        circles.clear();
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraBounds = update.bounds;
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = Math.max(MIN_ZOOM_LEVEL, update.zoom);
        }
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM_LEVEL;
    }

    /**
     * The circles on the map, in the order they were added. Not in the real map's API: tests read
     * what a user would see drawn.
     */
    public List<Circle> getCircles() {
        return circles;
    }
}
