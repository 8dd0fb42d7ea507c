/*
 * Shows one stop of one line in one direction, with its next two arrivals and a scrolling line
 * message. onCreate reads line, stop and direction from string extras and picks the stop, headsign
 * and trips for that direction. It marks a terminus when the stop is last in its list. On each
 * times update, loadArrivals rebuilds a sorted arrival list, findNextArrivalIndex picks the first
 * one not yet passed, and updateTimers fills both timers with a relative label or a clock time. At
 * a terminus the timers keep a fixed label and refreshes are skipped; listeners stay active from
 * onStart and onResume until onPause.
 */
package com.cyvalor.moncabuslanding.stop_of_line_preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.ButtonTouchListener;
import com.cyvalor.moncabuslanding.LineIcons;
import com.cyvalor.moncabuslanding.MapScreen;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.FavsListener;
import com.cyvalor.moncabuslanding.favs.Line;
import com.cyvalor.moncabuslanding.favs.LineTrips;
import com.cyvalor.moncabuslanding.favs.MarqueeController;
import com.cyvalor.moncabuslanding.favs.Stop;
import com.cyvalor.moncabuslanding.favs.Trip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StopOfLinePreviewScreen extends AppCompatActivity implements AppFavsManager.TimesListener, AppFavsManager.DataUpdateListener {
    /**
     * Applied to the stop and destination captions, and only for line indices 0, 4 and 6.
     */
    private static final int DIMMED_TEXT_COLOR = Color.parseColor("#bdbdbd");
    private TextView followingTimer;
    private View nextTheoricalIcon;
    private View followingTheoricalIcon;
    private boolean isTerminus;
    /**
     * The marquee fields are set in setupMarquee, and onDataUpdated dereferences them, so that
     * setup has to run before the first data callback.
     */
    private MarqueeController marqueeController;
    private FrameLayout marqueeParent;
    private TextView marqueeTarget;
    private int lineIndex;
    private Stop stop;
    private Line line;
    /**
     * Trips of the chosen direction, set in onCreate; loadArrivals asks each one for this stop.
     */
    private ArrayList<LineTrips> lineTripsList;
    /**
     * Rebuilt in place by loadArrivals and kept ordered by getTime(); it stays null until the
     * first load.
     */
    private ArrayList<FavsListener> arrivals;
    private String headsign;
    private TextView nextTimer;

    /**
     * Scans the sorted list and returns the index of the first arrival not yet passed. It returns
     * -1 when the list is empty or every arrival is past, and updateTimers shows that as end of
     * service.
     */
    private int findNextArrivalIndex() {
        //Secondi attuali
        int currentDaySeconds = AppUtils.toDaySeconds(AppUtils.getCurrentTime());

        //Prima partenza dopo l'ora attuale
        FavsListener currentArrival;
        for (int k = 0; k < arrivals.size(); k++) {
            currentArrival = arrivals.get(k);

            int nextDaySeconds = AppUtils.toDaySeconds(currentArrival.getTheoricalTime());

            // An arrival still counts while its time plus getDelay() seconds has not passed. For example,
            // with time 08:00:00 (28800s), getDelay()=120 and now=28900, it is kept because 28920 >=
            // 28900.
            if (nextDaySeconds + currentArrival.getDelay() >= currentDaySeconds) {
                //Timer principale
                return k;
            }
        }

        return -1;
    }

    private void setupMarquee() {
        marqueeParent = findViewById(R.id.marquee_parent_stopprev);
        marqueeTarget = findViewById(R.id.marquee_target_stopprev);
        marqueeController = new MarqueeController(this, marqueeTarget, marqueeParent, false);

        // Called once so that the marquee is shown or hidden straight away, rather than on the
        // first manager callback.
        onDataUpdated();
    }

    private void setupLabels() {
        if (lineIndex == 0 || lineIndex == 6 || lineIndex == 4) {
            TextView stopMessage = findViewById(R.id.stop_of_line_preview_immutable_stop);
            TextView destinationMessage = findViewById(R.id.stop_of_line_preview_immutable_destination);
            stopMessage.setTextColor(DIMMED_TEXT_COLOR);
            destinationMessage.setTextColor(DIMMED_TEXT_COLOR);

        }

        ((TextView) findViewById(R.id.stop_of_line_preview_text_stop_name)).setText(stop.getName());
        ((TextView) findViewById(R.id.stop_of_line_preview_text_stop_headsign)).setText(headsign);

        // The extra carries a resource id as a decimal string, which goes straight to
        // setBackgroundResource.
        int lineColor = Integer.parseInt(getIntent().getStringExtra("EXTRA_LINE_COLOR"));
        // Icons are chosen by line index; the stopLabel image is used for both the stop-name
        // caption and the destination caption.
        LineIcons lineIcons = AppUtils.getLineIcons(lineIndex);

        findViewById(R.id.stop_of_line_preview_label_background).setBackgroundResource(lineColor);
        ((ImageView) findViewById(R.id.stop_of_line_preview_label_line_number)).setImageResource(lineIcons.lineNumber);
        ((ImageView) findViewById(R.id.stop_of_line_preview_label_line_circle)).setImageResource(lineIcons.lineCircle);
        ((ImageView) findViewById(R.id.stop_of_line_preview_label_stop_name)).setImageResource(lineIcons.stopLabel);
        ((ImageView) findViewById(R.id.stop_of_line_preview_label_stop_destination)).setImageResource(lineIcons.stopLabel);
        ((ImageView) findViewById(R.id.stop_of_line_preview_label_timer_next)).setImageResource(lineIcons.timerNext);
        ((ImageView) findViewById(R.id.stop_of_line_preview_label_timer_following)).setImageResource(lineIcons.timerFollowing);

        //Se non c'è internet dai un preavviso all'utente
        if (!AppUtils.isNetworkAvailable(this)) {
            // onCreate runs on the UI thread, so runOnUiThread runs this at once and the timers
            // are filled from the data already held before the throttled warning is shown.
            onTimesChanged();
            showNoInternetWarning();
        }
    }

    private void setupTerminusTimers() {
        // Called once from onCreate. Because refreshArrivals and onTimesChanged skip terminus
        // stops, this styling is never overwritten later.
        if (isTerminus) {
            nextTimer.setText(getString(R.string.info_timer_terminus));
            followingTimer.setText(getString(R.string.info_timer_terminus));
            nextTheoricalIcon.setVisibility(View.GONE);
            followingTheoricalIcon.setVisibility(View.GONE);
            // Resource id 0 removes the timer backgrounds.
            nextTimer.setBackgroundResource(0);
            followingTimer.setBackgroundResource(0);
            nextTimer.setTextColor(ContextCompat.getColor(this, R.color.color_black));
            followingTimer.setTextColor(ContextCompat.getColor(this, R.color.color_black));
            nextTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_finservice_text_size));
            followingTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_finservice_text_size));

            // getDimension already gives pixels, which setPadding takes.
            int theoricalTimersPadding = (int) getResources().getDimension(R.dimen.timer_theorical_padding_altezza);
            int theoricalTimersPadding2 = (int) getResources().getDimension(R.dimen.timer_theorical_padding_larghezza);

            // Horizontal padding takes the first dimension and vertical padding the second.
            nextTimer.setPadding(theoricalTimersPadding, theoricalTimersPadding2, theoricalTimersPadding, theoricalTimersPadding2);
            followingTimer.setPadding(theoricalTimersPadding, theoricalTimersPadding2, theoricalTimersPadding, theoricalTimersPadding2);
        }
    }

    /**
     * Builds one arrival per trip that serves this stop, then sorts them by getTime() using string
     * comparison. This gives time order only for same-width "HH:mm:ss" values.
     */
    private void loadArrivals() {
        //Se necessario, inizializzo elenco
        if (arrivals == null) arrivals = new ArrayList<>();
        else arrivals.clear();

        //Scorro tutti i percorsi sulla linea
        for (LineTrips lineTrips : lineTripsList) {
            //Riferimento al percorso
            Trip currentTrip = lineTrips.getTrip(stop.getId());
            // Trips with no entry for this stop are skipped, so the list can be shorter than
            // lineTripsList, or empty.
            if (currentTrip == null) continue;

            //Creo nuovo arrivo per il percorso
            arrivals.add(new FavsListener(currentTrip.getDelay(), currentTrip.getTheoricalTime(), currentTrip.getTime(), currentTrip.isRealtime()));
        }

        Collections.sort(arrivals, new Comparator<FavsListener>() {
            public int compare(FavsListener left, FavsListener right) {
                return left.getTime().compareTo(right.getTime());
            }
        });
    }

    private void updateTimers() {
        //Timer principale
        int nextArrivalIndex = findNextArrivalIndex();

        // With no arrival left, both timers get realtime styling, which hides the theoretical
        // icons. They are then set to "Fin service" in the smaller size; the size is set after
        // showRealtime because that call sets its own size.
        if (nextArrivalIndex == -1) {
            //Oggi non passa più nessuno
            showRealtime(nextTimer, nextTheoricalIcon);
            showRealtime(followingTimer, followingTheoricalIcon);
            nextTimer.setText("Fin service");
            followingTimer.setText("Fin service");
            nextTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_finservice_text_size));
            followingTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_finservice_text_size));
            return;
        }

        FavsListener favsListener = arrivals.get(nextArrivalIndex);

        // When isRealtime() is set, a relative label such as minutes or "approaching" is shown. Otherwise
        // the scheduled clock time is shown with the theoretical icon.
        if (favsListener.isRealtime()) {
            // Relative labels are computed from getTime(), while the clock-time branch below uses
            // getTheoricalTime().
            String nextArrivalTiming = formatArrivalLabel(favsListener.getTime());

            showRealtime(nextTimer, nextTheoricalIcon);

            // This size override must come after showRealtime, which sets the realtime size. The
            // check relies on formatArrivalLabel returning exactly "En approche".
            if (nextArrivalTiming.equals("En approche")) nextTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_finservice_text_size));

            nextTimer.setText(nextArrivalTiming);
        }
        else {
            String theoricalArrivalTimer = formatStopTime(favsListener.getTheoricalTime());

            showTheoretical(nextTimer, nextTheoricalIcon);

            nextTimer.setText(theoricalArrivalTimer);
        }

        //Timer secondario
        nextArrivalIndex++;

        // When the next arrival is the last one, the else branch gives the following timer the
        // end-of-service label.
        if (nextArrivalIndex < arrivals.size()) {
            //Se c'è un arrivo dopo
            favsListener = arrivals.get(nextArrivalIndex);

            if (favsListener.isRealtime()) {
                String followingArrivalTiming = formatArrivalLabel(favsListener.getTime());

                showRealtime(followingTimer, followingTheoricalIcon);

                if (followingArrivalTiming.equals("En approche")) followingTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_finservice_text_size));

                followingTimer.setText(followingArrivalTiming);
            }
            else {
                String theoricalArrivalTimer2 = formatStopTime(favsListener.getTheoricalTime());

                showTheoretical(followingTimer, followingTheoricalIcon);

                followingTimer.setText(theoricalArrivalTimer2);
            }
        }
        else {
            //arrivi finiti
            showRealtime(followingTimer, followingTheoricalIcon);
            followingTimer.setText("Fin service");
            followingTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_finservice_text_size));
        }
    }

    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_fermata));

        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_pin).setVisibility(View.VISIBLE);
    }

    private void showNoInternetWarning() {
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
        if (noInternetDialog.getWindow() != null)
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noInternetDialog.show();

        noInternetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    noInternetDialog.dismiss();
                }
                return false;
            }
        });

        TextView dialogClose = noInternetDialog.findViewById(R.id.dialog_no_net_close);
        if (dialogClose != null) {
            dialogClose.setOnTouchListener(new ButtonTouchListener());
            dialogClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    noInternetDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void refreshArrivals() {
        // Terminus stops skip arrival work, so the fixed labels set by setupTerminusTimers stay as
        // they are.
        if (!isTerminus) {
            //Non considero arrivi se sono in capolinea
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadArrivals();
                    updateTimers();
                    System.gc();
                }
            });
        }
    }

    @Override
    public void onDataUpdated() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The message pieces are joined with this spaced dash separator and shown only
                // when hasMarquee is true.
                if (line.hasMarquee()) {
                    marqueeParent.setVisibility(View.VISIBLE);
                    marqueeController.setText(line.getMessageText("           -           "));
                } else {
                    // INVISIBLE keeps the marquee's space in the layout, so the content below does
                    // not move when the message comes and goes.
                    marqueeParent.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onTimesChanged() {
        // Same work as refreshArrivals; the manager may use either callback to push new times.
        if (!isTerminus) {
            //Non considero arrivi se sono in capolinea
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadArrivals();
                    updateTimers();
                    System.gc();
                }
            });
        }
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
        setContentView(R.layout.stop_of_line_preview_screen);
        // The timer views are looked up before any setup method runs, because setupTerminusTimers
        // and updateTimers use them.
        nextTimer = findViewById(R.id.stop_of_line_preview_timer_next);
        followingTimer = findViewById(R.id.stop_of_line_preview_timer_following);
        nextTheoricalIcon = findViewById(R.id.stop_of_line_preview_timer_next_theorical);
        followingTheoricalIcon = findViewById(R.id.stop_of_line_preview_timer_following_theorical);

        setupToolbar();

        //Dati ricevuti da Activity precedente
        lineIndex = Integer.parseInt(getIntent().getStringExtra("EXTRA_LINE_INDEX"));
        line = AppFavsManager.getInstance().getLine(lineIndex);

        int stopIndex = Integer.parseInt(getIntent().getStringExtra("EXTRA_STOP_INDEX"));
        // The extra must be present; any value other than "ANDATA" selects the ritorno lists.
        boolean andata = getIntent().getStringExtra("EXTRA_PREVIEW_MODE").equals("ANDATA");

        //Recupero fermata e segno se è capolinea
        if (andata) {
            stop = line.getAndataStops().get(stopIndex);
            headsign = line.getAndataName();
            lineTripsList = line.getAndataTrips();
            // A stop is a terminus when it is the last of its direction's list; with 12 stops,
            // only index 11 qualifies.
            isTerminus = (stopIndex == line.getAndataStops().size() - 1);
        } else {
            stop = line.getRitornoStops().get(stopIndex);
            headsign = line.getRitornoName();
            lineTripsList = line.getRitornoTrips();
            isTerminus = (stopIndex == line.getRitornoStops().size() - 1);
        }

        // The order matters: setupLabels may call onTimesChanged, which needs stop and
        // lineTripsList set above, and setupMarquee needs line.
        setupTerminusTimers();
        setupLabels();
        setupMarquee();

        //Primo caricamento arrivi
        refreshArrivals();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both listeners are cleared so no callbacks reach a paused screen. onStart and onResume
        // register them again and call onDataUpdated, so the marquee shows changes made while the
        // screen was away.
        AppFavsManager.getInstance().setTimesListener(null);
        AppFavsManager.getInstance().setDataUpdateListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppFavsManager.getInstance().setTimesListener(this);
        AppFavsManager.getInstance().setDataUpdateListener(this);
        onDataUpdated();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppFavsManager.getInstance().setTimesListener(this);
        AppFavsManager.getInstance().setDataUpdateListener(this);
        onDataUpdated();
    }

    public void onToolbarBackClicked(View view) {
        onBackPressed();
    }

    public void onToolbarStopPreviewMapClicked(View view) {
        Intent intent = new Intent(this, MapScreen.class);
        // The map receives the stop's name and its latitude and longitude, taken from
        // stop.getPosition().
        intent.putExtra("EXTRA_MAP_MODE", "2");
        intent.putExtra("EXTRA_STOP_NAME", stop.getName());
        intent.putExtra("EXTRA_STOP_LAT", stop.getPosition().latitude);
        intent.putExtra("EXTRA_STOP_LONG", stop.getPosition().longitude);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }

    /**
     * Applies realtime styling by setting the realtime text size and hiding the theoretical icon;
     * callers set a smaller size afterwards for long labels.
     */
    private void showRealtime(TextView timer, View theoreticalIcon) {
        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_realtime_text_size));
        theoreticalIcon.setVisibility(View.GONE);
    }

    /**
     * Applies scheduled-time styling by setting the theoretical text size and showing the icon.
     */
    private void showTheoretical(TextView timer, View theoreticalIcon) {
        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timer_theorical_text_size));
        theoreticalIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Seconds from now until stopTime, both taken as seconds of the day; negative once the time
     * has passed. Example: stop 08:10:00 (29400 s) and now 08:05:30 (29130 s) gives 270.
     */
    private int secondsUntil(String stopTime) {
        int currentDaySeconds = AppUtils.toDaySeconds(AppUtils.getCurrentTime());

        return AppUtils.toDaySeconds(stopTime) - currentDaySeconds;
    }

    /**
     * Expects "HH:mm:ss" with a two-digit hour. Hours past 23 wrap into the early morning:
     * "25:10:00" becomes "25:10", then the hour becomes 1, giving "01:10" and finally "01h10".
     */
    private String formatStopTime(String stopTime) {
        //Tolgo secondi
        stopTime = stopTime.substring(0, stopTime.length() - 3);

        int hours = Integer.parseInt(stopTime.substring(0, 2));

        if (hours > 23) {
            hours = hours - 24;
            stopTime = "0" + hours + stopTime.substring(2);
        }

        return stopTime.replace(":", "h");
    }

    /**
     * Java integer division truncates toward zero: 270 s gives 4 and "4 min"; 45 s and -30 s both
     * give 0 and "En approche"; 2000 s gives 33, so the clock time from formatStopTime is shown.
     */
    private String formatArrivalLabel(String stopTime) {
        //Conto la differenza in minuti
        int delta = secondsUntil(stopTime) / 60;

        //Oltre 30 minuti mostro l'orario
        if (delta > 30)
            return formatStopTime(stopTime);
        else if (delta == 0)
            return "En approche";
        else
            return delta + " min";
    }
}
