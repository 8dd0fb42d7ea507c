package com.pushwoosh;

/**
 * Stand-in for the Pushwoosh push notification client: Maven Central serves only its 4.x client,
 * which has no Pushwoosh class, and the push service cannot be had here. It lets the app
 * register, and no notification ever arrives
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
