/*
 * Lists the user's saved favourite stops and lets each one be opened in a preview or summarised in
 * a popup dialog. onCreate reads the stored codes from FavsStorage and resolves each one through
 * AppFavsManager. It deletes codes that no longer match a stop and hands the rest to a
 * SavedFavsAdapter; with nothing left it shows the empty-state text and creates no adapter. While
 * visible, the activity is the manager's data listener, so onDataUpdated refreshes every listed
 * stop and redraws the list. One dialog is built on first use and reused, and its scroll area is
 * capped in height on each show.
 */
package com.cyvalor.moncabuslanding.saved_favs;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.FavsStorage;
import com.cyvalor.moncabuslanding.favs.FavStop;
import com.cyvalor.moncabuslanding.list_of_fav_stops.FavStopsAdapter;
import com.cyvalor.moncabuslanding.list_of_fav_stops.ListOfFavStopsScreen;
import com.cyvalor.moncabuslanding.stop_of_favs_preview.StopOfFavsPreviewScreen;

import java.util.ArrayList;

public class SavedFavsScreen extends AppCompatActivity implements FavStopsAdapter.ItemListener, View.OnClickListener, AppFavsManager.DataUpdateListener {
    /**
     * Built lazily by showAlertForStop and reused for every later stop; it stays null until the
     * first dialog is requested.
     */
    private Dialog favDialog;

    /**
     * Null when storage returned no codes and empty when none of them resolved; in both cases
     * savedFavsAdapter is never created.
     */
    private ArrayList<FavStop> favStops;
    private SavedFavsAdapter savedFavsAdapter;
    /**
     * Value of the EXTRA_FROM extra; only "LIST" changes what onBackPressed does.
     */
    private String origin;

    private void limitDialogScrollHeight() {
        final View theDialogScrollView = favDialog.findViewById(R.id.alert_favs_scroll);

        // The reused dialog keeps the last cap, so each show is measured from wrap content.
        theDialogScrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewTreeObserver vto = theDialogScrollView.getViewTreeObserver();
        // The height is only known after layout, so the check runs in a global layout listener
        // that unregisters itself on its first call and so acts once per show.
        if (vto.isAlive()) vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) theDialogScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else                                                         theDialogScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The cap is 250 dp converted to pixels with the system density; at density 2.0 it
                // is 500 px, so a scroll area measured at 620 px is shrunk to 500 and one at 400
                // px keeps wrap content.
                int maxLayoutHeightPixels = (int) (250 * Resources.getSystem().getDisplayMetrics().density);

                int currentLayoutHeight = theDialogScrollView.getMeasuredHeight();

                if (currentLayoutHeight > maxLayoutHeightPixels) {
                    ViewGroup.LayoutParams lp = theDialogScrollView.getLayoutParams();
                    lp.height = maxLayoutHeightPixels;
                    theDialogScrollView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Calls reloadSaved on every stop the manager holds, not only the listed ones, before control
     * returns to the list screen.
     */
    private void releaseFavStops() {
        for (FavStop favStop : AppFavsManager.getInstance().getFavStops()) {
            favStop.reloadSaved();
        }
    }
    
    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_fermate_preferite));
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_edit).setVisibility(View.VISIBLE);
    }

    @Override
    public void openStopPreview(int position) {
        //Apro una nuova Activity rendendola protagonista
        Intent intent = new Intent(this, StopOfFavsPreviewScreen.class);
        // The index is sent as a string; StopOfFavsPreviewScreen parses it back with
        // Integer.parseInt.
        intent.putExtra("EXTRA_STOP_INDEX", "" + favStops.get(position).getIndex());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_left, R.anim.no_change);
    }

    @Override
    public void onDataUpdated() {
        // Posted with runOnUiThread because it touches the adapter and list views; on the UI
        // thread it runs at once, which is how onResume uses it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This guard also keeps savedFavsAdapter from being used after onCreate returned
                // early, because the adapter exists only when favStops is non-empty.
                if (favStops != null && !favStops.isEmpty()) {
                    for (FavStop favStop : favStops) {
                        favStop.update();
                    }

                    savedFavsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened from the list screen, it refreshes the manager's stops, starts a new list
        // screen and finishes, instead of popping the back stack.
        if ("LIST".equals(origin)) {
            releaseFavStops();
            startActivity(new Intent(this, ListOfFavStopsScreen.class));
            finish();

            overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the dialog's close button is routed here; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.dialog_alert_favs_close:
                favDialog.dismiss();
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Se necessario, inizializzo il gestore dati
        AppFavsManager.getInstance();

        //Imposto layout
        setContentView(R.layout.saved_favs_screen);
        setupToolbar();

        //Dati ricevuti da Activity precedente
        origin = getIntent().getStringExtra("EXTRA_FROM");

        //Inizializzo oggetti grafici
        ListView listOfSavedFavsList = findViewById(R.id.list_of_saved_favs_list);

        //Leggo favs dallo storage
        final String[] savedCodes = FavsStorage.getFavs();
        // A null result means nothing is saved, so the edit button is hidden, the empty text is
        // shown and no adapter is attached.
        if (savedCodes == null) {
            findViewById(R.id.toolbar_button_edit).setVisibility(View.GONE);
            findViewById(R.id.list_of_saved_favs_text_no_stop).setVisibility(View.VISIBLE);
            return;
        }
        else {
            favStops = new ArrayList<>();

            //Rimuovo dallo storage i preferiti senza fermata corrispondente
            for (String favCode : savedCodes) {
                FavStop favStop = AppFavsManager.getInstance().getFavStopByCode(favCode);

                if (favStop != null) {
                    favStops.add(favStop);
                }
                else {
                    // Codes with no matching stop are deleted from storage as they are met, so
                    // later launches no longer see them.
                    FavsStorage.removeFav(favCode);
                }
            }

            if (favStops.isEmpty()) {
                findViewById(R.id.toolbar_button_edit).setVisibility(View.GONE);
                findViewById(R.id.list_of_saved_favs_text_no_stop).setVisibility(View.VISIBLE);
                return;
            }
        }

        //Popolo lista
        savedFavsAdapter = new SavedFavsAdapter(this , favStops, this);
        listOfSavedFavsList.setAdapter(savedFavsAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops updates from reaching a hidden screen; onResume registers it
        // again and calls onDataUpdated to catch up on changes made meanwhile.
        AppFavsManager.getInstance().setDataUpdateListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppFavsManager.getInstance().setDataUpdateListener(this);

        onDataUpdated();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppFavsManager.getInstance().setDataUpdateListener(this);
    }

    public void onToolbarBackClicked(View view) {
        onBackPressed();
    }

    public void onToolbarEditClicked(View view) {
        // Flips the adapter's edit mode; the edit button is hidden whenever no adapter was
        // created.
        if (savedFavsAdapter.isEditMode()) {
            savedFavsAdapter.setEditMode(false);
        }
        else {
            savedFavsAdapter.setEditMode(true);
        }
    }

    @Override
    public void showAlertForStop(int position) {
        FavStop favStopOfFavs = savedFavsAdapter.getItem(position);

        // A null item ends the call before any dialog is built or shown.
        if (favStopOfFavs == null) {
            return;
        }

        //Creo il dialog
        if (favDialog == null) {
            AlertDialog.Builder favDialogBuilder = new AlertDialog.Builder(this);
            favDialogBuilder.setView(getLayoutInflater().inflate(R.layout.dialog_alert_favs, null));
            favDialog = favDialogBuilder.create();
            if (favDialog.getWindow() != null) favDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The dialog is shown before its views are looked up, because an AlertDialog built this
        // way installs its content view when it is first shown.
        favDialog.show();

        //Recupero oggetti grafici
        View dialogClose = favDialog.findViewById(R.id.dialog_alert_favs_close);
        TextView dialogText = favDialog.findViewById(R.id.alert_favs_messages);
        TextView dialogTitle = favDialog.findViewById(R.id.alert_favs_title);

        //Associo eventi
        dialogClose.setOnClickListener(this);

        //Aggiorno il dialog
        dialogTitle.setText(favStopOfFavs.getName());
        dialogText.setText(favStopOfFavs.getLinesMessage(getString(R.string.info_stop_linea)));

        // Runs after the texts are set, so the measured height reflects this stop's lines message.
        limitDialogScrollHeight();
    }
}
