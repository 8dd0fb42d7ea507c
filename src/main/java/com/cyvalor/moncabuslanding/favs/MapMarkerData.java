package com.cyvalor.moncabuslanding.favs;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One marker of the favourite's map: a stop position, with the lines that stop there and their
 * destinations, each named once
 */
public class MapMarkerData {

    private final LatLng position;
    private final String stopName;
    /**
     * Both lists keep first-insertion order. The contains checks keep each name once.
     */
    private final ArrayList<String> lines = new ArrayList<>();
    private final ArrayList<String> destinations = new ArrayList<>();

    public MapMarkerData(LatLng position, String stopName) {
        this.position = position;
        this.stopName = stopName;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getStopName() {
        return stopName;
    }

    public void addLine(String line) {
        if (!lines.contains(line)) {
            lines.add(line);
        }
    }

    public void addDestination(String destination) {
        if (!destinations.contains(destination)) {
            destinations.add(destination);
        }
    }

    /**
     * @return the lines' names, comma-separated
     */
    public String getLines() {
        // An empty string when no line was added.
        return String.join(", ", lines);
    }

    /**
     * @return the destinations, comma-separated
     */
    public String getDestinations() {
        return String.join(", ", destinations);
    }
}
