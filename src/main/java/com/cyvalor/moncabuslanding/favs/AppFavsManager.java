package com.cyvalor.moncabuslanding.favs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.BusApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the network (lines and stop places) read from the config, and keeps it current with the
 * live feed of the web app
 */
public class AppFavsManager {

    /**
     * The config update that ConfigLoadTask stores in the app's files
     */
    public static final String UPDATE_FILE = "config_update.json";
    /**
     * Period of the tick that moves the countdowns and polls the live feed
     */
    public static final long TICK_MILLIS = 30000;

    /**
     * getInstance has no locking, so calling it from two threads at once can build two managers;
     * use it from the main thread only.
     */
    private static AppFavsManager instance;

    /**
     * Empty until a config is read, and it stays empty when neither config can be read.
     */
    private Line[] lines = new Line[0];
    private final ArrayList<FavStop> favStops = new ArrayList<>();
    private DataUpdateListener dataUpdateListener;
    private TimesListener timesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService feedExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs on the main looper. The fetch is handed to feedExecutor so the network is never used on
     * the main thread, and applyFeed comes back through handler.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (timesListener != null) {
                timesListener.refreshArrivals();
            }
            // A single worker thread, so polls run one after another and never overlap.
            feedExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    pollFeed();
                }
            });
            // Reposts itself, so the tick repeats every TICK_MILLIS for the life of the process.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public interface DataUpdateListener {
        void onDataUpdated();
    }

    public interface TimesListener {
        void onTimesChanged();

        void refreshArrivals();
    }

    private AppFavsManager() {
        // Set before loadConfig because FavStopEntry.refresh calls getInstance while places are
        // built; if it were unset, that call would start a second manager.
        instance = this;
        loadConfig();
        // The first tick runs on the next pass of the main loop, refreshing and polling right
        // away.
        handler.post(tick);
    }

    public static AppFavsManager getInstance() {
        if (instance == null) {
            new AppFavsManager();
        }
        return instance;
    }

    /**
     * Reads the network again: the stored update if there is a readable one, else the config
     * bundled in the assets
     */
    public void loadConfig() {
        // Needs BusApplication.onCreate to have run already, or the context is null.
        Context context = BusApplication.getContext();
        File update = new File(context.getFilesDir(), UPDATE_FILE);
        try {
            // Only a JSONException from the update falls back to the bundled config; an
            // IOException skips to the outer catch and ends the load.
            if (update.exists()) {
                try (InputStream in = new FileInputStream(update)) {
                    readConfig(readAll(in));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try (InputStream in = context.getAssets().open("config.json")) {
                readConfig(readAll(in));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lines of a config, then one stop place for each stop name, in order of first
     * appearance
     */
    private void readConfig(String config) throws JSONException {
        // The new lines are assigned before the places are built, because each FavStopEntry reads
        // its line through getInstance().getLine.
        lines = readLines(config);
        LinkedHashMap<String, ArrayList<FavStopEntry>> places = new LinkedHashMap<>();
        LinkedHashMap<String, Boolean> wheelchair = new LinkedHashMap<>();
        for (int i = 0; i < lines.length; i++) {
            // Andata stops come before ritorno stops, so places follow the line order and then the
            // andata order.
            ArrayList<Stop> stops = new ArrayList<>(lines[i].getAndataStops());
            stops.addAll(lines[i].getRitornoStops());
            for (Stop stop : stops) {
                ArrayList<FavStopEntry> entries = places.get(stop.getName());
                if (entries == null) {
                    entries = new ArrayList<>();
                    places.put(stop.getName(), entries);
                    wheelchair.put(stop.getName(), false);
                }
                // Keeps one entry per line for each name, even when the line passes the stop
                // twice.
                boolean served = false;
                for (FavStopEntry entry : entries) {
                    served |= entry.getLineId() == i;
                }
                if (!served) {
                    entries.add(new FavStopEntry(i, stop.getName()));
                }
                // A place is wheelchair-accessible if any of its stops is.
                wheelchair.put(stop.getName(), wheelchair.get(stop.getName()) || stop.isWheelchairAccessible());
            }
        }
        favStops.clear();
        for (String name : places.keySet()) {
            // The code and the name are both the stop name, and index equals the place's position
            // in favStops.
            favStops.add(new FavStop(name, favStops.size(), name, wheelchair.get(name), places.get(name)));
        }
    }

    /**
     * @return the lines of a config; a config that cannot give every line throws
     */
    public static Line[] readLines(String config) throws JSONException {
        // Throws if "lines" is missing or any line fails to build; the caller's lines then stay as
        // they were.
        JSONArray linesJson = new JSONObject(config).getJSONArray("lines");
        Line[] read = new Line[linesJson.length()];
        for (int i = 0; i < read.length; i++) {
            read[i] = new Line(linesJson.getJSONObject(i));
        }
        return read;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(AppUtils.readAll(in), StandardCharsets.UTF_8);
    }

    /**
     * Fetches the live feed, then applies it on the main thread
     */
    private void pollFeed() {
        try {
            // On any failure nothing is applied, and the previous messages and delays stay until a
            // later tick succeeds.
            final JSONObject feed = new JSONObject(new String(AppUtils.download(AppUtils.serverUrl("/appnew/realtime/feed.json")), StandardCharsets.UTF_8));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyFeed(feed);
                }
            });
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the feed's messages on their lines and its delays on their runs (direction 1 andata, 2
     * ritorno), in place of the last feed's, then tells the listening screens
     */
    private void applyFeed(JSONObject feed) {
        try {
            ArrayList<ArrayList<String>> messages = new ArrayList<>();
            // One empty list per line, so a line the feed leaves out loses its old messages.
            for (int i = 0; i < lines.length; i++) {
                messages.add(new ArrayList<String>());
            }
            JSONArray messagesJson = feed.optJSONArray("messages");
            for (int i = 0; messagesJson != null && i < messagesJson.length(); i++) {
                JSONObject message = messagesJson.getJSONObject(i);
                // A line index out of range throws IndexOutOfBoundsException, which skips the rest
                // of the feed; the listeners are still called.
                messages.get(message.getInt("line")).add(message.getString("text"));
            }
            for (int i = 0; i < lines.length; i++) {
                lines[i].setMessages(messages.get(i));
                // Delays are cleared before the new ones are set, so each feed replaces the last
                // one instead of adding to it.
                LineTrips.clearDelays(lines[i].getAndataTrips());
                LineTrips.clearDelays(lines[i].getRitornoTrips());
            }
            JSONArray delays = feed.optJSONArray("delays");
            for (int i = 0; delays != null && i < delays.length(); i++) {
                JSONObject delay = delays.getJSONObject(i);
                Line line = lines[delay.getInt("line")];
                ArrayList<LineTrips> trips = delay.getInt("direction") == 2 ? line.getRitornoTrips() : line.getAndataTrips();
                // "trip" is an index into that direction's trip list.
                trips.get(delay.getInt("trip")).setDelay(delay.getInt("delay"));
            }
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Reached even after a JSON or index failure, so screens redraw with whatever was applied.
        if (dataUpdateListener != null) {
            dataUpdateListener.onDataUpdated();
        }
        if (timesListener != null) {
            timesListener.onTimesChanged();
        }
    }

    public Line[] getLines() {
        return lines;
    }

    public Line getLine(int index) {
        return lines[index];
    }

    public ArrayList<FavStop> getFavStops() {
        return favStops;
    }

    public FavStop getFavStop(int index) {
        return favStops.get(index);
    }

    /**
     * @return the stop place with that code, null when no place has it
     */
    public FavStop getFavStopByCode(String code) {
        for (FavStop favStop : favStops) {
            if (favStop.getCode().equals(code)) {
                return favStop;
            }
        }
        return null;
    }

    /**
     * Reads again how the lines serve every stop place
     */
    public void refreshFavStops() {
        for (FavStop favStop : favStops) {
            favStop.update();
        }
    }

    /**
     * One screen listens at a time; setting a listener restarts the tick, so a screen that comes
     * back gets its next refresh a whole period later
     */
    public void setDataUpdateListener(DataUpdateListener listener) {
        dataUpdateListener = listener;
        restartTick(listener != null);
    }

    public void setTimesListener(TimesListener listener) {
        timesListener = listener;
        restartTick(listener != null);
    }

    /**
     * A null listener leaves the tick on its current schedule.
     */
    private void restartTick(boolean restart) {
        if (restart) {
            // Removes the pending tick first, so it never runs twice within one period.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }
}
