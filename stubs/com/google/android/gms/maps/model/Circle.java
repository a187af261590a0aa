// Stand-in for com.google.android.gms.maps.model.Circle of Google Maps (play-services-maps): a circle
// the map keeps, built from CircleOptions.
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng center;
    private double radius;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * Radius in metres.
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Radius in metres.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }
}
