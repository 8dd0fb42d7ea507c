package com.google.android.gms.common;

/**
 * Stand-in for the Play services client (needs the Play services app on a device): why a
 * GoogleApiClient could not connect. The stand-in always connects, so it never makes one.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
