/*
 * Writes a one-line network whose departures are set relative to the current clock, then opens the
 * stop preview from the stop list. It checks the scheduled rows and the terminus row. It then
 * checks how a real-time feed from the stub server shifts the next departure and brings a message
 * into the marquee. Afterwards the feed is served as null, the update file is deleted and the
 * bundled config is reloaded, returning the shared manager to its default.
 */
package com.cyvalor.moncabuslanding.favs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.BusApplication;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.list_of_fav_stops.ListOfFavStopsScreen;
import com.cyvalor.moncabuslanding.map_special_favs.FavMapScreen;
import com.cyvalor.moncabuslanding.stop_of_favs_preview.StopOfFavsPreviewScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import stub.WebAppServer;

@RunWith(RobolectricTestRunner.class)
public class StopOfFavsPreviewScreenTest {

    private static final String FEED = "/appnew/realtime/feed.json";

    private static File update() {
        return new File(BusApplication.getContext().getFilesDir(), AppFavsManager.UPDATE_FILE);
    }

    @After
    public void bundledConfig() {
        WebAppServer.serve(FEED, null);
        update().delete();
        AppFavsManager.getInstance().loadConfig();
    }

    private static String time(int s) {
        // Formats seconds of the day as HH:MM:SS without wrapping, so 90000 gives 25:00:00 in the
        // config's own style.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String clock(int s) {
        // Formats like the screen's clock, wrapping hours at 24, so 90000 seconds gives 01h00.
        return String.format(Locale.US, "%02dh%02d", s / 3600 % 24, s / 60 % 60);
    }

    private static String stop(int id, String name) {
        // Every stop is marked wheelchair accessible, and the preview shows the badge for it.
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"lat\":1,\"lng\":1,\"wheelchair\":true}";
    }

    private static String row(Activity screen, int row, int id) {
        ViewGroup rows = screen.findViewById(R.id.stop_of_favs_preview_rows);
        // Reads a text view from the given child of the preview's row container.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void previewShowsArrivalsAndLiveData() throws Exception {
        // Line 1 leaves Gare in 5 and 33 min; its ritorno ends there
        int now = AppUtils.toDaySeconds(AppUtils.getCurrentTime());
        // Trip a reaches Gare 350 s from now and trip b 2000 s from now. b is listed first, yet a
        // must show as the next departure.
        String a = "[\"" + time(now + 350) + "\",\"" + time(now + 400) + "\"]";
        String b = "[\"" + time(now + 2000) + "\",\"" + time(now + 2100) + "\"]";
        // Gare is the andata's first stop and the ritorno's last, which gives the second preview
        // row its Terminus.
        Files.write(update().toPath(), ("{\"lines\":[{\"name\":\"1\",\"andata\":{\"name\":\"Casino\",\"stops\":["
                + stop(1, "Gare") + "," + stop(2, "Casino") + "],\"trips\":[" + b + "," + a + "]},\"ritorno\":{\"name\":"
                + "\"Gare\",\"stops\":[" + stop(3, "Casino") + "," + stop(4, "Gare") + "],\"trips\":[" + a + "]}}]}").getBytes("UTF-8"));
        AppFavsManager.getInstance().loadConfig();

        ActivityController<ListOfFavStopsScreen> list = Robolectric.buildActivity(ListOfFavStopsScreen.class, new Intent()).setup();
        ListView view = list.get().findViewById(R.id.list_of_fav_stops_list);
        view.getAdapter().getView(0, null, view).performClick();
        // Android's order: the list pauses, the preview comes up, then the list stops
        list.pause();
        StopOfFavsPreviewScreen screen = Robolectric.buildActivity(StopOfFavsPreviewScreen.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        list.stop();

        assertEquals("Gare", ((TextView) screen.findViewById(R.id.stop_of_favs_preview_text_stop_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stop_of_favs_preview_text_wheelchair).getVisibility());
        assertEquals("Ligne 1, direction Casino", row(screen, 0, R.id.stop_of_favs_preview_row_destination));
        // Without live data, both departures show as clock times.
        assertEquals(clock(now + 350), row(screen, 0, R.id.stop_of_favs_preview_row_timer_next));
        assertEquals(clock(now + 2000), row(screen, 0, R.id.stop_of_favs_preview_row_timer_following));
        assertEquals("Terminus", row(screen, 1, R.id.stop_of_favs_preview_row_timer_next));
        View marquee = screen.findViewById(R.id.marquee_parent_favprev);
        // With no message, the marquee is invisible rather than gone.
        assertEquals(View.INVISIBLE, marquee.getVisibility());

        // The feed delays the soonest run by 2 min and brings a message
        WebAppServer.start();
        WebAppServer.serve(FEED, ("{\"messages\":[{\"line\":0,\"text\":\"Travaux\"}],"
                + "\"delays\":[{\"line\":0,\"direction\":1,\"trip\":1,\"delay\":120}]}").getBytes("UTF-8"));
        // Advancing the main looper by one tick starts the manager's periodic refresh. The loop
        // below keeps idling until the marquee shows, for up to about 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppFavsManager.TICK_MILLIS));
        for (int i = 0; i < 500 && marquee.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Ligne 1 : Travaux", ((TextView) screen.findViewById(R.id.marquee_target_favprev)).getText().toString());
        // 350 s plus the 120 s delay is about 470 s, now shown as minutes rather than a clock
        // time.
        assertEquals("7 min", row(screen, 0, R.id.stop_of_favs_preview_row_timer_next));

        screen.onToolbarStopPreviewMapClicked(null);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavMapScreen.class.getName(), map.getComponent().getClassName());
        // The map receives fav stop index 0 as a string extra.
        assertEquals("0", map.getStringExtra("EXTRA_FAV_STOP_INDEX"));
    }
}
