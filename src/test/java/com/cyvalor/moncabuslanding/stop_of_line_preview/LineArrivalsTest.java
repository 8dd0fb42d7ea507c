/*
 * Checks the stop preview's two arrival timers and its live-feed marquee against a one-line
 * timetable written to the update file and loaded into the shared AppFavsManager singleton. Each
 * test writes its runs with network(), opens StopOfLinePreviewScreen for a stop and reads both
 * timers as one string through timers(). tearDown deletes the file, reloads the config, clears
 * both listeners and resets the warning clock, so tests sharing the singleton start alike. The
 * feed test also needs the WebAppServer stub answering on its configured port.
 */
package com.cyvalor.moncabuslanding.stop_of_line_preview;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.list_of_line_stops.ListOfLineStopsScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.WebAppServer;

/** Arrival timers on a one-line network timed from now */
@RunWith(RobolectricTestRunner.class)
public class LineArrivalsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * network() writes the timetable here before reloading the config; tearDown deletes it.
     */
    private final File update = new File(context.getFilesDir(), AppFavsManager.UPDATE_FILE);

    @Before
    public void setUp() {
        AppFavsManager.getInstance().loadConfig();
    }

    @After
    public void tearDown() throws Exception {
        update.delete();
        AppFavsManager manager = AppFavsManager.getInstance();
        // Drops listeners an opened preview may have left on the singleton, so a later test's
        // ticks do not reach this test's screens.
        manager.setTimesListener(null);
        manager.setDataUpdateListener(null);
        manager.loadConfig();
        // Puts the warning clock back to midnight, the value the no-internet test overrides.
        AppUtils.lastNoInternetWarning = "00:00:00";
    }

    /** Now plus some seconds (never before midnight), as a config time */
    private static String in(int seconds) {
        // Hours are not wrapped: at 23:59:30 (86370 s), in(50) gives 86420 s, "24:00:20". Early in
        // the day in(-600) clamps to 0, "00:00:00".
        int s = Math.max(0, AppUtils.toDaySeconds(AppUtils.getCurrentTime()) + seconds);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Line 0: three stops, each run passing all three at its time */
    private void network(String... times) throws Exception {
        StringBuilder trips = new StringBuilder();
        for (String time : times) {
            // network("24:05:00") gives the trips ["24:05:00","24:05:00","24:05:00"]; only the
            // first run has no leading comma.
            trips.append(trips.length() == 0 ? "[" : ",[").append(String.format("\"%s\",\"%<s\",\"%<s\"]", time));
        }
        String stop = "{\"id\":%d,\"name\":\"%s\",\"lat\":43.73,\"lng\":7.42}";
        // Stops 1 to 3 are preview indexes 0 to 2 of the only line, which has just an andata
        // direction.
        Files.write(update.toPath(), ("{\"lines\":[{\"name\":\"1\",\"andata\":{\"name\":\"Saint-Roman\",\"stops\":["
                + String.format(stop, 1, "Casino") + "," + String.format(stop, 2, "Larvotto") + ","
                + String.format(stop, 3, "Saint-Roman") + "],\"trips\":[" + trips + "]}}]}").getBytes(UTF_8));
        AppFavsManager.getInstance().loadConfig();
    }

    /** The preview as ListOfLineStopsScreen opens it */
    private StopOfLinePreviewScreen open(int stop) {
        // Every extra is a String, the drawable id and stop index included.
        Intent intent = new Intent(context, StopOfLinePreviewScreen.class).putExtra("EXTRA_LINE_INDEX", "0")
                .putExtra("EXTRA_LINE_COLOR", "" + R.drawable.background_stop_list_red)
                .putExtra("EXTRA_PREVIEW_MODE", "ANDATA").putExtra("EXTRA_STOP_INDEX", "" + stop);
        // setup() runs create, start and resume, so the timers are filled before this returns.
        return Robolectric.buildActivity(StopOfLinePreviewScreen.class, intent).setup().get();
    }

    /** Both timers; a theoretical time ends with '*' */
    private static String timers(StopOfLinePreviewScreen s) {
        return timer(s, R.id.stop_of_line_preview_timer_next, R.id.stop_of_line_preview_timer_next_theorical) + "|"
                + timer(s, R.id.stop_of_line_preview_timer_following, R.id.stop_of_line_preview_timer_following_theorical);
    }

    private static String timer(StopOfLinePreviewScreen s, int text, int icon) {
        // A visible theoretical icon adds '*', giving for example "00h05*".
        return ((TextView) s.findViewById(text)).getText() + (s.findViewById(icon).getVisibility() == View.VISIBLE ? "*" : "");
    }

    @Test
    public void arrivalRules() throws Exception {
        // Delays look like seconds: 50 + 5 = 55 s shows "En approche", and 645 + 120 = 765 s shows
        // "12 min"; delayed runs show no '*'.
        network(in(50), in(645));
        AppFavsManager.getInstance().getLine(0).getAndataTrips().get(0).setDelay(5);
        AppFavsManager.getInstance().getLine(0).getAndataTrips().get(1).setDelay(120);
        assertEquals("En approche|12 min", timers(open(0)));

        // One run ten minutes ago, or at midnight early in the day, so no run is left.
        network(in(-600));
        assertEquals("Fin service|Fin service", timers(open(0)));

        // Times past 24:00 always lie ahead of now; given out of order, they still come out 00h05
        // then 01h10, undelayed and so theoretical.
        network("25:10:00", "24:05:00");
        assertEquals("00h05*|01h10*", timers(open(0)));

        // Stop index 2 is the last stop; a refresh through onTimesChanged must keep "Terminus".
        StopOfLinePreviewScreen terminus = open(2);
        terminus.onTimesChanged();
        assertEquals("Terminus|Terminus", timers(terminus));
    }

    @Test
    public void noInternetWarningAtMostEveryThreeMinutes() throws Exception {
        // No active network, so opening a preview finds no internet.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // hour -1: longer ago than 3 minutes whatever the time now
        AppUtils.lastNoInternetWarning = "-1:00:00";
        network("24:05:00");
        open(0);
        open(1);
        // Only the first preview warns; the second falls within three minutes of it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Serves a feed and runs the tick until the preview's marquee shows its message */
    private static void tick(StopOfLinePreviewScreen screen, String feed, String message) throws Exception {
        // This body replaces the path's file until the next WebAppServer.start().
        WebAppServer.serve("/appnew/realtime/feed.json", feed.getBytes(UTF_8));
        // Advancing the paused main looper by one tick lets the manager's timer fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppFavsManager.TICK_MILLIS));
        TextView marquee = screen.findViewById(R.id.marquee_target_stopprev);
        // The HTTP answer comes in real time, not on the looper's clock, so this polls up to 500 ×
        // 20 ms = 10 s, idling the looper so posted results run.
        for (int i = 0; i < 500 && !message.equals(marquee.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.marquee_parent_stopprev).getVisibility());
        assertEquals(message, marquee.getText().toString());
    }

    @Test
    public void liveFeedReachesPreviewOpenedFromLineStops() throws Exception {
        WebAppServer.start();
        try {
            // One run in 645 s and none after, hence "Fin service" as the second timer.
            network(in(645));
            Intent line = new Intent(context, ListOfLineStopsScreen.class).putExtra("EXTRA_LINE_INDEX", "0");
            ActivityController<ListOfLineStopsScreen> stops = Robolectric.buildActivity(ListOfLineStopsScreen.class, line).setup();
            ListView list = stops.get().findViewById(R.id.list_of_line_stops_list);
            list.performItemClick(null, 0, 0);
            // Android's order: the line stops pause, the preview comes up, then the line stops stop
            stops.pause();
            // Built from the intent the list's click actually started, with its real extras.
            StopOfLinePreviewScreen screen = Robolectric.buildActivity(StopOfLinePreviewScreen.class,
                    shadowOf(stops.get()).getNextStartedActivity()).setup().get();
            stops.stop();
            // No feed has come yet, so the marquee stays hidden.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.marquee_parent_stopprev).getVisibility());
            assertTrue(timers(screen).matches("\\d\\dh\\d\\d\\*\\|Fin service"));

            tick(screen, "{\"messages\":[{\"line\":0,\"text\":\"Déviation\"}],"
                    + "\"delays\":[{\"line\":0,\"direction\":1,\"trip\":0,\"delay\":120}]}", "Déviation");
            // The 120 s delay makes the time real; 10 to 12 min allows for time spent polling.
            assertTrue(timers(screen).matches("1[0-2] min\\|Fin service"));

            // The next feed has no delay for that run: back to its theoretical time
            tick(screen, "{\"messages\":[{\"line\":0,\"text\":\"Travaux\"}],\"delays\":[]}", "Travaux");
            assertTrue(timers(screen).matches("\\d\\dh\\d\\d\\*\\|Fin service"));
        } finally {
            WebAppServer.start(); // forgets the served feed
        }
    }
}
