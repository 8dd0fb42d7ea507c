package com.cyvalor.moncabuslanding.list_of_line_stops;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.ButtonTouchListener;
import com.cyvalor.moncabuslanding.MapScreen;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.Line;
import com.cyvalor.moncabuslanding.favs.MarqueeController;
import com.cyvalor.moncabuslanding.favs.Stop;
import com.cyvalor.moncabuslanding.stop_of_line_preview.StopOfLinePreviewScreen;

import java.util.ArrayList;

/**
 * Screen che mostra la lista di fermate di una linea
 */
public class ListOfLineStopsScreen extends AppCompatActivity implements AdapterView.OnItemClickListener, AppFavsManager.DataUpdateListener {
    // DATA
    private Line lineData; // dati della linea
    private ListView stopsList; // la lista di fermate (della linea)
    private int lineIndex; // indice della linea
    private StopListAdapter andataAdapter; // dati e controller della lista andata
    private StopListAdapter ritornoAdapter; // dati e controller della lista ritorno
    private int direction = 1; // indica se stiamo mostrando la direzione 'andata' (1) o la direzione 'ritorno' (2)
    private String andataLabel; // label mostrata sul tab andata
    private String ritornoLabel; // label mostrata sul tab ritorno
    private TextView andataView; // il pulsante andata
    private TextView ritornoView; // il pulsante ritorno

    // MARQUEE
    private MarqueeController marquee;
    private FrameLayout marqueeParent;
    private TextView marqueeTarget;

    // ========= MAIN COMPONENTS =========

    /**
     * Setup dell'activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppFavsManager.getInstance();
        setContentView(R.layout.list_of_line_stops_screen);

        // Recupero i dati della linea
        lineIndex = Integer.parseInt(getIntent().getStringExtra("EXTRA_LINE_INDEX"));
        lineData = AppFavsManager.getInstance().getLine(lineIndex);
        boolean isSingle = lineData.isSingleDirection();

        // Setup stile della view
        RelativeLayout background = findViewById(R.id.list_of_line_stops_background);
        // LINE_BACKGROUNDS has nine entries, so an index beyond 8 throws
        // ArrayIndexOutOfBoundsException here.
        background.setBackgroundResource(LINE_BACKGROUNDS[lineIndex]);

        // Setup data delle due liste
        // - andata
        andataLabel = lineData.getAndataName(); // label sul pulsante 'tab' di 'andata'
        //   - le label che contengono monaco-ville vengono accorciate,
        //     solo se la linea ha anche la direzione di ritorno
        if (andataLabel.contains("Monaco-Ville")) {
            // A single-direction line keeps its full label, since it has no second tab to tell it
            // apart from.
            if (!isSingle) {
                andataLabel = "Monaco-Ville";
            }
        }
        // Every stop learns the index of the last stop in its own direction. For 12 stops each one
        // gets 11, and the adapter can use this to spot the final stop.
        ArrayList<Stop> andataData = lineData.getAndataStops();
        for (int i = 0; i < andataData.size(); i++) {
            andataData.get(i).setLastIndex(andataData.size()-1);
        }
        // The ritorno adapter is built only for two-direction lines. It stays null otherwise, and
        // the tab listeners that could show it exist only in setupToolbarTabs.
        andataAdapter = new StopListAdapter(andataData, this, lineIndex);
        // - ritorno
        if (!isSingle) {
            ritornoLabel = lineData.getRitornoName(); // label sul pulsante 'tab' di 'ritorno'
            if (ritornoLabel.contains("Monaco-Ville")) {
                ritornoLabel = "Monaco-Ville";
            }
            ArrayList<Stop> ritornoData = lineData.getRitornoStops();
            for (int i = 0; i < ritornoData.size(); i++) {
                ritornoData.get(i).setLastIndex(ritornoData.size()-1);
            }
            ritornoAdapter = new StopListAdapter(ritornoData, this, lineIndex);
        }
        stopsList = findViewById(R.id.list_of_line_stops_list);
        // The list always opens on andata, matching the initial direction value of 1.
        stopsList.setAdapter(andataAdapter);

        stopsList.setOnItemClickListener(this);

        // Setup Toolbar
        if (isSingle) {
            setupSingleDirectionToolbar();
        } else {
            setupToolbarTabs();
        }

        // Setup marquee
        setupMarquee();
    }

    /**
     * Setup della toolbar, nel caso di linee AR (dei tabs Andata-Ritorno)
     */
    private void setupToolbarTabs() {
        // Mostra (o nasconde) i tabs/label
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_map).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_layout_andata_ritorno_label).setVisibility(View.VISIBLE);
        // Setup dei pulsanti
        findViewById(R.id.toolbar_button_back).setOnTouchListener(new ButtonTouchListener());
        findViewById(R.id.toolbar_button_map).setOnTouchListener(new ButtonTouchListener());
        // Setup del tab Andata
        andataView = findViewById(R.id.toolbar_layout_text_andata);
        ritornoView = findViewById(R.id.toolbar_layout_text_ritorno);
        andataView.setText(andataLabel);
        // Setup del tab Ritorno
        ritornoView.setText(ritornoLabel);
        // Setup listeners
        andataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already selected does nothing, so the adapter is not
                // reset and the scroll position is kept.
                if (direction == 2) {
                    showAndata();
                }
            }
        });
        ritornoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
            // Only switches from andata. Tapping ritorno again leaves the current list untouched.
            if (direction == 1) {
                showRitorno();
            }
        }
        });
    }

    /**
     * Setup della toolbar, nel caso di linee a singola direzione
     */
    private void setupSingleDirectionToolbar() {
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_map).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_button_back).setOnTouchListener(new ButtonTouchListener());
        findViewById(R.id.toolbar_button_map).setOnTouchListener(new ButtonTouchListener());
        findViewById(R.id.toolbar_layout_only_andata_label).setVisibility(View.VISIBLE);
        // Only andataView is set on single-direction lines. ritornoView stays null, and showAndata
        // and showRitorno are reachable only from the two-tab toolbar.
        andataView = findViewById(R.id.toolbar_layout_text_only_andata);
        andataView.setText(andataLabel);
    }

    /**
     * Setup del marquee
     */
    private void setupMarquee() {
        // Recupero i componenenti
        marqueeParent = findViewById(R.id.marquee_parent_linestops);
        marqueeTarget = findViewById(R.id.marquee_target_linestops);
        // Setup del marquee
        marquee = new MarqueeController(
                this,
                marqueeTarget,
                marqueeParent,
                false
        );
        // Injetto i dati
        onDataUpdated();
    }

    // ========= HELPERS =========

    /**
     * Helper per la modifica del foreground del tab 'andata'
     */
    private void showAndata() {
        // direction has to match the adapter shown here, because onItemClick and the map button
        // read it to choose the preview mode and the verso.
        direction = 1;
        stopsList.setAdapter(andataAdapter);
        andataView.setBackgroundResource(R.drawable.shape_toolbar_selector_filled);
        ritornoView.setBackgroundResource(R.drawable.shape_toolbar_selector_empty);
        ritornoView.setTextColor(Color.parseColor("#c40707"));
        andataView.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Helper per la modifica del foreground del tab 'ritorno'
     */
    private void showRitorno() {
        direction = 2;
        stopsList.setAdapter(ritornoAdapter);
        ritornoView.setBackgroundResource(R.drawable.shape_toolbar_selector_filled);
        andataView.setBackgroundResource(R.drawable.shape_toolbar_selector_empty);
        andataView.setTextColor(Color.parseColor("#c40707"));
        ritornoView.setTextColor(Color.parseColor("#ffffff"));
    }

    // ========= CALLBACKS =========

    /**
     * Callback lanciata quando si clicca su un elemento della lista di fermate.
     *
     * Eseguo:
     * - transizione (slide left) alla StopOfLinePreview
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(this, StopOfLinePreviewScreen.class);
        intent.putExtra("EXTRA_LINE_INDEX", "" + lineIndex);
        // The drawable resource id is sent as a decimal string, not as a color value.
        intent.putExtra("EXTRA_LINE_COLOR", "" + LINE_BACKGROUNDS[lineIndex]);
        if (direction == 1) {
            intent.putExtra("EXTRA_PREVIEW_MODE", "ANDATA");
        } else {
            intent.putExtra("EXTRA_PREVIEW_MODE", "RITORNO");
        }
        // The stop index is the row position in whichever direction's list is currently shown, so
        // the receiver must resolve it using EXTRA_PREVIEW_MODE.
        intent.putExtra("EXTRA_STOP_INDEX", "" + position);
        startActivity(intent);
        overridePendingTransition(
                R.anim.activity_slide_left,
                R.anim.no_change
        );
    }

    /**
     * Lanciato quando i dati vengono aggiornati.
     * Usato per aggiornare il marquee (se n'è presente uno), coi dati nuovi.
     */
    @Override
    public void onDataUpdated() {
        // Data updates may arrive off the main thread, so the view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lineData.hasMarquee()) {
                    marqueeParent.setVisibility(View.VISIBLE);
                    marquee.setText(lineData.getMessageText("           -           "));
                } else {
                    // INVISIBLE rather than GONE keeps the marquee's space in the layout, so the
                    // list does not shift when messages appear or disappear.
                    marqueeParent.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Setup back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);
    }

    /**
     * onToolbarBackClicked
     * @param view source
     */
    public void onToolbarBackClicked(View view) {
        onBackPressed();
    }

    /**
     * onToolbarTripMapClicked
     *
     * @param view source
     */
    public void onToolbarTripMapClicked(View view) {
        Intent intent = new Intent(this, MapScreen.class);
        intent.putExtra("EXTRA_MAP_MODE", "1");
        // Unlike the string extras sent to the preview, the index and verso are put as ints here.
        // The direction is 1 for andata and 2 for ritorno.
        intent.putExtra("EXTRA_MAP_MODE_LINE_INDEX", lineIndex);
        intent.putExtra("EXTRA_MAP_MODE_VERSO", direction);
        startActivity(intent);
        overridePendingTransition(
                R.anim.activity_fade_out,
                R.anim.activity_fade_in
        );
    }

    /**
     * Associazioni fra indice della linea [0-8] e i background item colorati
     */
    private final static int[] LINE_BACKGROUNDS = {
            R.drawable.background_stop_list_red,     // 1
            R.drawable.background_stop_list_azure, // 2
            R.drawable.background_stop_list_gray,  // 3
            R.drawable.background_stop_list_yellow,   // 4
            R.drawable.background_stop_list_brown,    // 5
            R.drawable.background_stop_list_green,   // 6
            R.drawable.background_stop_list_blue, // B
            R.drawable.background_stop_list_pink,       // N1
            R.drawable.background_stop_list_azure  // N2
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onStart and onResume both register the listener and refresh, while onPause clears it.
        // The screen therefore receives updates only while it is in the foreground.
        AppFavsManager.getInstance().setDataUpdateListener(this);
        onDataUpdated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is cleared by setting null, before the next screen registers its own.
        AppFavsManager.getInstance().setDataUpdateListener(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppFavsManager.getInstance().setDataUpdateListener(this);
        onDataUpdated();
    }
}
