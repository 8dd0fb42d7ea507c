package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps client (needs the Play services app on a device): told when the map
 * of a SupportMapFragment can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
