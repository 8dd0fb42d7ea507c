/*
 * Backs a list of FavStop places with two lists: favStops holds all of them and shown is the one
 * the rows read. The shared filter replaces shown with its matches, and exitSearchMode sets it
 * back to the full list. Filtering runs on the Filter's worker thread and only reads favStops. The
 * results are swapped in on the UI thread in publishResults, which also tells the StopInfoListener
 * whether to show the empty text. Row and info-icon taps reach the ItemListener as positions in
 * shown, while the star toggles the saved flag directly on the FavStop.
 */
package com.cyvalor.moncabuslanding.list_of_fav_stops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.FavStop;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the stop places: name, star (saves or removes the favourite) and, when its lines have
 * messages, an info icon. The filter shows only the stops whose name holds the search.
 */
public class FavStopsAdapter extends BaseAdapter implements Filterable {

    /**
     * Positions passed here index the list currently shown, not favStops, so while a search is
     * active they must be resolved through getItem.
     */
    public interface ItemListener {
        void openStopPreview(int position);

        void showAlertForStop(int position);
    }

    public interface StopInfoListener {
        void showNoStopText();

        void hideNoStopText();
    }

    private final ArrayList<FavStop> favStops;
    private ArrayList<FavStop> shown;
    private final Context context;
    private final ItemListener itemListener;
    private final StopInfoListener stopInfoListener;
    /**
     * One filter, so that its searches run in turn on its one thread
     */
    private Filter filter;

    public FavStopsAdapter(ArrayList<FavStop> favStops, Context context, ItemListener itemListener, StopInfoListener stopInfoListener) {
        this.favStops = favStops;
        // Both start as the same list object; shown gets a list of its own only when a search
        // publishes one.
        this.shown = favStops;
        this.context = context;
        this.itemListener = itemListener;
        this.stopInfoListener = stopInfoListener;
    }

    /**
     * Nothing to switch: while searching, the list shows what the filter publishes
     */
    public void enterSearchMode() {
    }

    /**
     * Shows every stop again at once, without waiting for the filter
     */
    public void exitSearchMode() {
        // Resets shown directly rather than filtering an empty search, which would also match
        // every stop because contains("") is true.
        shown = favStops;
        stopInfoListener.hideNoStopText();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public FavStop getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in shown, so they change whenever the filter changes shown.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view and listener below is set again on each call; the
        // listeners capture this call's position and stop.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_of_fav_stops_row, parent, false);
        }
        final FavStop stop = getItem(position);
        ((TextView) convertView.findViewById(R.id.list_of_fav_stops_row_name)).setText(stop.getName());
        ImageView star = convertView.findViewById(R.id.list_of_fav_stops_row_star);
        star.setImageResource(stop.isSaved() ? R.drawable.favs_star_on : R.drawable.favs_star_off);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyDataSetChanged redraws the rows, so the star picks up the new flag from
                // isSaved.
                stop.setSaved(!stop.isSaved());
                notifyDataSetChanged();
            }
        });
        View info = convertView.findViewById(R.id.list_of_fav_stops_row_info);
        // The empty separator is used only to test whether any of the stop's lines has a message.
        info.setVisibility(stop.getLinesMessage("").isEmpty() ? View.GONE : View.VISIBLE);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.showAlertForStop(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.openStopPreview(position);
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        return filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search) {
                // Both sides are lower-cased with Locale.ROOT, so matching ignores case the same
                // way on any device locale.
                String wanted = search.toString().toLowerCase(Locale.ROOT);
                ArrayList<FavStop> found = new ArrayList<>();
                // Runs off the UI thread, so it reads favStops and builds a new list instead of
                // touching shown.
                for (FavStop stop : favStops) {
                    if (stop.getName().toLowerCase(Locale.ROOT).contains(wanted)) {
                        found.add(stop);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence search, FilterResults results) {
                // Assigned on the UI thread, where getCount and getView read it.
                shown = (ArrayList<FavStop>) results.values;
                if (shown.isEmpty()) {
                    stopInfoListener.showNoStopText();
                } else {
                    stopInfoListener.hideNoStopText();
                }
                notifyDataSetChanged();
            }
        };
    }
}
