/*
 * Opens FavMapScreen for one stop place through MapScreenTest's helpers. In those helpers the map
 * view's children are rows: the first describes the camera, and each later one is a marker,
 * followed after a tap by its info window. The tests check one marker per distinct position,
 * listing the lines and destinations that serve it, and the hand-off to a maps app by a geo
 * intent. They also check the location flow from the permission request through the GPS settings
 * to centring on a fix. A test that writes an update file deletes it and reloads the config in
 * finally.
 */
package com.cyvalor.moncabuslanding.map_special_favs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.MapScreenTest;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.FavStopEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavMapScreenTest {

    /** The map of a stop place as StopOfFavsPreviewScreen.onToolbarStopPreviewMapClicked opens it */
    private static Intent intent(String stopName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavMapScreen.class);
        // The index travels as a string extra, the way the stop preview sends it.
        intent.putExtra("EXTRA_FAV_STOP_INDEX", "" + AppFavsManager.getInstance().getFavStopByCode(stopName).getIndex());
        return intent;
    }

    private static FavMapScreen open(String stopName) {
        return MapScreenTest.start(FavMapScreen.class, intent(stopName));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a marker's row and gives its info window, shown below it */
    private static View infoWindow(View row) {
        ViewGroup rows = (ViewGroup) row.getParent();
        row.performClick();
        // The info window is inserted just after the tapped row, so it sits at the row's index
        // plus one.
        return rows.getChildAt(rows.indexOfChild(row) + 1);
    }

    @Test
    public void infoWindowOpensStopInMapsApp() {
        FavMapScreen screen = open("Monaco-Ville");
        ViewGroup rows = MapScreenTest.rows(screen, R.id.fav_map_view);
        // lines 1 and 2 share the andata position with N1, and the ritorno one
        assertEquals(3, rows.getChildCount());
        // The camera centres on the stop's coordinates at zoom 17.
        assertEquals("43.7308, 7.4223 (zoom 17.0)", ((TextView) rows.getChildAt(0)).getText().toString());
        View window = infoWindow(rows.getChildAt(1));
        assertEquals("Monaco-Ville", text(window, R.id.marker_layout_stop_name));
        assertEquals("1, 2, N1", text(window, R.id.marker_layout_line_list));
        // Lines and destinations are joined with commas in line order.
        assertEquals("Saint-Roman, Jardin Exotique, Monaco-Ville (Place de la Visitation)",
                text(window, R.id.marker_layout_destionation_list));

        window.performClick();
        // Tapping the window asks for confirmation, and OK starts a geo view querying the stop's
        // coordinates and name.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_gps_ok).performClick();
        Intent geo = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:0,0?q=43.7308,7.4223(Monaco-Ville)", geo.getDataString());
    }

    @Test
    public void markerPerDistinctPosition() {
        ArrayList<FavStopEntry> entries = AppFavsManager.getInstance().getFavStopByCode("Place d'Armes").getEntries();
        // Adds an entry for line index 6, which has no stop of that name, to the shared manager's
        // list. It must add no marker, and finally removes it so later tests do not see it.
        FavStopEntry notOnLine = new FavStopEntry(6, "Place d'Armes"); // line B has no such stop
        entries.add(notOnLine);
        try {
            FavMapScreen screen = open("Place d'Armes");
            ViewGroup rows = MapScreenTest.rows(screen, R.id.fav_map_view);
            // The camera row plus three markers, so the added entry produced none.
            assertEquals(4, rows.getChildCount());
            View[] markers = {rows.getChildAt(1), rows.getChildAt(2), rows.getChildAt(3)};
            // andata of 1, 2, 3, 5, 6 and N2, first passage of N1 (type 3)
            assertEquals("1, 2, 3, 5, 6, N1, N2", text(infoWindow(markers[0]), R.id.marker_layout_line_list));
            assertEquals("1, 2, 3, 5, 6", text(infoWindow(markers[1]), R.id.marker_layout_line_list));
            // second passage of N1
            assertEquals("N1", text(infoWindow(markers[2]), R.id.marker_layout_line_list));
        } finally {
            entries.remove(notOnLine);
        }
    }

    @Test
    public void stopPassedTwiceOnAndataAndOnRitorno() throws Exception {
        // Stop template with an integer latitude, so each stop's position is set by its third
        // argument.
        String stop = "{\"id\":%d,\"name\":\"%s\",\"lat\":%d,\"lng\":7}";
        File update = new File(RuntimeEnvironment.getApplication().getFilesDir(), AppFavsManager.UPDATE_FILE);
        // Rond-Point is passed twice on andata, at latitudes 1 and 3, and once on ritorno at 4.
        // Casino sits at latitude 2 in both directions.
        Files.write(update.toPath(), ("{\"lines\":[{\"name\":\"1\",\"andata\":{\"name\":\"Gare\",\"stops\":["
                + String.format(stop, 1, "Rond-Point", 1) + "," + String.format(stop, 2, "Casino", 2) + ","
                + String.format(stop, 3, "Rond-Point", 3) + "],\"trips\":[]},\"ritorno\":{\"name\":\"Casino\",\"stops\":["
                + String.format(stop, 4, "Rond-Point", 4) + "," + String.format(stop, 5, "Casino", 2) + "],\"trips\":[]}}]}").getBytes(UTF_8));
        AppFavsManager.getInstance().loadConfig();
        try {
            ViewGroup rows = MapScreenTest.rows(open("Rond-Point"), R.id.fav_map_view);
            // the two andata passages, each with the line and its andata destination
            assertEquals(3, rows.getChildCount());
            View window = infoWindow(rows.getChildAt(2));
            assertEquals("1", text(window, R.id.marker_layout_line_list));
            assertEquals("Gare", text(window, R.id.marker_layout_destionation_list));
        } finally {
            update.delete();
            AppFavsManager.getInstance().loadConfig();
        }
    }

    @Test
    public void locateMe() {
        FavMapScreen screen = open("Casino");
        ShadowActivity activity = shadowOf(screen);
        screen.findViewById(R.id.toolbar_button_localizator).performClick();
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        // Without permission, the localizator requests it with code 45, which the result below
        // echoes.
        assertEquals(45, request.requestCode);

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
        // With GPS off, granting permission leads to the dialog offering the location settings.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        screen.onRequestPermissionsResult(45, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gps_activate).performClick();
        // The settings screen is started for a result, which delivers the return to the map.
        Intent settings = activity.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // GPS turned on in the settings: back from them, the first fix centres the map
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Even a cancelled result resumes locating once GPS is on.
        activity.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The fix is at 43.74, 7.42 with 25 m accuracy, and idling the looper delivers it.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 43.74, 25));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = MapScreenTest.rows(screen, R.id.fav_map_view);
        assertEquals("43.74, 7.42 (zoom 17.0)", ((TextView) rows.getChildAt(0)).getText().toString());

        // the localizator: the most precise last fix becomes the position
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 43.74, 25));
        // The network fix is more precise, 8 m against 25 m, so the position moves to 43.735.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 43.735, 8));
        screen.findViewById(R.id.toolbar_button_localizator).performClick();
        assertEquals("43.735, 7.42 (zoom 17.0)", ((TextView) rows.getChildAt(0)).getText().toString());
        // The own-position marker is the last row.
        View me = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Ma position", ((TextView) me).getText().toString());
        // its window is the plain title, and a tap on it opens no dialog
        Dialog gpsDialog = ShadowDialog.getLatestDialog();
        infoWindow(me).performClick();
        // assertSame shows that no new dialog was opened.
        assertSame(gpsDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void localizatorBeforeTheMapCame() {
        // Permissions and a GPS last fix are in place before the activity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 43.74, 25));
        // resumed, its API client not yet connected
        ActivityController<FavMapScreen> controller = Robolectric.buildActivity(FavMapScreen.class, intent("Casino")).create().start().resume();
        // The tap comes before visible(), so it happens while the screen is still being set up.
        controller.get().findViewById(R.id.toolbar_button_localizator).performClick();
        controller.visible();
        // the camera and the stop's two markers
        assertEquals(3, MapScreenTest.rows(controller.get(), R.id.fav_map_view).getChildCount());
    }

    /**
     * Every fix uses longitude 7.42, so only the provider, latitude and accuracy vary.
     */
    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(7.42);
        location.setAccuracy(accuracy);
        return location;
    }
}
