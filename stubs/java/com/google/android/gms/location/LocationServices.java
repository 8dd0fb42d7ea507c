package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the Play services client (needs the Play services app on a device): the location
 * service, as a GoogleApiClient adds it.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }
}
