package com.cyvalor.moncabuslanding.favs;

import com.cyvalor.moncabuslanding.AppUtils;

import java.util.Locale;

/**
 * The passage of a run at one stop
 */
public class Trip {

    private final String theoricalTime;
    /**
     * delay and realtime change together: setDelay sets both and clearDelay resets both.
     */
    private int delay;
    private boolean realtime;

    public Trip(String theoricalTime) {
        this.theoricalTime = theoricalTime;
    }

    public String getTheoricalTime() {
        return theoricalTime;
    }

    /**
     * Delay in seconds, from the live feed
     */
    public int getDelay() {
        return delay;
    }

    /**
     * True once the live feed gave a delay for this passage
     */
    public boolean isRealtime() {
        return realtime;
    }

    public void setDelay(int delay) {
        this.delay = delay;
        this.realtime = true;
    }

    /**
     * Back to the theoretical time, until a feed gives a delay again
     */
    public void clearDelay() {
        this.delay = 0;
        this.realtime = false;
    }

    /**
     * @return the theoretical time plus the delay, as "HH:mm:ss" (hours may pass 23)
     */
    public String getTime() {
        int seconds = AppUtils.toDaySeconds(theoricalTime) + delay;
        // Hours are not wrapped: 23:50:00 plus 900 s gives "24:05:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
