package com.cyvalor.moncabuslanding.favs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One run of a line in one direction: its passage at each stop it serves
 */
public class LineTrips {

    /**
     * Keyed by stop id; stops the run skips have no entry.
     */
    private final Map<Integer, Trip> trips = new HashMap<>();

    public void addTrip(int stopId, Trip trip) {
        trips.put(stopId, trip);
    }

    /**
     * @return the passage at that stop, null if the run skips it
     */
    public Trip getTrip(int stopId) {
        return trips.get(stopId);
    }

    /**
     * Applies a live delay (seconds) to every passage of the run
     */
    public void setDelay(int delay) {
        for (Trip trip : trips.values()) {
            trip.setDelay(delay);
        }
    }

    /**
     * Puts every passage of these runs back to its theoretical time
     */
    public static void clearDelays(List<LineTrips> runs) {
        for (LineTrips run : runs) {
            for (Trip trip : run.trips.values()) {
                // This also clears the realtime flag, so the labels fall back to clock times.
                trip.clearDelay();
            }
        }
    }
}
