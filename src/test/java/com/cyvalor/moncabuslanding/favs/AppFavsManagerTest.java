/*
 * Checks how AppFavsManager.loadConfig chooses between the bundled network and an update file
 * written to the files directory. It also checks how trip times past midnight and delays read
 * back. The manager is a shared singleton, so the @After step calls loadConfig again after every
 * test to restore its lines for the next one.
 */
package com.cyvalor.moncabuslanding.favs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvalor.moncabuslanding.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppFavsManagerTest {

    /**
     * Holds one line, 7, with only an andata direction of two stops and one trip. The trip's
     * second time, 24:10:00, lies past midnight.
     */
    private static final String UPDATE = "{\"lines\":[{\"name\":\"7\",\"andata\":{\"name\":\"Port\",\"stops\":["
            + "{\"id\":1,\"name\":\"Gare\",\"lat\":43.7,\"lng\":7.4},{\"id\":2,\"name\":\"Port\",\"lat\":43.8,\"lng\":7.5}],"
            + "\"trips\":[[\"23:58:00\",\"24:10:00\"]]}}]}";

    private static void storeUpdate(String text) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), AppFavsManager.UPDATE_FILE))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void reloadBundled() {
        AppFavsManager.getInstance().loadConfig();
    }

    @Test
    public void loadsTheBundledNetwork() {
        AppFavsManager manager = AppFavsManager.getInstance();
        manager.loadConfig();

        // The bundled network has nine lines, and index 8 is N2, which runs in one direction.
        assertEquals(9, manager.getLines().length);
        assertEquals("N2", manager.getLine(8).getName());
        assertTrue(manager.getLine(8).isSingleDirection());
        assertFalse(manager.getLine(0).isSingleDirection());
        FavStop place = manager.getFavStopByCode("Place d'Armes");
        // Looking a stop up by its own index must return the same object the code lookup found.
        assertEquals(place, manager.getFavStop(place.getIndex()));
        assertTrue(place.getEntries().size() > 1);
        assertNull(manager.getFavStopByCode("Nowhere"));
    }

    @Test
    public void readsTheStoredUpdateWhileItIsReadable() throws IOException {
        AppFavsManager manager = AppFavsManager.getInstance();
        storeUpdate(UPDATE);
        manager.loadConfig();
        assertEquals(1, manager.getLines().length);
        assertEquals(2, manager.getFavStops().size());

        // A truncated JSON update cannot be read, so loadConfig falls back to the bundled nine
        // lines.
        storeUpdate("{\"lines\":");
        manager.loadConfig();
        assertEquals(9, manager.getLines().length);
    }

    @Test
    public void timesCountPastMidnight() throws IOException {
        // 24*3600 + 30*60 = 88200, so hours past 23 count on instead of wrapping.
        assertEquals(88200, AppUtils.toDaySeconds("24:30:00"));
        storeUpdate(UPDATE);
        AppFavsManager.getInstance().loadConfig();

        Trip trip = AppFavsManager.getInstance().getLine(0).getAndataTrips().get(0).getTrip(1);
        assertFalse(trip.isRealtime());
        trip.setDelay(150);
        // 23:58:00 plus a 150 s delay is 24:00:30. The theoretical time stays 23:58:00, and the
        // trip now reports real-time data.
        assertEquals("24:00:30", trip.getTime());
        assertEquals("23:58:00", trip.getTheoricalTime());
        assertTrue(trip.isRealtime());
    }
}
