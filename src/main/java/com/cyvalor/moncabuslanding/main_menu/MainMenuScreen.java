package com.cyvalor.moncabuslanding.main_menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.LinesMapScreen;
import com.cyvalor.moncabuslanding.OutletsScreen;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.LineClickListener;
import com.cyvalor.moncabuslanding.contact_screens.ContactsMainScreen;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.list_of_fav_stops.ListOfFavStopsScreen;
import com.cyvalor.moncabuslanding.list_of_lines.ListOfLinesScreen;
import com.cyvalor.moncabuslanding.saved_favs.SavedFavsScreen;

/**
 * Classe che gestisce il menu principale, che contiene tutte le funzioni principali che
 * l'utente puo' utilizzare
 */
public class MainMenuScreen extends AppCompatActivity implements LineClickListener{

    /**
     * Builds the six-entry menu. The order of the values array is the contract with
     * onMenuItemSelected: entry i of the list arrives there as position i, so reordering one
     * without the other opens the wrong screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only for its effect of obtaining the shared favourites manager before any screen
        // launched from this menu uses it; the returned instance is discarded.
        AppFavsManager.getInstance();
        setContentView(R.layout.main_menu_screen);
        // Imposto il titolo dello screen nella toolbar
        TextView tv = findViewById(R.id.toolbar_title);
        tv.setText(R.string.screen_title_main_menu);
        // Creo il vettore di stringhe con i valori da inserire nella lista
        String[] values = {
              getString(R.string.main_menu_lines),
              getString(R.string.main_menu_lista_fermate),
              getString(R.string.main_menu_orari_teorici),
              getString(R.string.main_menu_punti_vendita),
              getString(R.string.main_menu_mappa_linee),
              getString(R.string.main_menu_contatti)
        };
        // The adapter receives the labels in array order, which fixes the positions reported back
        // on click.
        ListView lv = findViewById(R.id.main_menu_list);
        MainMenuAdapter adapter = new MainMenuAdapter(this,values);
        lv.setAdapter(adapter);
        // Without this registration the adapter has no listener, and tapping a menu entry opens
        // nothing.
        adapter.setLineClickListener(this); // Associo all'adapter un LineClickListener, in questo modo lo screen
                         // riceve le chiamate in ascolto al click dell'utente sulla lista
    }


    /**
     * Metodo che gestisce le chiamate che riceve dall'adapter in ascolto del click dell'utente
     * sulla lista di elementi. Di seguito i casi possibili:
     *      0 - Lista delle linee nella modalità standard
     *      1 - Lista delle fermate preferite dall'utente
     *      2 - Lista delle linee in modalità orari teorici
     *      3 - Schermata dei punti vendita
     *      4 - Schermata di visualizzazione della mappa con le linee
     *      5 - Informazioni di contatto dell'applicazione
     * @param position Posizione dell'elemento della lista
     */
    @Override
    public void onMenuItemSelected(int position) {
        // Positions match the indices of the values array in onCreate. Any position outside 0..5
        // falls through the switch and does nothing.
        switch(position){
            case 0:
                Intent intent = new Intent(this,ListOfLinesScreen.class);
                // Cases 0 and 2 open the same ListOfLinesScreen, and only this extra tells them
                // apart. The key and the value strings must match exactly what that screen reads.
                intent.putExtra("EXTRA_SCREEN_MODE","MODE_NORMAL"); // Aggiungo un extra che
                // specifica la modalita' del ListOfLinesScreen: Normale
                startActivity(intent);
                // Called right after startActivity so the slide-up animation applies to this
                // launch and not a later one.
                overridePendingTransition(R.anim.activity_slide_up,R.anim.no_change);
                break;
            case 1:
                startActivity(new Intent(this, ListOfFavStopsScreen.class));
                overridePendingTransition(R.anim.activity_slide_up,R.anim.no_change);
                break;
            case 2:
                Intent intent_th = new Intent(this,ListOfLinesScreen.class);
                intent_th.putExtra("EXTRA_SCREEN_MODE","MODE_THEORICAL"); // Aggiungo un extra
                // che specifica la modalita' del ListOfLinesScreen: Teorica
                startActivity(intent_th);
                overridePendingTransition(R.anim.activity_slide_up,R.anim.no_change);
                break;
            case 3:
                startActivity(new Intent(this, OutletsScreen.class));
                overridePendingTransition(R.anim.activity_slide_up,R.anim.no_change);
                break;
            case 4:
                startActivity(new Intent(this, LinesMapScreen.class));
                overridePendingTransition(R.anim.activity_slide_up, R.anim.no_change);
                break;
            case 5:
                startActivity(new Intent(this, ContactsMainScreen.class));
                overridePendingTransition(R.anim.activity_slide_up,R.anim.no_change);
                break;
        }
    }

    /**
     * Left empty on purpose: selection changes in the menu have no effect on this screen.
     */
    @Override
    public void onMenuSelectionChanged(int position) {

    }

    /* Metodi per la gestione della toolbar, che permette di tornare indietro e di aprire
       l'elenco dei preferiti salvati dall'utente                                               */
    public void onToolbarBackClicked(View v){

        // Goes through this class's onBackPressed, so the toolbar back button gets the same fade
        // transition as the system back key.
        this.onBackPressed();

    }

    public void onToolbarFavsClicked(View v){


        startActivity(new Intent(this, SavedFavsScreen.class));
        // Opening the saved favourites uses the fade pair, unlike the slide-up used for the menu
        // entries.
        overridePendingTransition(R.anim.activity_fade_out,R.anim.activity_fade_in);
    }

    /* Gestione del back button con animazione di dissolvenza */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed(), which finishes the activity; the fade then applies to
        // that closing transition.
        overridePendingTransition(R.anim.activity_fade_out,R.anim.activity_fade_in);
    }
}
