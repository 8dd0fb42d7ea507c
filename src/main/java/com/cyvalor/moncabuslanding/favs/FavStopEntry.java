/*
 * Works out how one line serves one stop name, and where, by searching the line's andata and
 * ritorno stop lists. refresh runs in the constructor and again through FavStop.update, so every
 * field reflects the latest read.
 */
package com.cyvalor.moncabuslanding.favs;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A line serving a stop place, and where that line stops there
 */
public class FavStopEntry {

    private final int lineId;
    private final String stopName;
    /**
     * direction is set only when stopType is 1; for other types it keeps its earlier value.
     */
    private int stopType;
    private int direction;
    private LatLng outboundPosition;
    private LatLng returnPosition;
    /**
     * Non-null only for type 3, where it holds the first two andata passages.
     */
    private LatLng[] interchangePositions;

    public FavStopEntry(int lineId, String stopName) {
        this.lineId = lineId;
        this.stopName = stopName;
        // The line at lineId must already exist; readConfig assigns the lines before it creates
        // any entries.
        refresh();
    }

    /**
     * Reads again from the line how it serves the stop: type 3 when its andata passes the stop
     * twice, 2 when both directions stop there, else 1 with the direction that does (4 andata, 5
     * ritorno)
     */
    public void refresh() {
        Line line = AppFavsManager.getInstance().getLine(lineId);
        int outIndex = line.indexOfOutboundStop(stopName);
        int returnIndex = line.indexOfReturnStop(stopName);
        // Collects every andata passage at the stop, so that a line whose andata passes the stop
        // twice can be detected.
        ArrayList<LatLng> passages = new ArrayList<>();
        for (Stop stop : line.getAndataStops()) {
            if (stop.getName().equals(stopName)) {
                passages.add(stop.getPosition());
            }
        }
        outboundPosition = outIndex == -1 ? null : line.getOutboundStop(outIndex).getPosition();
        returnPosition = returnIndex == -1 ? null : line.getReturnStop(returnIndex).getPosition();
        interchangePositions = null;
        // For example, andata A, X, B, X gives two passages and type 3; both direction positions
        // are cleared even if the ritorno also stops at X.
        if (passages.size() > 1) {
            stopType = 3;
            interchangePositions = new LatLng[]{passages.get(0), passages.get(1)};
            outboundPosition = null;
            returnPosition = null;
        } else if (outIndex != -1 && returnIndex != -1) {
            stopType = 2;
        } else {
            stopType = 1;
            // For example, a stop found only in the ritorno has outIndex -1, so direction becomes
            // 5.
            direction = outIndex != -1 ? 4 : 5;
        }
    }

    public int getLineId() {
        return lineId;
    }

    public String getStopName() {
        return stopName;
    }

    public int getStopType() {
        return stopType;
    }

    public int getDirection() {
        return direction;
    }

    public LatLng getOutboundPosition() {
        return outboundPosition;
    }

    public LatLng getReturnPosition() {
        return returnPosition;
    }

    public LatLng[] getInterchangePositions() {
        return interchangePositions;
    }
}
