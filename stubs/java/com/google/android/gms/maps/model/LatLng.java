package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps client (needs the Play services app on a device): a geographic
 * point.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // The stub keeps both values as given. The library clamps latitude to -90..90 and wraps
        // longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
