/*
 * Carries the five drawable ids that AppUtils hands out for a line index, so that a screen sets
 * every coloured label of a line from one object.
 */
package com.cyvalor.moncabuslanding;

/**
 * Drawable ids of the labels drawn in a line's colour
 */
public class LineIcons {

    public final int lineNumber;
    public final int lineCircle;
    public final int stopLabel;
    public final int timerNext;
    public final int timerFollowing;

    public LineIcons(int lineNumber, int lineCircle, int stopLabel, int timerNext, int timerFollowing) {
        this.lineNumber = lineNumber;
        this.lineCircle = lineCircle;
        this.stopLabel = stopLabel;
        this.timerNext = timerNext;
        this.timerFollowing = timerFollowing;
    }
}
