package com.pushwoosh;

/**
 * Stand-in for the Pushwoosh push notification client, which no registry serves and whose push
 * service cannot be had here: it lets the app register, and no notification ever arrives
 */
public class Pushwoosh {

    private static final Pushwoosh instance = new Pushwoosh();

    private Pushwoosh() {
    }

    public static Pushwoosh getInstance() {
        return instance;
    }

    /**
     * The real client registers the device with the push service; there is none to register with
     */
    public void registerForPushNotifications() {
    }
}
