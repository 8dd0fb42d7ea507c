package com.cyvalor.moncabuslanding.favs;

import com.google.android.gms.maps.model.LatLng;

/**
 * A stop of a line in one direction
 */
public class Stop {

    private final int id;
    private final String name;
    private final LatLng position;
    private final boolean wheelchair;
    /**
     * Zero until setLastIndex is called. StopListAdapter compares row positions with it, so an
     * unset value matches only position 0, where the first-stop graphic takes precedence.
     */
    private int lastIndex;

    public Stop(int id, String name, LatLng position, boolean wheelchair) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.wheelchair = wheelchair;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isWheelchairAccessible() {
        return wheelchair;
    }

    /**
     * Index of the last stop of the list this stop is shown in
     */
    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }
}
