package com.cyvalor.moncabuslanding;

import android.app.Application;
import android.content.Context;

/**
 * Gives the data layer (config, saved favourites) the application context
 */
public class BusApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getContext returns null until the application is created.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
