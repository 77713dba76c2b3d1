/*
 * Carries the latitude and longitude that CoordinateConverter returns; both are fixed at
 * construction.
 */
package com.yb315.skb.map;

/** An immutable latitude/longitude pair in degrees. */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
