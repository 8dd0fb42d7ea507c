/*
 * Builds the map screen in a fixed order. onCreate fills the parallel names and positions lists,
 * the title and the zoom from the intent, then sets the toolbar and creates a location-services
 * client. The client connects in onStart and disconnects in onStop. Only once it is connected is
 * the map fragment asked for its map, and onMapReady then turns the lists into markers. The lists
 * are complete before any connection because onCreate fills them first.
 */
package com.cyvalor.moncabuslanding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.Line;
import com.cyvalor.moncabuslanding.favs.Stop;

import java.util.ArrayList;

/**
 * Shows places on the map, chosen by the string extra EXTRA_MAP_MODE: "1" the stops of line
 * EXTRA_MAP_MODE_LINE_INDEX in direction EXTRA_MAP_MODE_VERSO (1 andata, 2 ritorno), "2" the stop
 * EXTRA_STOP_NAME at EXTRA_STOP_LAT, EXTRA_STOP_LONG, "3" the office or, with EXTRA_CONTACT_MODE
 * "CONTACT_MODE_DEPOSITO", the depot, "4" the ticket dispensers. A marker per place, the camera on
 * the first.
 */
public class MapScreen extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    // Fixed places: names[i] lies at positions[i] {latitude, longitude}
    private static final String[] OFFICE_NAMES = {"Bureau"};
    private static final double[][] OFFICE_POSITIONS = {{43.7404, 7.4262}};
    private static final String[] DEPOT_NAMES = {"Dépôt"};
    private static final double[][] DEPOT_POSITIONS = {{43.7262, 7.4152}};
    private static final String[] DISPENSER_NAMES = {"Gare", "Place d'Armes", "Casino", "Larvotto", "Fontvieille"};
    private static final double[][] DISPENSER_POSITIONS = {
            {43.7384, 7.4203}, {43.7321, 7.4181}, {43.7394, 7.4279}, {43.7463, 7.4360}, {43.7283, 7.4163}};

    private GoogleApiClient apiClient;
    /**
     * Parallel lists: index i of both is one marker. They are filled only by loadPlaces, directly
     * or through addPlaces.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<LatLng> positions = new ArrayList<>();
    private String title;
    /**
     * A zoom of 17 suits a single place; modes 1 and 4 lower it to 14 so that several places fit
     * around the first.
     */
    private float zoom = 17;

    /**
     * Reads from the intent the places of the mode, and the screen's title
     */
    private void loadPlaces() {
        Intent intent = getIntent();
        switch (intent.getStringExtra("EXTRA_MAP_MODE")) {
            case "1":
                // The index defaults to 0 and is used directly as an index into AppFavsManager's
                // lines.
                Line line = AppFavsManager.getInstance().getLine(intent.getIntExtra("EXTRA_MAP_MODE_LINE_INDEX", 0));
                // Any value other than 2, the default 1 included, selects the andata stops.
                boolean ritorno = intent.getIntExtra("EXTRA_MAP_MODE_VERSO", 1) == 2;
                for (Stop stop : ritorno ? line.getRitornoStops() : line.getAndataStops()) {
                    names.add(stop.getName());
                    positions.add(stop.getPosition());
                }
                // With line name 3, this gives "<info_stop_linea> 3 - <ritorno name>".
                title = getString(R.string.info_stop_linea) + " " + line.getName() + " - "
                        + (ritorno ? line.getRitornoName() : line.getAndataName());
                zoom = 14;
                break;
            case "2":
                title = intent.getStringExtra("EXTRA_STOP_NAME");
                names.add(title);
                positions.add(new LatLng(intent.getDoubleExtra("EXTRA_STOP_LAT", 0), intent.getDoubleExtra("EXTRA_STOP_LONG", 0)));
                break;
            case "3":
                // Calling equals on the constant lets a missing extra (null) fall through to the
                // office.
                if ("CONTACT_MODE_DEPOSITO".equals(intent.getStringExtra("EXTRA_CONTACT_MODE"))) {
                    title = getString(R.string.screen_title_deposito);
                    addPlaces(DEPOT_NAMES, DEPOT_POSITIONS);
                } else {
                    title = getString(R.string.screen_title_ufficio);
                    addPlaces(OFFICE_NAMES, OFFICE_POSITIONS);
                }
                break;
            case "4":
                title = getString(R.string.screen_title_distributori);
                addPlaces(DISPENSER_NAMES, DISPENSER_POSITIONS);
                zoom = 14;
                break;
        }
    }

    /**
     * Loops over placeNames.length, so placePositions needs at least that many rows, each read as
     * [0] latitude and [1] longitude.
     */
    private void addPlaces(String[] placeNames, double[][] placePositions) {
        for (int i = 0; i < placeNames.length; i++) {
            names.add(placeNames[i]);
            positions.add(new LatLng(placePositions[i][0], placePositions[i][1]));
        }
    }

    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called for its side effect: the first call builds the manager and loads the config, so
        // getLine in loadPlaces has lines to return.
        AppFavsManager.getInstance();
        setContentView(R.layout.map_screen);
        // Runs before setupToolbar because the toolbar shows the title that loadPlaces sets.
        loadPlaces();
        setupToolbar();

        // This activity receives both the connection callbacks and the failure callback, and
        // onConnected is the only place where the map is requested.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Once the client is connected, asks for the map
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Adds one marker per index, titled with the name at the same index.
        for (int i = 0; i < positions.size(); i++) {
            googleMap.addMarker(new MarkerOptions().title(names.get(i)).position(positions.get(i)));
        }
        // In mode 1 the camera centres on the first stop of the chosen direction.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positions.get(0), zoom));
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Does nothing, so if the client never connects, getMapAsync is never called and no markers
     * appear.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so that the closing screen uses these fade animations.
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }

    /**
     * The toolbar's back button takes the same path as the system back key, fade included.
     */
    public void onToolbarBackClicked(View view) {
        onBackPressed();
    }
}
