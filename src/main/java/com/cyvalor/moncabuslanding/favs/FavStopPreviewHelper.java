package com.cyvalor.moncabuslanding.favs;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.LineIcons;
import com.cyvalor.moncabuslanding.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Fills the favourite stop preview: a row per line and direction serving the stop, with its
 * destination and next two arrivals, and the marquee of the messages of its lines
 */
public class FavStopPreviewHelper {

    /**
     * The spaces around the dash keep one message apart from the next as they scroll; each run of
     * newlines becomes one of these.
     */
    private static final String MARQUEE_SEPARATOR = "           -           ";

    private final Activity activity;
    private final FavStop favStop;
    private final FrameLayout marqueeParent;
    private final MarqueeController marqueeController;
    /**
     * Rows in the order they were added to the list layout; updateArrivals updates their timers in
     * that order.
     */
    private final ArrayList<Row> rows = new ArrayList<>();

    /**
     * One line in one direction: its stops of that name (two when it passes twice), its runs and
     * the row's timers
     */
    private static class Row {
        /**
         * Every stop of the direction, from the first match onward, that has the entry's stop
         * name; a line that passes the stop twice gives two.
         */
        final ArrayList<Stop> stops = new ArrayList<>();
        ArrayList<LineTrips> trips;
        boolean terminus;
        TextView nextTimer;
        TextView followingTimer;
    }

    public FavStopPreviewHelper(Activity activity, FavStop favStop) {
        this.activity = activity;
        this.favStop = favStop;
        marqueeParent = activity.findViewById(R.id.marquee_parent_favprev);
        marqueeController = new MarqueeController(activity, activity.findViewById(R.id.marquee_target_favprev), marqueeParent, false);
        LinearLayout list = activity.findViewById(R.id.stop_of_favs_preview_rows);
        for (FavStopEntry entry : favStop.getEntries()) {
            // Type 1 is served in one direction (4 andata, 5 ritorno), 2 in both, 3 twice in andata
            if (entry.getStopType() != 1 || entry.getDirection() == 4) {
                // Types 2 and 3 always get an andata row; type 1 gets one only when its direction
                // is 4.
                addRow(list, entry, true);
            }
            // Type 2 gets a ritorno row as well; type 1 only when its direction is 5. Type 3 keeps
            // a single andata row whose stops hold both passes.
            if (entry.getStopType() == 2 || entry.getStopType() == 1 && entry.getDirection() == 5) {
                addRow(list, entry, false);
            }
        }
        // Both run once here so the rows show text as soon as they are built. Both are public so
        // they can be called again later.
        updateMessages();
        updateArrivals();
    }

    private void addRow(LinearLayout list, FavStopEntry entry, boolean andata) {
        Line line = AppFavsManager.getInstance().getLine(entry.getLineId());
        ArrayList<Stop> lineStops = andata ? line.getAndataStops() : line.getRitornoStops();
        // The first stop with that name. The loop below starts here and goes on to the end, so a
        // later stop with the same name is also collected.
        int index = andata ? line.indexOfOutboundStop(entry.getStopName()) : line.indexOfReturnStop(entry.getStopName());
        Row row = new Row();
        row.trips = andata ? line.getAndataTrips() : line.getRitornoTrips();
        // At the last stop of its direction the line only arrives
        row.terminus = index == lineStops.size() - 1;
        for (int i = index; i < lineStops.size(); i++) {
            if (lineStops.get(i).getName().equals(entry.getStopName())) {
                row.stops.add(lineStops.get(i));
            }
        }

        View view = activity.getLayoutInflater().inflate(R.layout.stop_of_favs_preview_row, list, false);
        LineIcons icons = AppUtils.getLineIcons(entry.getLineId());
        ((ImageView) view.findViewById(R.id.stop_of_favs_preview_row_line)).setImageResource(icons.lineNumber);
        ((TextView) view.findViewById(R.id.stop_of_favs_preview_row_destination)).setText(activity.getString(
                R.string.favs_row_destination, line.getName(), andata ? line.getAndataName() : line.getRitornoName()));
        row.nextTimer = view.findViewById(R.id.stop_of_favs_preview_row_timer_next);
        row.followingTimer = view.findViewById(R.id.stop_of_favs_preview_row_timer_following);
        row.nextTimer.setCompoundDrawablesWithIntrinsicBounds(icons.timerNext, 0, 0, 0);
        row.followingTimer.setCompoundDrawablesWithIntrinsicBounds(icons.timerFollowing, 0, 0, 0);
        list.addView(view);
        rows.add(row);
    }

    /**
     * Scrolls the messages of the stop's lines, or hides the marquee when they have none
     */
    public void updateMessages() {
        String text = favStop.getLinesMessage(activity.getString(R.string.info_stop_linea));
        if (text.isEmpty()) {
            marqueeParent.setVisibility(View.INVISIBLE);
        } else {
            marqueeParent.setVisibility(View.VISIBLE);
            marqueeController.setText(text.replaceAll("\n+", MARQUEE_SEPARATOR));
        }
    }

    /**
     * Shows in each row the next two passages that have not gone yet (theoretical time plus delay)
     */
    public void updateArrivals() {
        // Seconds into the day. Each passage is compared using its theoretical time plus its
        // delay, so a late bus stays listed.
        int now = AppUtils.toDaySeconds(AppUtils.getCurrentTime());
        for (Row row : rows) {
            if (row.terminus) {
                row.nextTimer.setText(R.string.info_timer_terminus);
                row.followingTimer.setText(R.string.info_timer_terminus);
                continue;
            }
            ArrayList<FavsListener> arrivals = new ArrayList<>();
            for (LineTrips lineTrips : row.trips) {
                for (Stop stop : row.stops) {
                    Trip trip = lineTrips.getTrip(stop.getId());
                    // A run that skips the stop has no Trip. A passage counts until its delayed
                    // time is past: 08:10:00 with 120 s of delay is still listed at 08:11:30.
                    if (trip != null && AppUtils.toDaySeconds(trip.getTheoricalTime()) + trip.getDelay() >= now) {
                        arrivals.add(new FavsListener(trip.getDelay(), trip.getTheoricalTime(), trip.getTime(), trip.isRealtime()));
                    }
                }
            }
            // Sorted on the delayed "HH:mm:ss" string. The fixed two-digit fields make string
            // order follow time order.
            Collections.sort(arrivals, new Comparator<FavsListener>() {
                public int compare(FavsListener left, FavsListener right) {
                    return left.getTime().compareTo(right.getTime());
                }
            });
            // With fewer than two passages left, each missing timer shows end of service.
            row.nextTimer.setText(label(arrivals.size() > 0 ? arrivals.get(0) : null, now));
            row.followingTimer.setText(label(arrivals.size() > 1 ? arrivals.get(1) : null, now));
        }
    }

    /**
     * A live passage shows the minutes left ("En approche" under one, the time beyond 30), a
     * theoretical one its time, none the end of service
     */
    private String label(FavsListener arrival, int now) {
        if (arrival == null) {
            return activity.getString(R.string.favs_fin_service);
        }
        // Without live data the row shows a clock time, not a countdown.
        if (!arrival.isRealtime()) {
            return clock(arrival.getTheoricalTime());
        }
        // Integer division rounds down: 89 s left gives 1 minute, and 59 s gives 0, shown as "En
        // approche".
        int minutes = (AppUtils.toDaySeconds(arrival.getTime()) - now) / 60;
        if (minutes > 30) {
            return clock(arrival.getTime());
        }
        return minutes == 0 ? activity.getString(R.string.favs_en_approche) : activity.getString(R.string.favs_minutes, minutes);
    }

    /**
     * "25:10:00" -> "01h10"
     */
    private static String clock(String time) {
        // The modulo wraps hours past 23, from runs after midnight, back into 00-23.
        int seconds = AppUtils.toDaySeconds(time) % 86400;
        return String.format(Locale.US, "%02dh%02d", seconds / 3600, seconds / 60 % 60);
    }
}
