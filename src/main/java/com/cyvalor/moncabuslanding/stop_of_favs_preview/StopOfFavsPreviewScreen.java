/*
 * Shows one favourite stop: its name, a wheelchair badge and, through FavStopPreviewHelper, its
 * arrivals and messages. onCreate resolves the stop from the EXTRA_STOP_INDEX string extra and
 * builds the helper. The manager's callbacks then drive the helper on the UI thread. Both
 * listeners are registered in onResume and cleared in onPause. A no-network warning may appear at
 * creation, limited to once every three minutes.
 */
package com.cyvalor.moncabuslanding.stop_of_favs_preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.ButtonTouchListener;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.FavStop;
import com.cyvalor.moncabuslanding.favs.FavStopPreviewHelper;
import com.cyvalor.moncabuslanding.map_special_favs.FavMapScreen;

public class StopOfFavsPreviewScreen extends AppCompatActivity implements AppFavsManager.TimesListener, AppFavsManager.DataUpdateListener {
    /**
     * Created at the end of onCreate; every listener callback forwards to it.
     */
    private FavStopPreviewHelper helper;

    /**
     * Parsed from the incoming extra and passed unchanged to the map screen.
     */
    private int stopIndex;

    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_fermata));

        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_pin).setVisibility(View.VISIBLE);
    }

    private void showNoInternetWarning() {
        // AppUtils.lastNoInternetWarning keeps the time of the last warning across all screens, so the 3-minute
        // throttle is shared between them.
        String dateTimeNow = AppUtils.getCurrentTime();

        //Se non sono passati almeno 3 minuti dall'ultimo avviso esco
        if (AppUtils.toDaySeconds(dateTimeNow) - AppUtils.toDaySeconds(AppUtils.lastNoInternetWarning) < 180) {
            return;
        }

        //Segno ultimo avviso
        AppUtils.lastNoInternetWarning = dateTimeNow;

        //Creo il dialog
        AlertDialog.Builder noInternetDialogBuilder = new AlertDialog.Builder(this);
        noInternetDialogBuilder.setView(getLayoutInflater().inflate(R.layout.layout_dialog_warning_no_internet, null));
        final AlertDialog noInternetDialog = noInternetDialogBuilder.create();
        if (noInternetDialog.getWindow() != null) noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noInternetDialog.show();

        // Returning false lets the back key go on to the dialog's default handling after the
        // explicit dismiss.
        noInternetDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    noInternetDialog.dismiss();
                }
                return false;
            }
        });

        TextView dialogClose = noInternetDialog.findViewById(R.id.dialog_no_net_close);
        // Looked up after show(), when the content is in place; if the layout has no such view,
        // the dialog just has no close button wiring.
        if (dialogClose != null) {
            dialogClose.setOnTouchListener(new ButtonTouchListener());
            dialogClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { noInternetDialog.dismiss(); }
            });
        }
    }

    @Override
    public void refreshArrivals() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.updateArrivals();
            }
        });
    }

    @Override
    public void onDataUpdated() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.updateMessages();
            }
        });
    }

    @Override
    public void onTimesChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The manager's favourite stops are refreshed first, so that the helper reads the
                // new times when it redraws arrivals.
                AppFavsManager.getInstance().refreshFavStops();
                helper.updateArrivals();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //Slide animation
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Se necessario, inizializzo il gestore dati
        AppFavsManager.getInstance();

        //Imposto layout
        setContentView(R.layout.stop_of_favs_preview_screen);
        setupToolbar();

        //Dati ricevuti da Activity precedente
        stopIndex = Integer.parseInt(getIntent().getStringExtra("EXTRA_STOP_INDEX"));

        //Recupero dati
        final FavStop favStop = AppFavsManager.getInstance().getFavStop(stopIndex);

        ((TextView) findViewById(R.id.stop_of_favs_preview_text_stop_name)).setText(favStop.getName());

        // The badge is only ever made visible here; otherwise the layout's own visibility stands.
        if (favStop.isWheelchairAccessible()) {
            findViewById(R.id.stop_of_favs_preview_text_wheelchair).setVisibility(View.VISIBLE);
        }

        helper = new FavStopPreviewHelper(this, favStop);

        //Se non c'è internet dai un preavviso all'utente
        if (!AppUtils.isNetworkAvailable(this)) showNoInternetWarning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both listeners are cleared so no callbacks reach a paused screen; onStart registers only
        // the data listener, and the times listener waits for onResume.
        AppFavsManager.getInstance().setTimesListener(null);
        AppFavsManager.getInstance().setDataUpdateListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppFavsManager.getInstance().setTimesListener(this);
        AppFavsManager.getInstance().setDataUpdateListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppFavsManager.getInstance().setDataUpdateListener(this);
    }

    public void onToolbarBackClicked(View view) {
        onBackPressed();
    }

    public void onToolbarStopPreviewMapClicked(View view) {
        Intent intent = new Intent(this, FavMapScreen.class);
        // Forwarded as a string, like the extra this screen receives.
        intent.putExtra("EXTRA_FAV_STOP_INDEX", "" + stopIndex);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }
}
