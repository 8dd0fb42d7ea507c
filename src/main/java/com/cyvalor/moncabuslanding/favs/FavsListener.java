/*
 * Holds one passage for the favourite stop preview, which builds one from each upcoming Trip's
 * delay, theoretical time, live time and realtime flag, sorts them by getTime and labels the first
 * two.
 */
package com.cyvalor.moncabuslanding.favs;

/**
 * One arrival at a stop, as the arrival timers show it
 */
public class FavsListener {

    private final int delay;
    private final String theoricalTime;
    private final String time;
    private final boolean realtime;

    public FavsListener(int delay, String theoricalTime, String time, boolean realtime) {
        this.delay = delay;
        this.theoricalTime = theoricalTime;
        this.time = time;
        this.realtime = realtime;
    }

    public int getDelay() {
        return delay;
    }

    public String getTheoricalTime() {
        return theoricalTime;
    }

    /**
     * Sorting compares this as a string, so the order is right only while every time is
     * zero-padded "HH:mm:ss", as Trip.getTime formats it.
     */
    public String getTime() {
        return time;
    }

    public boolean isRealtime() {
        return realtime;
    }
}
