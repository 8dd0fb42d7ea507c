package com.cyvalor.moncabuslanding.map_special_favs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvalor.moncabuslanding.ButtonTouchListener;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.FavStopEntry;
import com.cyvalor.moncabuslanding.favs.MapMarkerData;

import java.util.ArrayList;
import java.util.List;

/**
 * La classe gestisce la visualizzazione della mappa con le fermate preferite dall'utente in una
 * lista di fermate a suo piacimento.
 * Dall'info window di ogni marker e' possibile aprire la posizione della fermata in un'app di
 * mappe esterna
 */
public class FavMapScreen extends AppCompatActivity implements
        OnMapReadyCallback,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks{

    // Gestione della mappa
    private GoogleMap map;
    /**
     * Entries of the favourite stop selected by favStopIndex. Loaded in onCreate and read again by
     * loadMarkers when the map is ready.
     */
    private ArrayList<FavStopEntry> favItems; // Fermate preferite dall'utente
    /**
     * One entry per distinct coordinate, rebuilt on every loadMarkers call.
     */
    private ArrayList<MapMarkerData> markers; // marker da mostrare sulla mappa
    /**
     * Parsed from the string extra EXTRA_FAV_STOP_INDEX in onCreate. Also used by the info window
     * to show the favourite stop's name.
     */
    private int favStopIndex; // indice della fermata preferita sulla quale l'utente vuole ottenere la visualizzata sulla map

    // Google API Client per la richiesta della localizzazione
    private GoogleApiClient apiClient;
    /**
     * Set to true just before a one-shot position is delivered or requested from the GPS on return
     * from its settings. onLocationChanged clears it on first use, and any update arriving while it
     * is false removes the location listener.
     */
    private boolean waitingForLocation;                  // indica se l'applicazione ha chiesto la localizzazione GPS
    private LocationManager locationManager;             // Location Manager per la richiesta di abilitazione
    private AlertDialog gpsDialog;                       // Dialog che chiede all'utente di attivare il GPS
    private AlertDialog exitDialog;


    /**
     * Quando il client e' connesso richiede la mappa in modo asincrono
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // A reconnection after onStop finds the map already loaded with its markers.
        if (map == null) ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fav_map_view)).getMapAsync(this);
    }

    /**
     * Ottiene la posizione GPS dell'applicazione
     */
    private void requestLocation(){
        // Controllo se i permessi di localizzazione sono stati concessi, altrimenti li richiedo
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ){
            // Permessi non ancora concessi, li richiedo
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    45);
        }else{
            // Permissions are requested only when both fine and coarse location are denied. Code
            // 45 must match the check in onRequestPermissionsResult, which calls this method again
            // once permission is granted.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                // Cerco tra tutti i provider disponibili l'ultima posizione nota piu' precisa
                List<String> providers = locationManager.getProviders(true);
                // A lower getAccuracy() value is a smaller error radius in metres. For example, a
                // fix with accuracy 8 beats one with 25.
                Location bestLocation = null;
                for (String provider : providers) {
                    Location l = locationManager.getLastKnownLocation(provider);
                    // Providers with no cached fix are skipped. If every provider returns null,
                    // bestLocation stays null and onLocationChanged only clears the waiting flag.
                    if (l == null) {
                        continue;
                    }
                    if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                        // Trovato posizione migliore
                        bestLocation = l;
                    }
                }

                // The flag must be set before the call. Otherwise onLocationChanged would take the
                // else branch and remove updates instead of centring the camera.
                waitingForLocation = true;
                onLocationChanged(bestLocation);
            }else{
                // Apro dialog che invita ad attivare il GPS
                showGpsDialog();
            }
        }
    }

    /**
     * Posiziona sulla mappa un marker per ogni fermata distinta della lista di fermate preferite
     * dall'utente, associando a ciascun marker le linee e le destinazioni delle fermate che si
     * trovano nella stessa posizione.
     */
    private void loadMarkers() {
        // ******************************************** Inserisco la lista di fermate distinte
        ArrayList<LatLng> distinctStops = new ArrayList<>();
        //      Aggiungo tutte le stops differenti alla lista dinamica
        for (FavStopEntry item : favItems) {
            // Refreshed before its type, direction and positions are read, both here and in the
            // second pass below.
            item.refresh();
            // Type 1 is a single direction chosen by getDirection (4 outbound, 5 return). Type 2
            // looks the stop up in both directions. Type 3 takes its two coordinates from
            // getInterchangePositions.
            if(item.getStopType() == 1){
                if(item.getDirection() == 4) { // Andata
                    // Controllo se la linea e' andata o ritorno
                    int index = AppFavsManager.getInstance().getLine(item.getLineId()).indexOfOutboundStop(item.getStopName());
                    // -1 means the stop name is not on that direction of the line, so the entry
                    // adds no point.
                    if (index != -1) {
                        // Aggiungo la fermata alla lista se non gia' in esso
                        LatLng stop = AppFavsManager.getInstance().getLine(item.getLineId()).getOutboundStop(index).getPosition();
                        // Exact coordinate equality is used to remove duplicates. Favourites that
                        // share a stop therefore produce a single marker.
                        if (!containsPoint(distinctStops, stop)) {
                            distinctStops.add(stop);
                        }
                    }
                }else if(item.getDirection() == 5){ // Ritorno
                    // Controllo se la linea e' andata o ritorno
                    int index = AppFavsManager.getInstance().getLine(item.getLineId()).indexOfReturnStop(item.getStopName());
                    if (index != -1) {
                        // Aggiungo la fermata alla lista se non gia' in esso
                        LatLng stop = AppFavsManager.getInstance().getLine(item.getLineId()).getReturnStop(index).getPosition();
                        if (!containsPoint(distinctStops, stop)) {
                            distinctStops.add(stop);
                        }
                    }
                }
            }else if(item.getStopType() == 2){
                // Controllo la fermata nella linea di andata
                int index = AppFavsManager.getInstance().getLine(item.getLineId()).indexOfOutboundStop(item.getStopName());
                // With type 2, the outbound and return lookups are independent, so one entry can
                // add zero, one or two points.
                if (index != -1) {
                    // Aggiungo la fermata alla lista se non gia' in esso
                    LatLng stop = AppFavsManager.getInstance().getLine(item.getLineId()).getOutboundStop(index).getPosition();
                    if (!containsPoint(distinctStops, stop)) {
                        distinctStops.add(stop);
                    }
                }
                //  Controllo la fermata nella linea di ritorno
                int index2 = AppFavsManager.getInstance().getLine(item.getLineId()).indexOfReturnStop(item.getStopName());
                if (index2 != -1) {
                    // Aggiungo la fermata alla lista se non gia' in esso
                    LatLng stop = AppFavsManager.getInstance().getLine(item.getLineId()).getReturnStop(index2).getPosition();
                    if (!containsPoint(distinctStops, stop)) {
                        distinctStops.add(stop);
                    }
                }
            }else if(item.getStopType() == 3){
                // Only indices 0 and 1 are read, so the array must hold at least two positions.
                LatLng[] positions = item.getInterchangePositions();
                LatLng stop = positions[0];
                if(!containsPoint(distinctStops,stop)){
                    distinctStops.add(stop);
                }
                stop = positions[1];
                if(!containsPoint(distinctStops,stop)){
                    distinctStops.add(stop);
                }
            }
        }

        // ******************************************** Creo la lista di MapMarkers a partire dalla lista di fermate
        markers = new ArrayList<>(distinctStops.size());
        // Each marker takes the stop name of the first favourite entry. That name becomes the
        // marker title and the label passed to the exit dialog.
        for(int i=0;i<distinctStops.size();i++){
            //  Binding tra fermata e mapMarker
            markers.add(new MapMarkerData(distinctStops.get(i),favItems.get(0).getStopName()));
        }
        // ******************************************* Associo tutte le linee assegnate ai marker della lista
        for (FavStopEntry item : favItems) {

            // This second pass attaches lines and destinations. It finds each marker by the same
            // exact coordinates used in the first pass, so both passes must derive positions
            // consistently.
            LatLng outboundPosition = item.getOutboundPosition(); // Fermata di andata
            LatLng returnPosition = item.getReturnPosition(); // Fermata di ritorno

            if(item.getStopType() == 3){
                LatLng[] positions = item.getInterchangePositions();
                LatLng firstPosition = positions[0];
                LatLng secondPosition = positions[1];

                // Uso il seguente metodo per ottenere il riferimento al MapMarker con le coordintae
                // uguali, poi aggiungo le linee e le destinazioni possibili
                MapMarkerData marker = findMarkerAt(firstPosition);
                // Both interchange positions receive the outbound destination together with the
                // line name.
                marker.addDestination(AppFavsManager.getInstance().getLine(item.getLineId()).getAndataName()); // Aggiungo lista destinazioni
                marker.addLine(AppFavsManager.getInstance().getLine(item.getLineId()).getName()); // aggiungo la lista di linee
                marker = findMarkerAt(secondPosition);
                marker.addDestination(AppFavsManager.getInstance().getLine(item.getLineId()).getAndataName()); // Aggiungo lista destinazioni
                marker.addLine(AppFavsManager.getInstance().getLine(item.getLineId()).getName()); // aggiungo la lista di linee
            }

            if (outboundPosition != null) {
                // Uso il seguente metodo per ottenere il riferimento al MapMarker con le coordintae
                // uguali, poi aggiungo le linee e le destinazioni possibili
                MapMarkerData marker = findMarkerAt(outboundPosition);
                marker.addDestination(AppFavsManager.getInstance().getLine(item.getLineId()).getAndataName()); // Aggiungo lista destinazioni
                marker.addLine(AppFavsManager.getInstance().getLine(item.getLineId()).getName()); // aggiungo la lista di linee
            }
            if (returnPosition != null) {
                // Uso il seguente metodo per ottenere il riferimento al MapMarker con le coordintae
                // uguali, poi aggiungo le linee e le destinazioni possibili
                MapMarkerData marker = findMarkerAt(returnPosition);
                // The return position is paired with the line's return destination, while the
                // outbound position above gets the outbound one.
                marker.addDestination(AppFavsManager.getInstance().getLine(item.getLineId()).getRitornoName()); // Aggiungo lista destinazioni
                marker.addLine(AppFavsManager.getInstance().getLine(item.getLineId()).getName());
            }

        }
        // ******************************************* Tutte le informazioni sono memorizzate i marker della mappa
        //      ora posso generare tutti i marker a partire dalla lista
        for(MapMarkerData mmd : markers){
            MarkerOptions md = new MarkerOptions();
            md.title(mmd.getStopName());
            md.position(mmd.getPosition());
            // The tag links the map marker to its data. The info window adapter and the info
            // window click listener read it back, and they treat a missing tag as a marker without
            // stop data.
            map.addMarker(md).setTag(mmd);
        }
        //      Posiziono la camera sulla prima fermata della lista
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 17));
        //      Imposto il listener sull'info window dei marker
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            // Quando l'utente clicca sull'info window appare un prompt che gli chiede di decidere
            // se aprire la posizione della fermata in un'app di mappe esterna.
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only markers created in loadMarkers carry a MapMarkerData tag.
                MapMarkerData mmd = (MapMarkerData) marker.getTag();
                // Mostro dialog di uscita
                if (mmd != null) showExitDialog(marker.getPosition().latitude, marker.getPosition().longitude, mmd.getStopName());
            }
        });
    }

    /**
     * Imposta la toolbar per lo screen, nasconde il pulsante dei preferiti e mostra quello del
     * localizzatore sulla mappa
     */
    private void setupToolbar(){

        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_mappa_fav));
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_localizator).setVisibility(View.VISIBLE);
    }

    /**
     * The dialog view is inflated with no parent, because the dialog supplies its own window; this
     * lint warning is suppressed for that reason.
     */
    @SuppressLint("InflateParams")
    private void showGpsDialog(){
        // Costruisco l'alert dialog con personalizzazione
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(this.getLayoutInflater().inflate(R.layout.dialog_activate_gps, null));

        gpsDialog = builder.create();
        if (gpsDialog.getWindow() != null) {
            // A transparent background lets the custom layout's own shape show instead of the
            // default dialog frame.
            gpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Shown before the lookups below, because AlertDialog installs its content view when first
        // shown, and findViewById returns null before that.
        gpsDialog.show();
        // dichiaro i due TextView del Dialog
        TextView tv_activate;
        TextView tv_cancel;
        // Leggo i riferimenti ai due controlli all'interno del Dialog per modificare le callback
        // al click
        tv_activate = gpsDialog.findViewById(R.id.dialog_gps_activate);
        tv_cancel = gpsDialog.findViewById(R.id.dialog_gps_cancel);

        // Listeners are attached only when both buttons are found. Otherwise the dialog stays open
        // with inert buttons.
        if(tv_cancel != null) {
            if(tv_activate != null){
                tv_cancel.setOnTouchListener(new ButtonTouchListener());
                tv_activate.setOnTouchListener(new ButtonTouchListener());

                tv_activate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Apro le opzioni del GPS per l'attivazione, ricevo il codice 40 al result
                        startActivityForResult(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                40);
                        gpsDialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gpsDialog.dismiss();
                    }
                });
            }
        }

        // Touching outside does not close the dialog, so the user has to pick one of the two
        // buttons.
        gpsDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Al ritorno dalle impostazioni del GPS, se il GPS e' attivo e i permessi sono concessi
        // richiedo gli aggiornamenti di posizione
        if(requestCode == 40) {
            // On return from settings, updates are requested only if GPS is now on and both
            // permissions are granted. The minimum interval is 400 ms and the minimum distance 1
            // m.
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                // GPS abilitato
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Permessi concessi precedentemente, richiedo direttamente le posizioni
                    waitingForLocation = true;
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400L, 1f, this);
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fade_out,R.anim.activity_fade_in);
    }

    /**
     * Interfaccia grafica di partenza. Imposto la toolbar alla schermata e determino l'indice
     * della fermata preferita sulla quale l'utente ha richiesto di ottenere informazioni per
     * la visualizzazione
     * @param savedInstanceState Stato di salvataggio del precedente rendering
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppFavsManager.getInstance();
        // Ottengo il riferimento al Location Manager di sistema
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        setContentView(R.layout.fav_map_screen);
        // ***************************** Imposto la toolbar personalizzata *************************
        setupToolbar();

        // Costruisco l'APIClient per ottenere la localizzazione
        if(apiClient == null){
            // Creo il client attraverso un builder
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            // Registro le callback in ascolto
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            // Aggiungo l'API di localizzazione
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
        }

        // ***************************** Ottengo la lista di fermate preferite dall'utente *********
        // Leggo la fermata preferita sulla quale l'utente ha richiesto le fermate preferite
        favStopIndex = Integer.parseInt(getIntent().getStringExtra("EXTRA_FAV_STOP_INDEX"));
        favItems =  AppFavsManager.getInstance().getFavStop(favStopIndex).getEntries();
    }

    /**
     * Callback di ascolto del cambio di locazione, se l'utente ha premuto sul pulsante Localizator,
     * il sistema si preoccupa di allineare la visuale della mappa sulla posizione corrente dell'utente
     * con un marker
     * @param location Posizione da allineare sulla mappa
     */
    @Override
    public void onLocationChanged(Location location) {
        // One-shot handling: the first location after a request moves the camera and adds a
        // marker, then the flag is cleared. Before the map is ready, it is only cleared.
        if(waitingForLocation){
            waitingForLocation = false;
            if(location != null && map != null) {
                LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll,13));

                // A second camera update at zoom 17 on the same target follows the zoom-13 one, so
                // the view ends at 17.
                CameraPosition.Builder b = new CameraPosition.Builder();
                b.target( new LatLng(location.getLatitude(), location.getLongitude()));
                b.zoom(17);

                CameraPosition cp = b.build();
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

                // This marker has no tag, so the info window adapter returns null for it and the
                // map shows its default window.
                MarkerOptions md = new MarkerOptions();
                md.position(ll);
                md.title(getString(R.string.info_map_my_position));
                map.addMarker(md);
            }
        }else{
            // Disabilito location servies listening
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Permessi concessi precedentemente
                locationManager.removeUpdates(this);
            }
        }
    }

    /**
     * Con memoria scarsa forza il garbage collector tramite System.gc()
     */
    @Override
    public void onLowMemory(){
        super.onLowMemory();
        // The collector is requested explicitly whenever the system reports low memory.
        System.gc();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Permessi come richiesto
        // Il requestCode e' il numero della request originale. Se ha avuto successo richiedo
        // la localizzazione
        if(requestCode == 45){
            // Request code prevista per i permessi di localizzazione
            //  Il codice puo' essere 0 o -1. Se l'utente ha cliccato sull'opzione Consenti si ha
            // il risultato PERMISSION_GRANTED, altrimenti si ha PERMISSION_DENIED
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // OK
                requestLocation();
            }
        }
    }
    /**
     * Status del cambiamento del provider di collegamento all'applicazione
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onStart() {
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop(){
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Metodo che gestisce il pulsante indietro della toolbar
     * @param v View cliccata
     */
    public void onToolbarBackClicked(View v){

        this.onBackPressed();
    }

    public void onToolbarLocalizatorClicked(View v){

        requestLocation();

    }

    /**
     * Runs only after the API client connects, since onConnected is what requests the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Forzo GC per sistema liberazione buffer di memoria
        System.gc();
        // The map must be assigned before loadMarkers, which adds markers and moves the camera
        // through it.
        map = googleMap;

        // Carico la lista dei markers
        loadMarkers();

        // Imposto l'adapter per la visualizzazione
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {

                // Altermativa non implementata con return null e solo info contents
                return null;

            }

            @Override
            public View getInfoContents(Marker marker) {

                //Return null early to use default window when user touched the map not marker
                if(marker.getTag() == null)
                    return null;
                View v = getLayoutInflater().inflate(R.layout.layout_marker_fav_stop, null);

                // Uso i riferimenti al layout
                TextView dest = v.findViewById(R.id.marker_layout_destionation_list);
                TextView name = v.findViewById(R.id.marker_layout_stop_name);
                TextView lines = v.findViewById(R.id.marker_layout_line_list);
                // Ottengo riferimento alla classe che definisce il marker selezionato
                MapMarkerData mmd = (MapMarkerData) marker.getTag();

                // Decodifico tutto
                dest.setText(mmd.getDestinations());
                // The name shown is the favourite stop group's name, not the per-marker stop name.
                name.setText(AppFavsManager.getInstance().getFavStop(favStopIndex).getName());
                lines.setText(mmd.getLines());

                return v;
            }
        });
    }

    /**
     * Mostra il dialog che chiede all'utente se aprire la posizione della fermata in un'app di
     * mappe esterna
     */
    private void showExitDialog(final double latitude,final double longitude, final String stopName){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_gps_exit_app, null));
        exitDialog = builder.create();

        if (exitDialog.getWindow() != null){
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        exitDialog.show();

        TextView tv_ok = exitDialog.findViewById(R.id.dialog_exit_gps_ok);
        TextView tv_cancel = exitDialog.findViewById(R.id.dialog_exit_gps_cancel);
        if(tv_cancel == null) return;
        if(tv_ok == null) return;

        tv_cancel.setOnTouchListener(new ButtonTouchListener());
        tv_ok.setOnTouchListener(new ButtonTouchListener());

        // L'utente sceglie di uscire
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: latitude 43.5 and longitude 7.25 with stop name "X" give
                // "geo:0,0?q=43.5,7.25(X)". The stop name is inserted as is, without encoding.
                String url = "geo:0,0?q="+latitude+","+longitude+"("+stopName+")";
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                exitDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

    }

    /**
     * Restituisce il riferimento al marker alla posizione pos
     * @param pos Posizione del marker da cercare
     * @return Riferimento al marker alla posizione pos, null se non presente
     */
    private MapMarkerData findMarkerAt(LatLng pos){
        for(MapMarkerData marker : markers){
            // Exact double comparison. Returns null when no marker has exactly these coordinates.
            if(marker.getPosition().latitude == pos.latitude &&
                    marker.getPosition().longitude == pos.longitude) return marker;
        }
        return null;
    }

    /**
     * Controlla se la lista di posizioni distinte contiene il marker alla posizione p
     * @param distinctMarkers I marker da analizzare
     * @param p Il marker da controllare
     * @return Se il marker appartiene al vettore di markers da analizzare
     */
    private boolean containsPoint(ArrayList<LatLng> distinctMarkers, LatLng p){
        // Uses the same exact comparison as findMarkerAt, so points deduplicated here are found
        // there.
        for(LatLng  l : distinctMarkers){
            if(l.latitude == p.latitude && l.longitude == p.longitude){
                return true;
            }
        }
        return false;
    }

    /**
     * Connection failures are ignored, so the map is never requested in that case.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
