/*
 * Starts MapScreen under Robolectric in each of its four modes, with the extras the calling
 * screens put, and checks the toolbar title and the text of each map row in order. The first row
 * gives the camera position and zoom, the rest one marker each. start and rows are public static
 * so other tests can reuse them.
 */
package com.cyvalor.moncabuslanding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /** Starts a map screen, then lets its API client connect and its map come */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume; idling the main looper afterwards runs the posted
        // work, so the connection and map callbacks have run before any assertion.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The rows of the map stand-in: the camera, then a row per marker (and the info window) */
    public static ViewGroup rows(Activity screen, int mapId) {
        // Casts assume the map view's first child is a ViewGroup; any other layout fails here with
        // a ClassCastException.
        return (ViewGroup) ((ViewGroup) screen.findViewById(mapId)).getChildAt(0);
    }

    private static void assertMap(Intent intent, String title, String... rows) {
        MapScreen screen = start(MapScreen.class, intent);
        assertEquals(title, ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        ViewGroup map = rows(screen, R.id.map_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Each row must be a TextView, or the cast throws.
            texts.add(((TextView) map.getChildAt(i)).getText().toString());
        }
        // List equality is positional, so the camera row must come first and markers in the
        // expected order.
        assertEquals(Arrays.asList(rows), texts);
    }

    private static Intent intent(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapScreen.class);
        // The mode is a string, from "1" to "4", not an int extra.
        intent.putExtra("EXTRA_MAP_MODE", mode);
        return intent;
    }

    @Test
    public void lineStopsOfOneDirection() {
        // as ListOfLineStopsScreen.onToolbarTripMapClicked, line 1 on its ritorno
        Intent intent = intent("1");
        // Index 0 selects the line whose title reads "Ligne 1".
        intent.putExtra("EXTRA_MAP_MODE_LINE_INDEX", 0);
        intent.putExtra("EXTRA_MAP_MODE_VERSO", 2);
        assertMap(intent, "Ligne 1 - Monaco-Ville (Place de la Visitation)", "43.7514, 7.4399 (zoom 14.0)",
                "Saint-Roman", "Larvotto", "Casino", "Port Hercule", "Place d'Armes", "Monaco-Ville");
    }

    @Test
    public void oneStop() {
        // as StopOfLinePreviewScreen.onToolbarStopPreviewMapClicked
        Intent intent = intent("2");
        intent.putExtra("EXTRA_STOP_NAME", "Casino");
        intent.putExtra("EXTRA_STOP_LAT", 43.7396);
        intent.putExtra("EXTRA_STOP_LONG", 7.4276);
        assertMap(intent, "Casino", "43.7396, 7.4276 (zoom 17.0)", "Casino");
    }

    @Test
    public void officeOrDepot() {
        // as ContactsSecondaryScreen.openMap and OutletsScreen.openDepositMap
        Intent intent = intent("3");
        intent.putExtra("EXTRA_CONTACT_MODE", "CONTACT_MODE_OFFICE");
        assertMap(intent, "Bureau", "43.7404, 7.4262 (zoom 17.0)", "Bureau");
        // The same intent is reused; putExtra replaces the contact mode, so the second assertMap
        // starts a new screen differing only in that extra.
        intent.putExtra("EXTRA_CONTACT_MODE", "CONTACT_MODE_DEPOSITO");
        assertMap(intent, "Dépôt", "43.7262, 7.4152 (zoom 17.0)", "Dépôt");
    }

    @Test
    public void ticketDispensers() {
        // as OutletsScreen.openDispenserMap
        assertMap(intent("4"), "Distributeurs de tickets", "43.7384, 7.4203 (zoom 14.0)",
                "Gare", "Place d'Armes", "Casino", "Larvotto", "Fontvieille");
    }
}
