/*
 * Shows every line that AppFavsManager holds in a list, and a tap on a line opens either its stop
 * list or its theoretical schedules, depending on the mode the launching intent passed in. The
 * adapter reports taps and alert requests back through LineClickListener. An alert request fills a
 * dialog with the line's icon and messages, and that dialog is built once and reused. While the
 * screen is visible it is registered as AppFavsManager's data listener, and each update refreshes
 * the list rows.
 */
package com.cyvalor.moncabuslanding.list_of_lines;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.LineClickListener;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.Line;
import com.cyvalor.moncabuslanding.list_of_line_stops.ListOfLineStopsScreen;
import com.cyvalor.moncabuslanding.theorical_schedules.TheoricalSchedulesScreen;

/**
 * Screen di selezione della linea. Usata per navigare a:
 * - lista di fermate di una linea (list_of_line_stops),
 * - orari teorici di una linea (theorical_schedules),
 */
public class ListOfLinesScreen extends AppCompatActivity implements LineClickListener, View.OnClickListener, AppFavsManager.DataUpdateListener {

    /**
     * Built on the first alert request and reused afterwards; only the close button handled in
     * onClick dismisses it.
     */
    private Dialog alertDialog;
    /**
     * Read from EXTRA_SCREEN_MODE; onLineClicked only acts on "MODE_NORMAL" and "MODE_THEORICAL".
     */
    private String screenMode;
    private LineListAdapter adapter;
    /**
     * The adapter is given this same array, so the index it reports is a valid position in it for
     * showLineAlert.
     */
    private Line[] lines;

    /**
     * Setup del layout
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lazy init del data management
        AppFavsManager.getInstance();

        // Setup del layout
        setContentView(R.layout.list_of_lines_screen);

        // Recupero il mode
        screenMode = getIntent().getStringExtra("EXTRA_SCREEN_MODE");

        // Setup del titolo
        setupTitle();

        // Nasconde il pulsante favoriti
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);

        // Setup delle linee
        ListView list = findViewById(R.id.list_of_lines_list);
        lines = AppFavsManager.getInstance().getLines();
        adapter = new LineListAdapter(lines, this);
        list.setAdapter(adapter);
        adapter.setLineClickListener(this);
    }

    /**
     * Lanciato quando si tappa una linea
     * @param index indice della linea
     */
    @Override
    public void onLineClicked(int index) {
        Intent intent = null;
        // Any mode other than the two cases leaves intent null, so the tap is ignored by the check
        // below.
        switch (screenMode) {
            case "MODE_NORMAL":
                intent = new Intent(this, ListOfLineStopsScreen.class);
                break;
            case "MODE_THEORICAL":
                intent = new Intent(this, TheoricalSchedulesScreen.class);
                break;
        }
        if (intent == null) {
            return;
        }
        // The index goes as a String because the target screens read it back with getStringExtra
        // and Integer.parseInt.
        intent.putExtra("EXTRA_LINE_INDEX", "" + index);
        startActivity(intent);
        // Slide-up entry pairs with the slide-down exit used in onBackPressed.
        overridePendingTransition(
                R.anim.activity_slide_up,
                R.anim.no_change
        );
    }

    @Override
    public void onDataUpdated() {
        // Aggiorna la dataset della lista
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // notifyDataSetChanged redraws the ListView, so it goes through runOnUiThread,
                // which works whichever thread calls onDataUpdated.
                adapter.notifyDataSetChanged();
            }
        });
    }

    // ========= ALERT =========

    /**
     * Mostra l'alert per la linea selezionata
     * @param index indice della linea selezionata
     */
    @Override
    public void showLineAlert(int index) {
        // Recupero i dati della linea selezionata
        Line line = lines[index];
        // A null entry in the lines array opens no dialog.
        if (line == null) {
            return;
        }

        // Setup del dialog
        if (alertDialog == null) {
            // The layout is inflated only once, so the views looked up below are the same objects
            // on every later alert.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(getLayoutInflater().inflate(R.layout.dialog_alert_lines, null));
            alertDialog = dialogBuilder.create();
            if (alertDialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // show() runs before the view lookups, because a dialog's content is only created when it
        // is first shown, and earlier lookups could find nothing.
        alertDialog.show();
        // Setup dell'altezza della scroll view
        setupAlertScrollHeight();
        // Recupero i componenti
        View close = alertDialog.findViewById(R.id.dialog_alert_lines_close);
        ImageView circle = alertDialog.findViewById(R.id.alert_lines_circle);
        TextView messages = alertDialog.findViewById(R.id.alert_lines_messages);
        // Update messaggi
        close.setOnClickListener(this);
        // LINE_CIRCLES uses the same line index, so it needs one entry per line, nine here.
        circle.setImageResource(LINE_CIRCLES[index]);
        // Messages are joined with newlines, one per row in the scroll area.
        messages.setText(line.getMessageText("\n"));
    }

    /**
     * Setup dell'altezza dell'alert scroll
     */
    private void setupAlertScrollHeight() {
        final View scrollView = alertDialog.findViewById(R.id.alert_lines_scroll);
        // The reused dialog keeps the last line's cap, so each show is measured from wrap content.
        scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The height cap needs the measured size, which only exists after the next layout pass, so
        // the check runs in a global layout callback.
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call so the cap is applied once
                        // per show; the version check picks the method name available on that API
                        // level.
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // 250 dp converted to pixels: at density 2.0 the cap is 500 px, so a measured
                    // 700 px is set to 500 while a 400 px one keeps wrap content.
                    final int maxHeight = (int) (250 * Resources.getSystem().getDisplayMetrics().density);
                    if (scrollView.getMeasuredHeight() > maxHeight) {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = maxHeight;
                        scrollView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    // ========= HELPERS =========

    /**
     * Setup del titolo della toolbar
     */
    private void setupTitle() {
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.screen_title_linee));
    }

    /**
     * Associazioni fra indice della linea [0-8] e le relative icone
     */
    private final static int[] LINE_CIRCLES = {
            R.drawable.circle_line_small_1,
            R.drawable.circle_line_small_2,
            R.drawable.circle_line_small_3,
            R.drawable.circle_line_small_4,
            R.drawable.circle_line_small_5,
            R.drawable.circle_line_small_6,
            R.drawable.circle_line_small_b,
            R.drawable.circle_line_small_n1,
            R.drawable.circle_line_small_n2
    };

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
     * onClick
     * @param view source
     */
    @Override
    public void onClick(View view) {
        // The close button is the only view that registers this activity as its click listener.
        if (view.getId() == R.id.dialog_alert_lines_close) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and in onStart, cleared in onPause, means updates arrive only while
        // the screen is in the foreground.
        AppFavsManager.getInstance().setDataUpdateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting null drops this screen so the next screen can register itself.
        AppFavsManager.getInstance().setDataUpdateListener(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppFavsManager.getInstance().setDataUpdateListener(this);
        // Refreshes on start so changes made while the screen was away are shown.
        onDataUpdated();
    }
}
