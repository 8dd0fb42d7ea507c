package com.google.android.gms.common.api;

/**
 * Stand-in for the Play services client (needs the Play services app on a device): a service a
 * GoogleApiClient connects to.
 */
public final class Api {

    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
