package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps client (needs the Play services app on a device): a marker on the
 * map, with the object the app tags it with.
 */
public final class Marker {

    private final LatLng position;
    private final String title;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
