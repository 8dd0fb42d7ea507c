package com.cyvalor.moncabuslanding.favs;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A bus line: its stops and runs in each direction (andata, ritorno) and its live messages
 */
public class Line {

    private final String name;
    private final String andataName;
    private final String ritornoName;
    private final ArrayList<Stop> andataStops = new ArrayList<>();
    private final ArrayList<Stop> ritornoStops = new ArrayList<>();
    private final ArrayList<LineTrips> andataTrips = new ArrayList<>();
    private final ArrayList<LineTrips> ritornoTrips = new ArrayList<>();
    private final ArrayList<String> messages = new ArrayList<>();

    /**
     * Reads a line of the config: its name, then "andata" and, for two-direction lines, "ritorno",
     * each with its destination name, its stops and its runs (one time per stop, null where the run
     * skips the stop)
     */
    public Line(JSONObject json) throws JSONException {
        name = json.getString("name");
        JSONObject andata = json.getJSONObject("andata");
        andataName = andata.getString("name");
        readDirection(andata, andataStops, andataTrips);
        JSONObject ritorno = json.optJSONObject("ritorno");
        // ritornoName also marks single-direction lines: null here makes isSingleDirection true
        // and leaves the ritorno lists empty.
        ritornoName = ritorno == null ? null : ritorno.getString("name");
        if (ritorno != null) {
            readDirection(ritorno, ritornoStops, ritornoTrips);
        }
    }

    private static void readDirection(JSONObject json, ArrayList<Stop> stops, ArrayList<LineTrips> trips) throws JSONException {
        JSONArray stopsJson = json.getJSONArray("stops");
        for (int i = 0; i < stopsJson.length(); i++) {
            JSONObject stop = stopsJson.getJSONObject(i);
            // When "wheelchair" is absent, optBoolean gives false.
            stops.add(new Stop(stop.getInt("id"), stop.getString("name"),
                    new LatLng(stop.getDouble("lat"), stop.getDouble("lng")), stop.optBoolean("wheelchair")));
        }
        JSONArray tripsJson = json.getJSONArray("trips");
        for (int i = 0; i < tripsJson.length(); i++) {
            JSONArray times = tripsJson.getJSONArray(i);
            LineTrips lineTrips = new LineTrips();
            // Times beyond the stop count are ignored. A shorter array leaves the remaining stops
            // without a passage for this run.
            for (int k = 0; k < times.length() && k < stops.size(); k++) {
                // A JSON null means the run skips that stop, so getTrip returns null for it.
                if (!times.isNull(k)) {
                    // Keyed by stop id: if two stops in one direction share an id, only the later
                    // time is kept.
                    lineTrips.addTrip(stops.get(k).getId(), new Trip(times.getString(k)));
                }
            }
            trips.add(lineTrips);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * @return the destination of the andata direction
     */
    public String getAndataName() {
        return andataName;
    }

    /**
     * @return the destination of the ritorno direction, null on single-direction lines
     */
    public String getRitornoName() {
        return ritornoName;
    }

    public boolean isSingleDirection() {
        return ritornoName == null;
    }

    public ArrayList<Stop> getAndataStops() {
        return andataStops;
    }

    public ArrayList<Stop> getRitornoStops() {
        return ritornoStops;
    }

    public ArrayList<LineTrips> getAndataTrips() {
        return andataTrips;
    }

    public ArrayList<LineTrips> getRitornoTrips() {
        return ritornoTrips;
    }

    public int indexOfOutboundStop(String stopName) {
        return indexOf(andataStops, stopName);
    }

    public int indexOfReturnStop(String stopName) {
        return indexOf(ritornoStops, stopName);
    }

    public Stop getOutboundStop(int index) {
        return andataStops.get(index);
    }

    public Stop getReturnStop(int index) {
        return ritornoStops.get(index);
    }

    /**
     * Matches by name, not id, and returns the first such stop, or -1 when none matches.
     */
    private static int indexOf(ArrayList<Stop> stops, String stopName) {
        for (int i = 0; i < stops.size(); i++) {
            if (stops.get(i).getName().equals(stopName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return true when the line has live messages to scroll
     */
    public boolean hasMarquee() {
        return !messages.isEmpty();
    }

    /**
     * An empty string when the line has no messages.
     */
    public String getMessageText(String separator) {
        return String.join(separator, messages);
    }

    public void setMessages(ArrayList<String> lineMessages) {
        // Replaces the previous messages instead of appending to them.
        messages.clear();
        messages.addAll(lineMessages);
    }
}
